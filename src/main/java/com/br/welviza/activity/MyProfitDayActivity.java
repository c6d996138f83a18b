/*
 * Shows one day's profit entries as a paged list for the date passed in the launching intent's
 * "time" extra, which also becomes the toolbar title. onCreate binds views, reads the date, wires
 * the list and the refresh gestures, then asks the presenter for page 1. The presenter answers
 * through getProfitDayDataSuccess or getProfitDayDataFail. The page field is shared by refresh,
 * load-more, the empty-view retry and both callbacks: gestures move it before a request, and the
 * callbacks roll it back when a later page fails.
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
import com.br.welviza.adapter.MyProfitDayAdapter;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.bean.MyProfitDayModelBean;
import com.br.welviza.contract.MyProfitDayContract;
import com.br.welviza.presenter.MyProfitDayPresenter;
import com.br.welviza.utils.GetMap;
import com.br.welviza.utils.GetMsgCodeUtil;
import com.example.xlib.utils.OnclickItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;
import java.util.Map;

public class MyProfitDayActivity extends MvpActivity<MyProfitDayPresenter> implements MyProfitDayContract.View {

    @BindView(R.id.myprofitday_recyclerView)
    RecyclerView myprofitdayRecyclerView;
    private MyProfitDayAdapter mAdapter;
    /**
     * One-based page number sent as "p". Refresh and the empty-view retry reset it to 1, and
     * load-more raises it by one before requesting.
     */
    private int page = 1;
    /**
     * Set from the intent extra in initBar, so initBar has to run before the first getData, as
     * onCreate orders them.
     */
    private String date;
    /**
     * Holds only the page most recently returned by the server, and is still null when it is
     * handed to the adapter in initView.
     */
    private List<MyProfitDayModelBean.DataBean.ListBean> list;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.toolbar_bg)
    RelativeLayout toolbarBg;
    private Drawable mDrawableProgress;
    private ClassicsHeader mClassicsHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profit_day);
        ButterKnife.bind(this);

        initBar();
        initView();
        getData();
    }

    /**
     * Builds the request from GetMap's base parameters plus the page, the date and a fixed type of
     * "1". Because of the string concatenation, a date that was never set would be sent as the
     * text "null".
     */
    private void getData() {
        Map<String, String> map = GetMap.getMap(this);
        map.put("p", "" + page);
        map.put("date", "" + date);
        map.put("type", "1");
        mvpPresenter.getProfitDayData(map);
    }


    private void initBar() {
        date = this.getIntent().getExtras().getString("time");

        setSupportActionBar(toolbar);
        toolbarLeft.setBackgroundResource(R.mipmap.back_black);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarLeft.getLayoutParams();
        layoutParams.leftMargin = 30;
        toolbarLeft.setLayoutParams(layoutParams);
        toolbarTitle.setText(date);
    }

    private void initView() {
        // The cast requires the layout's refresh header to be a ClassicsHeader.
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        // When the progress drawable is layered, only its first layer is kept.
        if (mDrawableProgress instanceof LayerDrawable) {
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }
        mClassicsHeader.setEnableLastTime(false);

        myprofitdayRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        myprofitdayRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MyProfitDayAdapter(R.layout.myprofitday_listitem, list);
        myprofitdayRecyclerView.setAdapter(mAdapter);

        // Only onRefresh does work in this listener; paging forward is handled by the listener
        // registered just after it.
        refreshLayout.setOnRefreshListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request so that getData sends the next page
                // number; the callbacks lower it again if that request fails.
                page += 1;
                getData();
            }
        });
    }

    @OnClick(R.id.toolbar_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    @Override
    protected MyProfitDayPresenter createPresenter() {
        return new MyProfitDayPresenter(this);
    }

    @Override
    public void getProfitDayDataSuccess(MyProfitDayModelBean dataBean) {
        // A non-success code is handled by its message text in three ways: an empty-data message,
        // a login-expired message, or any other error, which is only shown.
        if (!GetMsgCodeUtil.getInstance().isSucceed(dataBean.getResult().getCode())) {
            String msg = dataBean.getResult().getMsg();
            if (msg.contains("数据为空")) {
                ShowToast(mActivity, "查无数据");
                // Only an empty first page swaps in the empty view; an empty later page leaves the
                // rows already shown in place.
                if (page == 1) {
                    setEmpty(mAdapter, myprofitdayRecyclerView, new OnclickItem() {
                        @Override
                        public void onClick(int pos) {
                            // Retrying from the empty view starts over at page 1.
                            page = 1;
                            getData();
                        }
                    });
                }
            } else {
                ShowToast(mActivity, msg);
                // A failed load-more is asked for again next time.
                if (page > 1) {
                    page -= 1;
                }
                if (msg.contains("登录失效")) {
                    ShowLoginDialog("登录失效，请重新登录");
                }
            }
        } else {
            // The field now holds this page alone, not the accumulated rows.
            list = dataBean.getData().getList();
            if (list != null && list.size() > 0) {
                // Page 1 replaces the adapter's rows, for example after a pull-to-refresh. Later
                // pages append, so pages 1, 2 and 3 build one continuous list.
                if (page == 1) {
                    mAdapter.setNewData(list);
                } else {
                    mAdapter.addData(list);
                }
            } else {
                ShowToast(mActivity, "查无数据");
                if (page == 1) {
                    setEmpty(mAdapter, myprofitdayRecyclerView, new OnclickItem() {
                        @Override
                        public void onClick(int pos) {
                            page = 1;
                            getData();
                        }
                    });
                }
            }
        }
        // Both indicators are stopped because this callback cannot tell whether a refresh or a
        // load-more started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void getProfitDayDataFail(String msg) {
        ShowToast(this, msg);
        // This is the same rollback as the error branch of the success callback: if page 3 fails,
        // page goes back to 2, so the next load-more requests 3 again.
        if (page > 1) {
            page -= 1;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }
}
