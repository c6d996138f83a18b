/*
 * Base fragment that keeps a presenter and passes screen actions to its host. onAttach stores the
 * attaching Context as the Activity and gets the SPConfig instance. Android calls onCreate after
 * onAttach, and onCreate builds the presenter through the subclass's createPresenter. The toast,
 * intent and login-dialog helpers cast the host to MvpActivity, so the fragment must live in an
 * MvpActivity and be attached before any of them runs.
 */
package com.br.welviza.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.br.welviza.appconfig.SPConfig;

public abstract class MvpFragment<P extends BasePresenter> extends Fragment {

    protected P mvpPresenter;
    protected SPConfig spConfig;
    protected Activity mActivity;

    protected abstract P createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        spConfig = SPConfig.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mvpPresenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // createPresenter may return null, as MessageFragment's does, so the presenter's view is
        // detached only when a presenter exists.
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }

    public void ShowToast(Context context, String msg) {
        ((MvpActivity) mActivity).ShowToast(context, msg);
    }

    public void startIntent(Context context, Class<?> cls) {
        ((MvpActivity) mActivity).startIntent(context, cls);
    }

    public void startIntentPost(Context context, Class<?> cls, Bundle bundle) {
        ((MvpActivity) mActivity).startIntentPost(context, cls, bundle);
    }

    public void ShowLoginDialog(String msg) {
        ((MvpActivity) mActivity).ShowLoginDialog(msg);
    }
}
