/*
 * Shows the current user's rate table. A request keyed by the user's level id returns a list of
 * entries, and each entry has levels that carry rate rows. The success callback fills a header
 * grid with every entry and fills the main list with the rate rows of the first entry's first
 * level. Tapping a grid cell swaps the main list to that entry's first level. The main list has no
 * adapter until a successful response arrives, and failures only show a toast or the login dialog.
 */
package com.br.welviza.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.br.welviza.adapter.MyRateAdapter;
import com.br.welviza.adapter.MyRateHeadAdapter;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.bean.RateModelBean;
import com.br.welviza.contract.MyRateContract;
import com.br.welviza.presenter.MyRatePresenter;
import com.br.welviza.utils.GetMap;
import com.br.welviza.utils.GetMsgCodeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyRateActivity extends MvpActivity<MyRatePresenter> implements MyRateContract.View {

    @BindView(R.id.myrate_recyclerView)
    RecyclerView myrateRecyclerView;
    private MyRateAdapter mAdapter;
    /**
     * This grid sits inside a header layout that is inflated at runtime, so it is looked up by
     * hand rather than bound by ButterKnife.
     */
    private RecyclerView myrateheadviewRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rate);
        ButterKnife.bind(this);

        initBar();
        initView();
        getRate();
    }

    /**
     * Sends the stored user's level id as "lfid" with "myrate" set to "1"; the reply arrives in
     * getRateSuccess or getRateFail.
     */
    private void getRate() {
        Map<String, String> map = GetMap.getMap(this);
        map.put("lfid", spConfig.getUserInfo().getProfile().getLevel().getId());
        map.put("myrate", "1");
        mvpPresenter.getRate(map);
    }
    private void initBar() {
        setSupportActionBar(toolbar);
        toolbarLeft.setBackgroundResource(R.mipmap.back_black);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarLeft.getLayoutParams();
        layoutParams.leftMargin = 30;
        toolbarLeft.setLayoutParams(layoutParams);
        toolbarTitle.setText("我的费率");

    }

    /**
     * Only the layout manager and animator are set here; the adapter is attached once data arrives
     * in getRateSuccess.
     */
    private void initView() {
        myrateRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        myrateRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    protected MyRatePresenter createPresenter() {
        return new MyRatePresenter(this);
    }

    /**
     * Every entry from the last successful response; both the header grid and its click handler
     * index into it.
     */
    private ArrayList<RateModelBean.DataBean> fee_list;
    /**
     * Rate rows of the first entry's first level, which are shown when the data first loads.
     */
    private List<RateModelBean.DataBean.LevelListBean.PtInfoBean> pt_info;

    @Override
    public void getRateSuccess(RateModelBean dataBean) {
        // A server-side error leaves the list untouched. An empty-data message gets a generic
        // toast, and a login-expired message also opens the login dialog.
        if (!GetMsgCodeUtil.getInstance().isSucceed(dataBean.getResult().getCode())) {
            String msg = dataBean.getResult().getMsg();
            if (msg.contains("数据为空")) {
                ShowToast(mActivity, "查无数据");
            } else {
                ShowToast(mActivity, msg);
                if (msg.contains("登录失效")) {
                    ShowLoginDialog("登录失效，请重新登录");
                }
            }
        } else {
            fee_list = (ArrayList<RateModelBean.DataBean>) dataBean.getData();
            List<RateModelBean.DataBean.LevelListBean> level_list = fee_list.get(0).getLevel_list();
            // With no level list the screen keeps no adapter at all.
            if (level_list != null) {
                pt_info = level_list.get(0).getPt_info();
                // Each successful response builds a new adapter and a new header, so a repeated
                // load replaces the previous ones through setAdapter instead of stacking a second
                // header.
                mAdapter = new MyRateAdapter(R.layout.myrate_listitem, pt_info);
                // The header is inflated without a parent and attached to the main adapter as a
                // header view, so the grid scrolls together with the rate rows.
                View inflate = getLayoutInflater().inflate(R.layout.myrateheadview, null);
                myrateheadviewRecyclerView = (RecyclerView) inflate.findViewById(R.id.myrateheadview_recyclerView);
                // The grid shows four cells per row; for example, six entries fill one row of four
                // and a second row of two.
                myrateheadviewRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                myrateheadviewRecyclerView.setItemAnimator(new DefaultItemAnimator());
                MyRateHeadAdapter mHeadAdapter = new MyRateHeadAdapter(R.layout.grid_item_fate_detial, fee_list);
                mHeadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Uses the tapped entry's first level, if it has one. This local pt_info
                        // shadows the field, and the field is not updated.
                        List<RateModelBean.DataBean.LevelListBean> levels = fee_list.get(position).getLevel_list();
                        if (levels != null && levels.size() > 0) {
                            List<RateModelBean.DataBean.LevelListBean.PtInfoBean> pt_info = levels.get(0).getPt_info();
                            mAdapter.setNewData(pt_info);
                        }
                    }
                });
                myrateheadviewRecyclerView.setAdapter(mHeadAdapter);
                mAdapter.addHeaderView(inflate);
                myrateRecyclerView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void getRateFail(String msg) {
        // A parse failure is treated as an expired login, so the user is sent to log in again
        // instead of seeing the raw message.
        if (msg.equals("数据解析错误")) {
            ShowToast(this, "登录失效");
            ShowLoginDialog("登录失效，请重新登录");
        } else {
            ShowToast(this, msg);
        }
    }


    @OnClick(R.id.toolbar_back)
    public void onViewClicked() {
        finish();
    }
}
