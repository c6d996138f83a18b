/*
 * Checks the two merchant photo screens end to end. A slot tap shows a dialog whose ll_i_know
 * button opens the camera, and Host.takePhoto answers it with a PNG. The next button then uploads
 * the new photos one by one and posts merchant/upload. Assertions compare the files the Backend
 * stored and the last merchant/upload parameters with the merchant records. open builds a screen
 * for a seeded merchant, optionally in the reviewed mode with its record passed as mer_data; photo
 * and submitSix chain the taps.
 */
package com.br.welviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.welviza.activity.DownloadYundianmengActivity;
import com.br.welviza.activity.MenDianUpLoadActivity;
import com.br.welviza.activity.MenDianUpLoadPublicActivity;
import com.br.welviza.bean.StoreMsgModelBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MerchantPhotoTest extends Host {

    /**
     * SLOTS is the tap order of the six image views. PRIVATE lists the fields
     * MenDianUpLoadActivity sends, which also key the merchant's private shop_imgs record.
     */
    static final int[] SLOTS = {R.id.front_iv1, R.id.front_iv2, R.id.back_iv, R.id.hand_hold_iv, R.id.business_iv, R.id.furnish_iv};
    static final List<String> PRIVATE = Arrays.asList("oneself_store", "cardbank_front", "cardbank_back", "card_hand", "business_license", "shop_furnishings");
    /** The fields of each screen in the order its photos are uploaded. */
    static final Map<Class<? extends Activity>, List<String>> UPLOAD_ORDER = Map.of(
            MenDianUpLoadActivity.class, Arrays.asList("oneself_store", "cardbank_front", "card_hand", "cardbank_back", "business_license", "shop_furnishings"),
            MenDianUpLoadPublicActivity.class, Arrays.asList("oneself_store", "idcard_front", "opening_permit", "idcard_back", "business_license", "shop_furnishings"));

    /**
     * merid is a 1-based position in the merchants list, so "4" reads the fourth record. With isOk
     * the screen also gets is_ok and that record converted to a StoreMsgModelBean list bean.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> cls, String merid, boolean isOk) {
        loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("merid", merid);
        if (isOk) {
            intent.putExtra("is_ok", true);
            JsonObject merchant = backend.list("merchants").get(Integer.parseInt(merid) - 1).getAsJsonObject();
            intent.putExtra("mer_data", new Gson().fromJson(merchant, StoreMsgModelBean.DataBean.ListBean.class));
        }
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * A slot tap only shows a dialog; its ll_i_know button is what starts the camera that
     * takePhoto answers.
     */
    static void photo(Activity activity, int slot) {
        click(activity, slot);
        takePhoto(activity, ShadowDialog.getLatestDialog().findViewById(R.id.ll_i_know));
    }

    private JsonObject sent() {
        // Reads the parameters of the last merchant/upload request as JSON; a field that was not
        // sent is absent, which has() tests.
        return new Gson().toJsonTree(backend.lastParams.get("merchant/upload")).getAsJsonObject();
    }

    private Activity submitSix(Class<? extends Activity> cls) {
        Activity activity = open(cls, "1", false).get();
        for (int slot : SLOTS) {
            photo(activity, slot);
        }
        click(activity, R.id.tv_next);
        // isFinishing turns true after the submit answer, so the uploads are stored by then.
        // uploads() counts only f<n>.png names, leaving the seed's pictures out.
        waitFor(activity::isFinishing);
        assertEquals(6, uploads().size());
        return activity;
    }

    @Test
    public void sixNewPhotosAreUploadedAndSubmitted() {
        Activity activity = submitSix(MenDianUpLoadActivity.class);
        assertEquals("1", sent().get("merid").getAsString());
        JsonObject images = backend.list("merchants").get(0).getAsJsonObject()
                .getAsJsonObject("private_data").getAsJsonObject("shop_imgs");
        for (String field : PRIVATE) {
            // Each sent URL must equal the one the Backend stored under the same field in the
            // merchant's private shop_imgs.
            assertEquals(field, sent().get(field).getAsString(), images.get(field).getAsString());
        }
        Intent download = shadowOf(activity).getNextStartedActivity();
        // Other activities may have been started before the download screen, so the loop skips
        // them until it reaches DownloadYundianmengActivity.
        while (!download.getComponent().getClassName().equals(DownloadYundianmengActivity.class.getName())) {
            download = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("http://127.0.0.1:18080/download", download.getStringExtra("download_url"));
    }

    @Test
    public void aRefusedMerchantRetakesOnlyTheMissingPhotos() {
        // Invalid image data is refused, so the drawable check below passes only for a bitmap
        // actually decoded from the server's picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Activity activity = open(MenDianUpLoadActivity.class, "4", true).get();
        ImageView server = activity.findViewById(R.id.front_iv1);
        waitFor(() -> server.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) server.getDrawable()).getBitmap().getWidth() == 64);
        assertEquals("已通过", ((TextView) activity.findViewById(R.id.tv_front_is_ok)).getText().toString());
        // In merchant 4's record these three photos are refused. Each must show the retake label
        // and is retaken, while the passed photos keep their server pictures.
        int[] missing = {R.id.hand_hold_iv, R.id.business_iv, R.id.furnish_iv};
        int[] labels = {R.id.tv_hand_iv_is_ok, R.id.tv_business_iv_is_ok, R.id.tv_furnish_iv_is_ok};
        for (int i = 0; i < missing.length; i++) {
            assertEquals("未通过请重拍", ((TextView) activity.findViewById(labels[i])).getText().toString());
            photo(activity, missing[i]);
        }
        click(activity, R.id.tv_next);
        waitFor(activity::isFinishing);
        assertEquals(3, uploads().size());
        for (String field : PRIVATE) {
            boolean isNew = field.equals("card_hand") || field.equals("business_license") || field.equals("shop_furnishings");
            // Only the three retaken fields are sent; the passed photos are left out of the
            // request, not sent again.
            assertEquals(field, isNew, sent().has(field));
        }
    }

    @Test
    public void thePublicAccountSendsItsFieldNames() {
        submitSix(MenDianUpLoadPublicActivity.class);
        // The public screen sends type "2" and uses the idcard and opening_permit fields in place
        // of the bank card ones.
        assertEquals("2", sent().get("type").getAsString());
        for (String field : Arrays.asList("oneself_store", "idcard_front", "idcard_back", "opening_permit", "business_license", "shop_furnishings")) {
            assertEquals(field, true, sent().has(field));
        }
        assertEquals(sent().get("idcard_front").getAsString(), backend.list("merchants").get(0).getAsJsonObject()
                .getAsJsonObject("public_data").getAsJsonObject("public_imgs").get("idcard_front").getAsString());
    }

    @Test
    public void photosUnderReviewAreSubmittedWithoutARetake() {
        // Every public image of merchant 2 is pointed at one stored file, so both screens find all
        // photos present and nothing to retake.
        JsonObject merchant = backend.list("merchants").get(1).getAsJsonObject();
        JsonObject images = merchant.getAsJsonObject("public_data").getAsJsonObject("public_imgs");
        for (String field : images.keySet()) {
            images.addProperty(field, "http://127.0.0.1:18080/files/m1_oneself_store.png");
        }
        // Map.of gives no fixed iteration order, so the screens may run either way; lastParams is
        // cleared so each check sees only its own request.
        for (Class<? extends Activity> cls : UPLOAD_ORDER.keySet()) {
            backend.lastParams.clear();
            Activity activity = open(cls, "2", true).get();
            click(activity, R.id.tv_next);
            waitFor(activity::isFinishing);
            assertEquals(cls.getSimpleName(), "2", sent().get("merid").getAsString());
            for (String field : UPLOAD_ORDER.get(cls)) {
                assertFalse(cls.getSimpleName() + " " + field, sent().has(field));
            }
            // Photos already on the server are not uploaded again as new files.
            assertEquals(0, uploads().size());
        }
    }

    @Test
    public void aRetriedUploadSendsEachPhotoUnderItsField() {
        for (Class<? extends Activity> cls : UPLOAD_ORDER.keySet()) {
            // Drops the previous screen's uploads so that indexes into uploads() start afresh for
            // this screen.
            backend.files.keySet().removeIf(name -> name.matches("f\\d+\\.png"));
            Activity activity = open(cls, "1", false).get();
            for (int slot : SLOTS) {
                photo(activity, slot);
            }
            // front2Img holds the second slot's file under frontPath2; deleting it makes the first
            // attempt stop after one stored photo.
            Map<String, String> second = ReflectionHelpers.getField(activity, "front2Img");
            File missing = new File(second.get("frontPath2"));
            missing.delete();
            ShadowBitmapFactory.setAllowInvalidImageData(false);
            click(activity, R.id.tv_next);
            waitForToast("文件不存在，请修改文件路径");
            // After the missing-file toast the progress dialog must be closed, with only the first
            // photo stored.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(1, uploads().size());

            // Once the file is written back, the retry uploads all six again. Stored names
            // therefore run one ahead: uploads().get(0) is the first attempt's file, and field 0
            // maps to uploads().get(1).
            picture(missing);
            click(activity, R.id.tv_next);
            waitFor(activity::isFinishing);
            List<String> fields = UPLOAD_ORDER.get(cls);
            for (int i = 0; i < fields.size(); i++) {
                // The pairing also checks the upload order: for MenDianUpLoadActivity the third
                // stored file of the retry is card_hand, although the slot order has back_iv
                // before hand_hold_iv.
                assertEquals(cls.getSimpleName() + " " + fields.get(i), "http://127.0.0.1:18080/files/" + uploads().get(i + 1),
                        sent().get(fields.get(i)).getAsString());
            }
        }
    }

    @Test
    public void thePhotoPathSurvivesARecreationWhileTheCameraIsOpen() {
        // The path read after the first photo must be the same after recreate, with the second
        // camera opened but not answered.
        ActivityController<MenDianUpLoadActivity> controller = open(MenDianUpLoadActivity.class, "1", false);
        photo(controller.get(), R.id.front_iv1);
        String path = ReflectionHelpers.getField(controller.get(), "path");
        click(controller.get(), R.id.front_iv2);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_i_know).performClick();
        controller.recreate();
        assertEquals(path, ReflectionHelpers.getField(controller.get(), "path"));
    }
}
