/*
 * Starts the system camera, which writes to a new file in the app's external pictures folder. The
 * file is published through the shared static RxGalleryFinalApi.fileImagePath so the result
 * handler can find it.
 */
package com.br.welviza.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;

public class PhotoUtil {

    /**
     * Opens the camera; its photo is written to RxGalleryFinalApi.fileImagePath and the result
     * comes back under requestCode.
     */
    public static void openZKCamera(Activity activity, int requestCode) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Makes sure the folder exists before the camera writes into it.
        dir.mkdirs();
        // The millisecond timestamp gives each shot its own name. A later call replaces only the
        // static path, not the earlier file.
        RxGalleryFinalApi.fileImagePath = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app receives a content URI from the FileProvider whose authority is the
        // package name plus ".fileprovider", which must match the provider declared for it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileprovider", RxGalleryFinalApi.fileImagePath));
        // Lets the camera app write through that URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
