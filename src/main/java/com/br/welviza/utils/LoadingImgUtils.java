package com.br.welviza.utils;

import android.content.Context;
import android.widget.ImageView;

import com.br.welviza.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads image URLs into ImageViews through Universal Image Loader.
 */
public class LoadingImgUtils {

    private static DisplayImageOptions options(int placeholder) {
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** The placeholder shows until the image loads, and stays when it does not. */
    public static void DownImageY(Context context, String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options(R.mipmap.default_img));
    }

    public static void DownImageW(Context context, String url, ImageView imageView) {
        DownImageY(context, url, imageView);
    }
}
