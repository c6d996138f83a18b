/*
 * Shows one picked photo from the shared CentralDocPicInfo.mPhotoList, chosen by the index in
 * extra "ID", with the toolbar showing its place and the total. The back arrow and 删除 both close
 * the screen. 删除 first drops that photo from the shared list, so the opener sees the change when
 * it resumes.
 */
package com.br.welviza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.welviza.R;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.bean.entity.CentralDocPicInfo;
import com.br.welviza.utils.PictureUtil;

/**
 * Shows the picked photo at index extra "ID" of CentralDocPicInfo.mPhotoList; "删除" removes it.
 */
public class GalleryActivity extends MvpActivity implements View.OnClickListener {

    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        // Defaults to 0 when the extra is absent; the index must lie inside the list.
        id = getIntent().getIntExtra("ID", 0);
        ((TextView) findViewById(R.id.toolbar_title)).setText((id + 1) + "/" + CentralDocPicInfo.mPhotoList.size());
        TextView delete = findViewById(R.id.toolbar_right);
        delete.setText("删除");
        delete.setOnClickListener(this);
        findViewById(R.id.toolbar_back).setOnClickListener(this);
        ((ImageView) findViewById(R.id.photo_view)).setImageBitmap(
                PictureUtil.getSmallBitmap(CentralDocPicInfo.mPhotoList.get(id).getOriginalPath()));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_right) {
            CentralDocPicInfo.mPhotoList.remove(id);
        }
        finish();
    }
}
