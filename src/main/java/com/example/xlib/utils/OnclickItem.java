/*
 * Callback that receives the index of a tapped item, such as an ImageShowBar page.
 */
package com.example.xlib.utils;

public interface OnclickItem {
    void onClick(int pos);
}
