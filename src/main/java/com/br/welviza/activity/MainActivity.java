package com.br.welviza.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.ashokvarma.bottomnavigation.BadgeItem;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.br.welviza.MyApp;
import com.br.welviza.R;
import com.br.welviza.appconfig.Constant;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.bean.BankCardModelBean;
import com.br.welviza.bean.BannerModelBean;
import com.br.welviza.bean.entity.IsFreashEvent;
import com.br.welviza.bean.entity.IsFreashEvent1;
import com.br.welviza.bean.entity.IsReadEvent;
import com.br.welviza.bean.entity.IsReadWAEvent;
import com.br.welviza.contract.MainContract;
import com.br.welviza.fragment.MessageFragment;
import com.br.welviza.fragment.MineFragment;
import com.br.welviza.fragment.ShareFragment;
import com.br.welviza.fragment.WalletFragment;
import com.br.welviza.presenter.MainPresenter;
import com.br.welviza.service.YunfuServer;
import com.br.welviza.utils.DialogUtil;
import com.br.welviza.utils.GetMap;
import com.br.welviza.utils.GetMsgCodeUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MvpActivity<MainPresenter> implements
        MainContract.View, BottomNavigationBar.OnTabSelectedListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_bg)
    RelativeLayout toolbarBg;
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_xian)
    View toolbarXian;
    @BindView(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @BindView(R.id.toolbar_right)
    TextView toolbar_right;
    private LinearLayout bottom_nav_content;
    private BottomNavigationBar bottom_navigation_bar_container;
    private BadgeItem badgeItem,newsBadgeItem;
    private BottomNavigationItem walletItem, shareItem, newsItem, mineItem;
    private WalletFragment walletFrag;
    private ShareFragment shareFrag;
    private MessageFragment newsFrag;
    private MineFragment mineFrag;

    @OnClick({R.id.toolbar_right_img, R.id.toolbar_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_right:
                // Only the text button clears messages, and only for a logged-in user. The image
                // button is bound but has no case.
                if(spConfig.getUserInfo()!=null){
                    newsFrag.deleteMsg();
                }
                break;
        }
    }

    /**
     * Skipping super keeps the FragmentManager from restoring fragments after recreation. The
     * fields below start null again, so restored copies would otherwise pile up under the new ones
     * that setDefaultFrag adds.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用父类方法，不保存 Fragment 状态
    }

    /**
     * 更新小红点未读数量
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Posting with zero delay defers the badge check to a later main-thread message, after
        // onStart returns. It reruns every time the activity comes back to the front, so both
        // badges follow the latest stored state.
        toolbar_right.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("111111111111111","555555555555"+System.currentTimeMillis());
                if (spConfig.getUserInfo() != null) {
                    // Both timestamps must parse as long. A missing or empty last time counts as
                    // 0, so the share badge stays hidden. For example, a last time of 1700 against
                    // an open time of 1600 shows the badge and refreshes the share tab.
                    String openTime = spConfig.getOpenTime();
                    String promotional_copy_lasttime = spConfig.getUserInfo().
                            getGlobal().getPromotional_copy_lasttime();
                    if (promotional_copy_lasttime == null || promotional_copy_lasttime.equals(""))
                        promotional_copy_lasttime = "0";
                    if(Long.valueOf(promotional_copy_lasttime) > Long.valueOf(openTime)) {
                        badgeItem.show(false);
                        if (shareFrag != null) shareFrag.setSx();
                    }else{
                        badgeItem.hide(false);
                    }
                    if(!spConfig.isRead()){
                        newsBadgeItem.show(false);
                    }else{
                        newsBadgeItem.hide(false);
                    }
                } else {
                    // newsFrag is never null here because setDefaultFrag creates it in onCreate.
                    // When logged out, the message list is emptied and both badges are hidden.
                    newsFrag.setEmpty();
                    badgeItem.hide(false);
                    newsBadgeItem.hide(false);
                }
            }
        },0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver and EventBus registered here are undone in onDestroy, and the service
        // started here is stopped there. Keep the two lists in step.
        JPushInterface.init(this);
        setContentView(R.layout.activity_main);
        isopen = false;
        ButterKnife.bind(this);
        IntentFilter intentFilter=new IntentFilter();//创建intentFilter对象,添加action
        intentFilter.addAction(Constant.MY_INCOME);
        intentFilter.addAction(Constant.ORDER_FORM_MANAGE);
        intentFilter.addAction(Constant.OTHER);
        // onReceive runs on the main thread, so it cannot fire before onCreate finishes and
        // initBottomNavBar has created newsFrag.
        mActivity.registerReceiver(receiver,intentFilter);//注册BroadcastReceiver
        Intent intent1 = new Intent(mActivity, YunfuServer.class);
        startService(intent1);
        EventBus.getDefault().register(this);
        initBar();
        initView();
        initBottomNavBar();
        getUserBank();
        getBannerData();
    }

    /**
     * 刷新消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IsFreashEvent event) {
        boolean msg = event.getMsg();
        if (msg) {
            newsFrag.refresh();
        }
    }

    /**
     * 刷新推广信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IsFreashEvent1 event) {
        boolean msg = event.getMsg();
        if (msg) {
            if (shareFrag != null) shareFrag.setMore();
        }
    }

    /**
     * 设置是否显示未读
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IsReadEvent event) {
        // Same rule as in onStart: the news badge shows until the stored read flag is set.
        if(!spConfig.isRead()){
            newsBadgeItem.show(false);
        }else{
            newsBadgeItem.hide(false);
        }
    }

    /**
     * 设置是否显示未读
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IsReadWAEvent event) {
        boolean msg = event.getMsg();
        if (msg) {
            // This event can only hide the share badge. Showing it again is left to the timestamp
            // check in onStart.
            badgeItem.hide(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        Intent intent = new Intent(mActivity, YunfuServer.class);
        stopService(intent);
    }

    /**
     * 获取用户银行卡列表
     */
    private void getUserBank() {
        Map<String, String> map = GetMap.getMap(this);
        mvpPresenter.getUserBank(map);
    }

    private void getBannerData() {
        Map<String, String> map = GetMap.getMap(this);
        // The class value is sent as given. A successful reply is cached and the wallet tab is
        // refreshed.
        map.put("class", "6");
        mvpPresenter.getBannerData(map);
    }

    private void initBar() {
        setSupportActionBar(toolbar);
        toolbarLeft.setVisibility(View.GONE);
        findViewById(R.id.toolbar_left_text).setVisibility(View.GONE);
        toolbarTitle.setText("钱包");
        toolbarXian.setVisibility(View.GONE);
        toolbar.setBackgroundResource(R.color.blue);
        toolbarTitle.setVisibility(View.GONE);
        toolbar_right.setText("清空");
        toolbarRightImg.setImageResource(R.mipmap.sys);
    }

    private void initView() {
        bottom_nav_content = (LinearLayout) findViewById(R.id.bottom_nav_content);
        bottom_navigation_bar_container = (BottomNavigationBar) findViewById(
                R.id.bottom_navigation_bar_container);
        toolbar.setVisibility(View.GONE);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            newsFrag.getMsg();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
    }

    private void initBottomNavBar() {
        bottom_navigation_bar_container.setAutoHideEnabled(true);
        bottom_navigation_bar_container.setMode(BottomNavigationBar.MODE_FIXED);
        bottom_navigation_bar_container.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottom_navigation_bar_container.setBarBackgroundColor(R.color.white);
        bottom_navigation_bar_container.setInActiveColor(R.color.gray_color);
        bottom_navigation_bar_container.setActiveColor(R.color.bill_bule);
        // The text colour matches the background, so the "0" is invisible and the badge shows as a
        // plain red dot. Hide-on-select is off, so selecting the tab never clears it. Only onStart
        // and the events above do.
        badgeItem = new BadgeItem()
                .setBackgroundColor(Color.RED)
                .setText("0")
                .setBorderWidth(0)
                .setTextColor(Color.RED)
                .setHideOnSelect(false);
        newsBadgeItem = new BadgeItem()
                .setBackgroundColor(Color.RED)
                .setText("0")
                .setBorderWidth(0)
                .setTextColor(Color.RED)
                .setHideOnSelect(false);
        walletItem = new BottomNavigationItem(R.mipmap.main_walle, "钱包");
        shareItem = new BottomNavigationItem(R.mipmap.main_share, "分享");
        shareItem.setBadgeItem(badgeItem);
        newsItem = new BottomNavigationItem(R.mipmap.main_news, "消息");
        newsItem.setBadgeItem(newsBadgeItem);
        mineItem = new BottomNavigationItem(R.mipmap.main_mine, "我的");

        // Tab positions in onTabSelected follow this order: 0 wallet, 1 share, 2 news, 3 mine.
        bottom_navigation_bar_container
                .addItem(walletItem)
                .addItem(shareItem)
                .addItem(newsItem)
                .addItem(mineItem);
        bottom_navigation_bar_container.initialise();

        bottom_navigation_bar_container.setTabSelectedListener(this);
        setDefaultFrag();
    }

    /**
     * Wallet and news are created eagerly because onStart, the receiver, the clear button and the
     * message events call newsFrag directly. Share and mine are created lazily when their tab is
     * first selected.
     */
    private void setDefaultFrag() {
        if (walletFrag == null) {
            walletFrag = new WalletFragment();
        }
        if (newsFrag == null) {
            newsFrag = new MessageFragment();
        }

        addFrag(walletFrag);
        addFrag(newsFrag);
        // The news tab is added hidden, so only the wallet shows until a tab is picked.
        getSupportFragmentManager().beginTransaction().show(walletFrag).hide(newsFrag).commit();
    }

    /**
     * Adding only when not yet added makes repeated tab selections safe. An empty transaction is
     * still committed.
     */
    private void addFrag(Fragment frag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (frag != null && !frag.isAdded()) {
            ft.add(R.id.bottom_nav_content, frag);
        }
        ft.commit();
    }

    private void hideAllFrag() {
        hideFrag(walletFrag);
        hideFrag(shareFrag);
        hideFrag(newsFrag);
        hideFrag(mineFrag);
    }

    /**
     * Null fragments are skipped, because share and mine stay null until their tab is first
     * opened.
     */
    private void hideFrag(Fragment frag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (frag != null && frag.isAdded()) {
            ft.hide(frag);
        }
        ft.commit();
    }

    @Override
    public void onTabSelected(int position) {
        // Every fragment is hidden first, so exactly one is visible after the switch. Each case
        // then sets the toolbar state for its tab.
        hideAllFrag();
        switch (position) {
            case 0:
                if (walletFrag == null) {
                    walletFrag = new WalletFragment();
                }
                addFrag(walletFrag);
                getSupportFragmentManager().beginTransaction().show(walletFrag).commit();
                toolbar.setVisibility(View.GONE);
                break;
            case 1:
                if (shareFrag == null) {
                    shareFrag = new ShareFragment();
                }
                addFrag(shareFrag);
                getSupportFragmentManager().beginTransaction().show(shareFrag).commit();
                toolbarTitle.setText("分享");
                toolbar.setBackgroundResource(R.color.colorPrimary);
                toolbarTitle.setVisibility(View.VISIBLE);
                toolbar_right.setVisibility(View.GONE);
                toolbarRightImg.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (newsFrag == null) {
                    newsFrag = new MessageFragment();
                }
                addFrag(newsFrag);
                getSupportFragmentManager().beginTransaction().show(newsFrag).commit();
                toolbarTitle.setText("消息");
                toolbar.setBackgroundResource(R.color.colorPrimary);
                toolbarTitle.setVisibility(View.VISIBLE);
                // Only the news tab shows the clear button.
                toolbar_right.setVisibility(View.VISIBLE);
                toolbarRightImg.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (mineFrag == null) {
                    mineFrag = new MineFragment();
                }
                addFrag(mineFrag);
                getSupportFragmentManager().beginTransaction().show(mineFrag).commit();
                toolbarTitle.setText("我的");
                toolbar.setBackgroundResource(R.color.colorPrimary);
                toolbarTitle.setVisibility(View.VISIBLE);
                toolbar_right.setVisibility(View.GONE);
                toolbarRightImg.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {
    }

    /**
     * 创建Persenter
     */
    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void getUserBankSuccess(BankCardModelBean model) {
        if (!GetMsgCodeUtil.getInstance().isSucceed(model.getResult().getCode())) {
            String msg = model.getResult().getMsg();
            // The message is assumed non-null. An empty-data reply only toasts, and an expired
            // login also opens the login dialog after the toast.
            if (msg.contains("数据为空")) {
                ShowToast(mActivity, "查无数据");
            } else {
                ShowToast(mActivity, msg);
                if(msg.contains("登录失效")){
                    ShowLoginDialog("登录失效，请重新登录");
                }
            }
        } else {
            // Only a successful code caches the card list. Failures leave the earlier cached list
            // in place.
            spConfig.saveUserBank(model.getData());
        }
    }

    @Override
    public void getUserBankFail(String msg) {
        ShowToast(this, msg);
    }

    @Override
    public void getBannerDataSuccess(BannerModelBean model) {
        if (!GetMsgCodeUtil.getInstance().isSucceed(model.getResult().getCode())) {
            String msg = model.getResult().getMsg();
            if (msg.contains("数据为空")) {
                ShowToast(mActivity, "查无数据");
            } else {
                ShowToast(mActivity, msg);
                if(msg.contains("登录失效")){
                    ShowLoginDialog("登录失效，请重新登录");
                }
            }
        } else {
            // A success code with null data changes nothing.
            if (model.getData() != null) {
                spConfig.saveAD_Data(model.getData());
                if (walletFrag != null) walletFrag.setSx();
            }
        }
    }

    @Override
    public void getBannerDataFail(String msg) {
        ShowToast(this, msg);
    }

    private void showDialogMethod(String str, String btn) {
        new DialogUtil(this, "温馨提示", 2, str, btn, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                // A value of "1" routes by the new-style data status and any other value by the
                // old one. Within each branch, an info of "0" leads to the data entry screen.
                if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
                    if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("0")) {
                        startIntent(mActivity, MyDataNewWayActivity.class);
                    } else {
                        startIntent(mActivity, MyCertificateActivity.class);
                    }
                } else {
                    if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo().equals("0")) {
                        startIntent(mActivity, MyDataNewActivity.class);
                    } else {
                        startIntent(mActivity, My_Info_ListActivityOld.class);
                    }
                }
                // The flag is reset on both confirm and cancel, so it never stays set once the
                // dialog is closed.
                MyApp.isDiglog2 = false;
            }

            @Override
            public void cancle() {
                MyApp.isDiglog2 = false;
            }
        });
    }
}
