/*
 * Wraps one android Dialog per instance and builds it in one of two ways. The loading constructors
 * put a non-cancelable ProgressBar, or a given view, into it. The titled constructors inflate
 * dialog_util, label the buttons, show the dialog at once, and leave the content frame for
 * setContent to fill. Either button dismisses the dialog before calling the listener, so whatever
 * the listener opens appears after this dialog has closed.
 */
package com.br.welviza.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.br.welviza.R;

/**
 * The app's dialogs: a loading dialog, a dialog around a given view, and a titled dialog with one
 * (type 1) or two (type 2) buttons whose content is set with setContent.
 */
public class DialogUtil {

    private final Dialog dialog;
    /**
     * Only the titled constructor sets this, so setContent requires a dialog built by that
     * constructor.
     */
    private View layout;

    /**
     * A loading dialog, shown by show().
     */
    public DialogUtil(Context context) {
        dialog = new Dialog(context);
        // Back and outside taps cannot close the loading dialog; only dismiss() does.
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
    }

    /**
     * Shows the given view (a progress view) until dismiss().
     */
    public DialogUtil(Context context, View view) {
        this(context);
        // This replaces the ProgressBar set by the chained constructor and keeps its
        // non-cancelable setting.
        dialog.setContentView(view);
        dialog.show();
    }

    public DialogUtil(Context context, String title, int type, OnCancleAndConfirmListener listener) {
        // Uses the default button labels; type decides whether the cancel button is shown.
        this(context, title, "确定", "取消", type, listener);
    }

    public DialogUtil(Context context, String title, int type, String msg, String btn, OnCancleAndConfirmListener listener) {
        // The chained constructor has already shown the dialog; msg then becomes its content text.
        this(context, title, btn, "取消", type, listener);
        TextView textView = new TextView(context);
        textView.setText(msg);
        setContent(textView);
    }

    public DialogUtil(Context context, String title, String confirmText, String cancelText, int type,
                      final OnCancleAndConfirmListener listener) {
        dialog = new Dialog(context);
        // Inflated without a parent because the Dialog, not a view group, hosts the layout.
        layout = LayoutInflater.from(context).inflate(R.layout.dialog_util, null);
        ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
        Button confirm = layout.findViewById(R.id.dialog_confirm);
        Button cancel = layout.findViewById(R.id.dialog_cancel);
        confirm.setText(confirmText);
        cancel.setText(cancelText);
        // Only type 2 shows the cancel button; type 1 or any other value leaves just the confirm
        // button.
        cancel.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the listener runs. listener must be non-null, or
                // the click throws.
                dialog.dismiss();
                listener.confirm();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.cancle();
            }
        });
        dialog.setContentView(layout);
        // The dialog is shown here, so setContent fills a frame that is already on screen.
        dialog.show();
    }

    public void setContent(View view) {
        FrameLayout content = layout.findViewById(R.id.dialog_content);
        // Clearing the frame first means a second setContent replaces the content instead of
        // stacking views.
        content.removeAllViews();
        content.addView(view);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Both methods run only after the dialog has been dismissed.
     */
    public interface OnCancleAndConfirmListener {
        void confirm();

        void cancle();
    }
}
