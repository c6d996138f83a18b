package com.br.welviza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
        ((TextView) findViewById(R.id.toolbar_title)).setText("查看照片");
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView photo = findViewById(R.id.photo_view);
        String url = getIntent().getStringExtra("imgurl");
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
