/*
 * Lists the user's bank cards in a RecyclerView and lets a verified user add one. initView fills
 * the list from the bank data cached in spConfig and picks which of two add buttons to show; both
 * buttons start AddCardActivity for a result. When that activity returns result code 2,
 * getUserBank fetches the list again with Volley, saves the list and the card count back to
 * spConfig, and refreshes the adapter. No presenter is created; the bank request is made directly
 * in this class.
 */
package com.br.welviza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.welviza.MyApp;
import com.br.welviza.R;
import com.br.welviza.adapter.MyCardAdapter;
import com.br.welviza.appconfig.WebSite;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.bean.BankCardModelBean;
import com.br.welviza.bean.LoginTes;
import com.br.welviza.netold.GsonRequest;
import com.br.welviza.utils.DialogUtil;
import com.br.welviza.utils.GetMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCardActivity extends MvpActivity {
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mycard_bt)
    Button myCardBt;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.mycard_bt1)
    Button myCardBt1;
    /**
     * getUserBank swaps this adapter's data with setNewData instead of building a new adapter.
     */
    private MyCardAdapter mAdapter;
    /**
     * Starts empty so the adapter has a non-null list when the cache holds no cards.
     */
    private List<BankCardModelBean.DataBean.ListBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        initBar();
        initView();
    }

    private void initBar() {
        setSupportActionBar(toolbar);
        toolbarLeft.setBackgroundResource(R.mipmap.back_black);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarLeft.getLayoutParams();
        layoutParams.leftMargin = 30;
        toolbarLeft.setLayoutParams(layoutParams);
        toolbarTitle.setText("银行卡管理");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 triggers a refresh, and the request code is not checked. A plain back
        // press returns RESULT_CANCELED (0), so the list stays as it is.
        if (resultCode == 2) {
            getUserBank();
        }

    }

    private void initView() {
        BankCardModelBean.DataBean dataBean = spConfig.getUserBank();
        if (dataBean.getList() != null) {
            list = dataBean.getList();
            // More than two cards shows mycard_bt1 instead of mycard_bt: 3 cards gives mycard_bt1,
            // 2 cards gives mycard_bt. getUserBank applies the same rule.
            if (list.size() > 2) {
                myCardBt.setVisibility(View.GONE);
                myCardBt1.setVisibility(View.VISIBLE);
            } else {
                myCardBt.setVisibility(View.VISIBLE);
                myCardBt1.setVisibility(View.GONE);
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            mAdapter = new MyCardAdapter(R.layout.mycard_listitem, list);
            recyclerView.setAdapter(mAdapter);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            mAdapter = new MyCardAdapter(R.layout.mycard_listitem, list);
            recyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * This screen has no presenter, so mvpPresenter stays null here.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @OnClick({R.id.toolbar_back, R.id.mycard_bt,R.id.mycard_bt1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.mycard_bt:
                // Adding a card requires profile status "1"; any other status shows the notice
                // dialog instead.
                if (spConfig.getUserInfo().getProfile().getStatus().equals("1")) {
                    Intent intent = new Intent(mActivity, AddCardActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    ShowDialog("未通过实名认证，不能进行绑卡操作");
                }
                break;
            case R.id.mycard_bt1:
                if (spConfig.getUserInfo().getProfile().getStatus().equals("1")) {
                    Intent intent1 = new Intent(mActivity, AddCardActivity.class);
                    // The second button differs only by passing the extra can = "1" to
                    // AddCardActivity.
                    intent1.putExtra("can", "1");
                    startActivityForResult(intent1, 1);
                } else {
                    ShowDialog("未通过实名认证，不能进行绑卡操作");
                }
                break;
        }
    }

    /**
     * An information dialog of type 1 whose confirm and cancel handlers do nothing. The message
     * sits in a TextView sized in pixels from dimen x12.
     */
    void ShowDialog(String message) {
        DialogUtil dialogUtil = new DialogUtil(this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {

            }

            @Override
            public void cancle() {

            }
        });
        TextView textView = new TextView(this);
        textView.setText(message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(textView);
    }

    /**
     * Posts the common GetMap fields to WebSite.Get_Bank_url and parses the reply into
     * BankCardModelBean in Volley's response callback.
     */
    private void getUserBank() {

        RequestQueue requestQueue = MyApp.myApp.getRequestQueue();
        Map<String, String> sign = GetMap.getMap(this);
        //银行卡列表
        GsonRequest<BankCardModelBean> gsonRequest = new GsonRequest<BankCardModelBean>(Request.Method.POST, WebSite.Get_Bank_url, BankCardModelBean.class, new Response.Listener<BankCardModelBean>() {
            @Override
            public void onResponse(BankCardModelBean bankCardModelBean) {
                // Code "10000" is treated as success; any other code only toasts the server
                // message.
                if (bankCardModelBean.getResult().getCode().equals("10000")) {
                    spConfig.saveUserBank(bankCardModelBean.getData());
                    // The count is read back from the data just saved and written into the
                    // profile's bank_num. For example, 3 cards gives "3", and a null or empty list
                    // gives "0".
                    List<BankCardModelBean.DataBean.ListBean> list = spConfig.getUserBank().getList();
                    LoginTes.DataBean dataBean = spConfig.getUserInfo();
                    if (list != null && list.size() != 0) {
                        dataBean.getProfile().setBank_num(list.size() + "");
                    } else {
                        dataBean.getProfile().setBank_num("0");
                    }
                    spConfig.saveUserInfo(dataBean);
                    List<BankCardModelBean.DataBean.ListBean> list1 = bankCardModelBean.getData().getList();
                    // The same more-than-two threshold as in initView decides which add button is
                    // visible.
                    if (list1 != null && list1.size() > 2) {
                        myCardBt.setVisibility(View.GONE);
                        myCardBt1.setVisibility(View.VISIBLE);
                    } else {
                        myCardBt.setVisibility(View.VISIBLE);
                        myCardBt1.setVisibility(View.GONE);
                    }
                    mAdapter.setNewData(list1);
                } else {
                    ShowToast(mActivity, bankCardModelBean.getResult().getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley failures are shown as the error's toString() in a toast.
                ShowToast(mActivity, volleyError.toString());
            }
        }, sign);
        // 10-second initial timeout, at most one retry, backoff multiplier 1.0.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(gsonRequest);
    }

}
