package com.br.welviza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.welviza.appconfig.SPConfig;
import com.br.welviza.bean.LoginTes;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;

import backend.Backend;

/**
 * Starts the backend stand-in (fresh store for each test) and waits for the app's answers.
 */
public abstract class Host {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        // FileProvider keeps its roots across tests, but every test has new folders.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Requests and image loads still running must not reach the main looper of the next test. */
    @After
    public void stopBackgroundWork() {
        MyApp.myApp.getRequestQueue().cancelAll(request -> true);
        MyApp.myApp.getRequestQueue().stop();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().stop();
        }
    }

    /** The stored names of the files uploaded in this test, in order; the seed's pictures left out. */
    protected List<String> uploads() {
        synchronized (backend.files) {
            return backend.files.keySet().stream().filter(name -> name.matches("f\\d+\\.png")).collect(Collectors.toList());
        }
    }

    /** Stores the login of a seeded user, as LoginActivity does. */
    protected void loginAs(String mobile) {
        JsonObject data = backend.loginData(backend.user(mobile));
        SPConfig.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(new Gson().fromJson(data, LoginTes.DataBean.class));
    }

    /** The view of a list's row at an adapter position, laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of a row, joined by spaces. */
    public static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = text(((ViewGroup) view).getChildAt(i));
            all.append(all.length() > 0 && !t.isEmpty() ? " " : "").append(t);
        }
        return all.toString();
    }

    /** Writes a small PNG to file, as the camera or a gallery would. */
    public static File picture(File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    /** Grants the camera, then answers the camera intent that the tap on view starts with a photo. */
    public static void takePhoto(Activity activity, View view) {
        try {
            // The camera's file is named after the millisecond, so two photos need two.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        picture(RxGalleryFinalApi.fileImagePath);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps the view and runs what the tap posted. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
