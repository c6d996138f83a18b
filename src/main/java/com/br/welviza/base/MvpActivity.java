/*
 * Base screen: onCreate sets mActivity, the shared SPConfig and the presenter from
 * createPresenter; setContentView also binds ButterKnife views; onDestroy detaches the presenter.
 * It adds helpers the screens share: a toolbar title with a back arrow, toasts, starting screens
 * with or without extras, a tappable empty view for quick-adapter lists, and a dialog that leads
 * to LoginActivity.
 */
package com.br.welviza.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.br.welviza.R;
import com.br.welviza.activity.LoginActivity;
import com.br.welviza.appconfig.SPConfig;
import com.br.welviza.utils.DialogUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.xlib.utils.OnclickItem;

import butterknife.ButterKnife;

public abstract class MvpActivity<P extends BasePresenter> extends AppCompatActivity {

    /**
     * May be null: each screen here that returns null from createPresenter works without one.
     */
    protected P mvpPresenter;
    protected SPConfig spConfig;
    protected Activity mActivity;
    // Whether confirming the login dialog also closes this screen.
    protected boolean isopen = true;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before createPresenter, so a presenter built there can already use mActivity and
        // spConfig.
        mActivity = this;
        spConfig = SPConfig.getInstance(this);
        mvpPresenter = createPresenter();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding comes after the layout is inflated, since it looks views up in it; the fields
        // stay null on screens that never call this with a layout id.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when createPresenter returned null.
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }

    /**
     * For the screens without a bound toolbar: the title, and the back arrow closes the screen.
     */
    protected void initTitle(String title) {
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
     * Shows the empty view in the list; tapping it calls onclickItem.
     */
    public void setEmpty(BaseQuickAdapter adapter, RecyclerView recyclerView, final OnclickItem onclickItem) {
        // Inflated with the list's parent for its layout params, without being attached; the
        // adapter then takes it over.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap always reports position 0, since there is no row.
                onclickItem.onClick(0);
            }
        });
        adapter.setEmptyView(emptyView);
    }

    /**
     * Tells that the login is gone and offers the login screen.
     */
    public void ShowLoginDialog(String msg) {
        // Confirm opens LoginActivity and, while isopen stays true, closes this screen too; cancel
        // does nothing.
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
        // The message goes in as a plain TextView set as the dialog's content.
        TextView textView = new TextView(this);
        textView.setText(msg);
        dialogUtil.setContent(textView);
    }
}
