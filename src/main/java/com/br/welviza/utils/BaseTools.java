/*
 * Gives the screen height and shortcuts that open DialogUtil's titled dialog with a plain text
 * message.
 */
package com.br.welviza.utils;

import android.content.Context;
import android.widget.TextView;

public class BaseTools {

    public static int getWindowsHeigth(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A one-button notice.
     */
    public static void ShowDialog(Context context, String msg, DialogUtil.OnCancleAndConfirmListener listener) {
        // Type 1 hides the cancel button, so the cancel label passed here is never shown. The
        // title and confirm label are fixed.
        ShowDialog4(context, msg, "提示", "确定", "取消", 1, listener);
    }

    /**
     * A titled message with a confirm button labelled btn and a cancel button.
     */
    public static void ShowDialog(Context context, String msg, String title, String btn, DialogUtil.OnCancleAndConfirmListener listener) {
        ShowDialog4(context, msg, title, btn, "取消", 2, listener);
    }

    public static void ShowDialog4(Context context, String msg, String title, String confirm, String cancel, int type,
                                   DialogUtil.OnCancleAndConfirmListener listener) {
        // The message is wrapped in a TextView and placed in the dialog, which the DialogUtil
        // constructor has already shown.
        TextView textView = new TextView(context);
        textView.setText(msg);
        new DialogUtil(context, title, confirm, cancel, type, listener).setContent(textView);
    }
}
