package com.br.welviza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.br.welviza.activity.CenterDocMutiActivity;

import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

/**
 * The photo grid with an add cell past the last photo, while fewer than nine are picked.
 */
public class CentralDocMutiAdapter extends ChoosePhotoListAdapter {

    public CentralDocMutiAdapter(Context context, List<MediaBean> photos) {
        super(context, photos);
    }

    /**
     * Shows the list again after it changed.
     */
    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size() < 9 ? photos.size() + 1 : 9;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < photos.size()) {
            return super.getView(position, convertView, parent);
        }
        ImageView add = cell();
        add.setImageBitmap(CenterDocMutiActivity.bimap);
        return add;
    }
}
