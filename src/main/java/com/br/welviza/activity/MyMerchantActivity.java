/*
 * Shows the logged-in user's merchants in a refreshable list with a header row holding the user's
 * picture and the merchant total. `onCreate` sets up the toolbar, the list and the header, then
 * asks the presenter for data. The presenter answers through `getMyMerchantSuccess` or
 * `getMyMerchantFail`, which fill the list or show a toast. Both callbacks end the refresh
 * animation. Pull-to-refresh repeats the same request, and load-more is switched off. Tapping a
 * row opens MyMerchantNextActivity for that merchant, unless the merchant has no direct
 * sub-merchants.
 */
package com.br.welviza.activity;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.br.welviza.R;
import com.br.welviza.adapter.MyMerchantAdapter;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.bean.LoginTes;
import com.br.welviza.bean.MyMerchantModelBean;
import com.br.welviza.contract.MyMerchantContract;
import com.br.welviza.presenter.MyMerchantPresenter;
import com.br.welviza.utils.GetMap;
import com.br.welviza.utils.GetMsgCodeUtil;
import com.br.welviza.utils.LoadingImgUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyMerchantActivity extends MvpActivity<MyMerchantPresenter> implements MyMerchantContract.View {

    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mymerchant_recyclerView)
    RecyclerView mymerchantRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    /**
     * Shared by the adapter and the row click handler. A successful load replaces this reference,
     * so clicks read the newest rows.
     */
    private List<MyMerchantModelBean.DataBean.ListBean> list = new ArrayList<>();
    private MyMerchantAdapter mAdapter;

    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;
    /**
     * Kept as a field so each successful load can rewrite the total shown in the header.
     */
    private TextView mymerchantheadview_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_merchant);
        ButterKnife.bind(this);
        initBar();
        initView();
        // Must run after `initView`, because the callbacks write to the header text view and the
        // refresh layout that `initView` prepares.
        getData();
    }

    @Override
    protected MyMerchantPresenter createPresenter() {
        return new MyMerchantPresenter(this);
    }

    private void initBar() {
        setSupportActionBar(toolbar);
        toolbarLeft.setBackgroundResource(R.mipmap.back_black);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolbarLeft.getLayoutParams();
        // Layout params are in pixels, so this is 30 px, not 30 dp, and the visible gap varies
        // with screen density.
        lp.leftMargin = 30;
        toolbarLeft.setLayoutParams(lp);
        toolbarTitle.setText("我的商户");
    }

    private void initView() {
        // The cast requires the layout's refresh header to be a ClassicsHeader, otherwise this
        // throws ClassCastException.
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        // When the progress image is a LayerDrawable, only its first layer is kept.
        if (mDrawableProgress instanceof LayerDrawable) {
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }
        mClassicsHeader.setEnableLastTime(false);
        // Only pull-down refresh is active, which is why `onLoadmore` below is empty.
        refreshLayout.setEnableLoadmore(false);

        mymerchantRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mymerchantRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new MyMerchantAdapter(R.layout.mymerchant_listitem, list);

        // Inflated without a parent and added as an adapter header, so it scrolls with the rows
        // instead of staying fixed.
        View mymerchantheadview = getLayoutInflater().inflate(R.layout.mymerchantheadview, null);

        ImageView mymerchantheadview_img = mymerchantheadview.findViewById(R.id.mymerchantheadview_img);
        // Without stored user info the header picture keeps whatever the layout defines.
        if (spConfig.getUserInfo()!=null){
            LoginTes.DataBean.ProfileBean profile = spConfig.getUserInfo().getProfile();
            String head_img = profile.getHeadpic();
            LoadingImgUtils.DownImageY(mActivity,head_img,mymerchantheadview_img);
        }
        mymerchantheadview_total = mymerchantheadview.findViewById(R.id.mymerchantheadview_total);
        mAdapter.addHeaderView(mymerchantheadview);
        mymerchantRecyclerView.setAdapter(mAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The count is compared as a string. "0" shows the toast and "3" opens the next
                // screen. A null count would throw NullPointerException here.
                if (!list.get(position).getDirect_count().equals("0")){
                    Bundle bundle = new Bundle();
                    // These three extras are read by MyMerchantNextActivity; `lfid` and `level`
                    // are passed on again from there to the search screen.
                    bundle.putString("lfid",list.get(position).getLfid());
                    bundle.putString("title",list.get(position).getLf_name());
                    bundle.putString("level",list.get(position).getLevel());
                    startIntentPost(mActivity, MyMerchantNextActivity.class,bundle);
                }else {
                    ShowToast(mActivity,"此等级无直接下级商户");
                }

            }
        });
    }

    private void getData(){
        // Request parameters come from GetMap for this context. This activity adds nothing to
        // them.
        Map<String, String> params = GetMap.getMap(this);
        mvpPresenter.getMyMerchant(params);
    }

    @OnClick(R.id.toolbar_back)
    public void onViewClicked() {
                finish();
    }

    @Override
    public void getMyMerchantSuccess(MyMerchantModelBean model) {
        if (GetMsgCodeUtil.getInstance().isSucceed(model.getResult().getCode())) {
            // Replaces the list with the server's list instead of appending to it. A refresh
            // therefore shows exactly the latest result.
            list = model.getData().getList();
            String total = model.getData().getTotal();
            mymerchantheadview_total.setText("商户总数："+total);
            mAdapter.setNewData(list);
        } else {
            String msg = model.getResult().getMsg();
            // Failure messages are matched by substring. One containing "数据为空" becomes a generic
            // "no data" toast. Any other message is shown as is, and one containing "登录失效" also
            // opens the login dialog.
            if (msg.contains("数据为空")){
                ShowToast(mActivity,"查无数据");
            }else {
                ShowToast(mActivity,msg);
                if (msg.contains("登录失效")){
                    ShowLoginDialog("登录失效，请重新登录");
                }
            }
        }
        // Runs on every branch, so the refresh spinner stops after both the first load and a
        // pulled refresh.
        refreshLayout.finishRefresh();
    }
    @Override
    public void getMyMerchantFail(String msg) {
        ShowToast(this, msg);
        // Network-level failures leave the current list untouched and only stop the spinner.
        refreshLayout.finishRefresh();
    }
}
