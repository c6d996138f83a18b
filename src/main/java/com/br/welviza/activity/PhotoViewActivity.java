/*
 * Shows one image in the photo layout that GalleryActivity also uses. It loads the image over the
 * network through LoadingImgUtils, or decodes it from a local file with PictureUtil.
 */
package com.br.welviza.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.br.welviza.R;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.utils.LoadingImgUtils;
import com.br.welviza.utils.PictureUtil;

/**
 * Shows the image at extra "imgurl": a URL when "isnet" is true, else a file path.
 */
public class PhotoViewActivity extends MvpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        // The back arrow closes the screen through initTitle.
        initTitle("查看照片");
        ImageView photo = findViewById(R.id.photo_view);
        String url = getIntent().getStringExtra("imgurl");
        // Without "isnet", the default false treats "imgurl" as a file path.
        if (getIntent().getBooleanExtra("isnet", false)) {
            LoadingImgUtils.DownImageW(this, url, photo);
        } else {
            photo.setImageBitmap(PictureUtil.getSmallBitmap(url));
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
