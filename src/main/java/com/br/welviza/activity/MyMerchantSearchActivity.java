/*
 * Collects a merchant name and/or account number and opens MyMerchantSearchResultActivity with
 * them, plus the `lfid` and `level` received from MyMerchantNextActivity. At least one of the two
 * fields must be non-empty before the result screen opens. The screen makes no requests itself, so
 * it has no presenter.
 */
package com.br.welviza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.br.welviza.R;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpActivity;

/**
 * 我的商户 搜索
 */

public class MyMerchantSearchActivity extends MvpActivity {
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.input_name_et)
    EditText inputNameEt;
    @BindView(R.id.input_account_et)
    EditText inputAccountEt;
    @BindView(R.id.search_mer_btn)
    Button searchMerBtn;
    /**
     * Filled from the launch extras in `initView` and only forwarded to the result screen.
     */
    private String lfid,level;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_merchant_search);
        ButterKnife.bind(this);
        initBar();
        initView();
    }

    private void initBar() {
        setSupportActionBar(toolbar);
        toolbarLeft.setBackgroundResource(R.mipmap.back_black);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolbarLeft.getLayoutParams();
        lp.leftMargin = 30;
        toolbarLeft.setLayoutParams(lp);
        toolbarTitle.setText("搜索");
    }

    private void initView() {
        // Requires the launching intent to carry extras, otherwise this throws
        // NullPointerException.
        lfid = getIntent().getExtras().getString("lfid");
        level = getIntent().getExtras().getString("level");
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @OnClick({R.id.toolbar_back, R.id.search_mer_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.search_mer_btn:
                // Only two empty fields are rejected. A field holding just a space counts as
                // input, and an empty field is sent as "".
                if (inputNameEt.getText().toString().equals("") && inputAccountEt.getText().toString().equals("")){
                    ShowToast(this,"请至少输入一项查找信息");
                }else {
                    Intent intent = new Intent(mActivity,MyMerchantSearchResultActivity.class);
                    Bundle bundle = new Bundle();
                    String name = inputNameEt.getText().toString();
                    String account = inputAccountEt.getText().toString();
                    // The result screen receives all four values under these keys, including an
                    // empty name or account when only the other was typed.
                    bundle.putString("name",name);
                    bundle.putString("lfid",lfid);
                    bundle.putString("level",level);
                    bundle.putString("account",account);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }
}
