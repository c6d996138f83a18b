/*
 * Grid adapter for picked gallery photos: each cell is a new square image view, a quarter of the
 * screen wide, decoded from the photo's original path. Subclasses such as CentralDocMutiAdapter
 * reuse cell() and can report more cells than there are photos.
 */
package com.br.welviza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.br.welviza.utils.PictureUtil;

import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

/**
 * The picked photos, one cell each.
 */
public class ChoosePhotoListAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<MediaBean> photos;

    public ChoosePhotoListAdapter(Context context, List<MediaBean> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        // Past the last photo there is no item, which lets a subclass show an extra cell there.
        return position < photos.size() ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = cell();
        imageView.setImageBitmap(PictureUtil.getSmallBitmap(photos.get(position).getOriginalPath()));
        return imageView;
    }

    protected ImageView cell() {
        ImageView imageView = new ImageView(context);
        // On a screen 1080 pixels wide, each cell is 270 by 270.
        int size = context.getResources().getDisplayMetrics().widthPixels / 4;
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
