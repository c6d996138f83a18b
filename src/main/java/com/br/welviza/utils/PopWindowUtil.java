/*
 * Builds a focusable PopupWindow holding a ListView with one simple text row per name. The caller
 * gets the window through getmPopupWindow to size and show it. A tap reports only the row index,
 * which is the same index as in names.
 */
package com.br.welviza.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A popup list of names; a tap calls the listener with the name's position.
 */
public class PopWindowUtil {

    private final PopupWindow mPopupWindow;

    public PopWindowUtil(Context context, String[] names, final ItemClickListener listener) {
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        // Only the position is passed on; the caller maps it back to names[position].
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(position);
            }
        });
        // PopupWindow(View) starts with a zero size, so the caller must set a width and height
        // before showing it.
        mPopupWindow = new PopupWindow(listView);
        // The white background lets the popup draw. Together with focusable, it also lets outside
        // taps and back close the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        mPopupWindow.setFocusable(true);
    }

    public PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
