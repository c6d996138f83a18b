package com.br.welviza.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.br.welviza.activity.LoginActivity;
import com.br.welviza.appconfig.SPConfig;
import com.br.welviza.utils.DialogUtil;

import butterknife.ButterKnife;

public abstract class MvpActivity<P extends BasePresenter> extends AppCompatActivity {

    protected P mvpPresenter;
    protected SPConfig spConfig;
    protected Activity mActivity;
    // Whether confirming the login dialog also closes this screen.
    protected boolean isopen = true;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        spConfig = SPConfig.getInstance(this);
        mvpPresenter = createPresenter();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }

    public void ShowToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void startIntent(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    public void startIntentPost(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Tells that the login is gone and offers the login screen.
     */
    public void ShowLoginDialog(String msg) {
        DialogUtil dialogUtil = new DialogUtil(this, "提示", 2, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                startIntent(mActivity, LoginActivity.class);
                if (isopen) {
                    finish();
                }
            }

            @Override
            public void cancle() {

            }
        });
        TextView textView = new TextView(this);
        textView.setText(msg);
        dialogUtil.setContent(textView);
    }
}
