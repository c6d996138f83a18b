package com.br.welviza.utils;

import android.app.Activity;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;

public class TakePhotoUtil {

    /**
     * Opens the camera and answers the path its photo will be written to.
     */
    public static String TakePhoto(Activity activity, int requestCode) {
        PhotoUtil.openZKCamera(activity, requestCode);
        return RxGalleryFinalApi.fileImagePath.getPath();
    }
}
