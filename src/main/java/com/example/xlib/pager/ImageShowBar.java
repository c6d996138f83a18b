/*
 * A ViewPager whose adapter creates one centre-cropped ImageView per URL and loads it through the
 * shared ImageLoader. The list is kept by reference, so the caller changes that same list and then
 * calls setSx to redraw. Pages are created as the pager needs them and removed when it drops them.
 */
package com.example.xlib.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.xlib.utils.OnclickItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A banner pager over image URLs, loaded through Universal Image Loader. A tap on a page calls the
 * OnclickItem with the pager position.
 */
public class ImageShowBar extends ViewPager {

    /**
     * getCount and instantiateItem read this list live, each time they run.
     */
    private List<String> images;

    public ImageShowBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call installs a new adapter over the given list. onclickItem receives the position of
     * the tapped page.
     */
    public void setImageTitleBeanList(List<String> images, final OnclickItem onclickItem) {
        this.images = images;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ImageShowBar.this.images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, because instantiateItem returns
                // it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(ImageShowBar.this.images.get(position), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured position is the page's index in images, so the callback can
                        // look up the same URL.
                        onclickItem.onClick(position);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page's ImageView once the pager no longer keeps it in range.
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, so URLs changed in
                // place show their new images.
                return POSITION_NONE;
            }
        });
    }

    /**
     * Shows the list again after it changed.
     */
    public void setSx() {
        // setImageTitleBeanList must run first, because getAdapter returns null until then.
        getAdapter().notifyDataSetChanged();
    }
}
