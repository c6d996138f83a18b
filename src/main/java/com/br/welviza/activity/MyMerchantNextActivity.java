/*
 * Shows the direct sub-merchants of one merchant as five tabs, each a MyMerchantNextItemFragment
 * given a status code together with the merchant's `lfid` and `level`. Positions 0 to 4 map to
 * codes "88", "1", "0", "2" and "3", titled all, verified, under review, incomplete and not
 * approved. The title, `lfid` and `level` come from the extras MyMerchantActivity sends. The
 * search button passes `lfid` and `level` on to MyMerchantSearchActivity. The activity makes no
 * requests itself and so creates no presenter.
 */
package com.br.welviza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.br.welviza.R;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.fragment.MyMerchantNextItemFragment;

public class MyMerchantNextActivity extends MvpActivity {
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mymerchantnext_tablayout)
    TabLayout mymerchantnextTablayout;
    @BindView(R.id.mymerchantnext_viewpager)
    ViewPager mymerchantnextViewpager;
    @BindView(R.id.toolbar_right)
    TextView toolbarRight;
    /**
     * Set from the launch extras in `initBar`. Read later by each tab's fragment and by the search
     * button.
     */
    private String lfid,level;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_merchant_next);
        ButterKnife.bind(this);
        // `initBar` runs first because it fills `lfid` and `level`, which the pages built in
        // `initView` need.
        initBar();
        initView();
    }

    private void initBar() {
        Intent intent = getIntent();
        // Assumes the launching intent carries extras, otherwise `getExtras()` is null and this
        // throws NullPointerException.
        String title = intent.getExtras().getString("title");
        level = intent.getExtras().getString("level");
        lfid = intent.getExtras().getString("lfid");
        setSupportActionBar(toolbar);
        toolbarLeft.setBackgroundResource(R.mipmap.back_black);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolbarLeft.getLayoutParams();
        lp.leftMargin = 30;
        toolbarLeft.setLayoutParams(lp);
        toolbarTitle.setText(title);
        toolbarRight.setText("搜索");
        toolbarRight.setVisibility(View.VISIBLE);
    }

    private void initView() {
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()){

            @Override
            public Fragment getItem(int position) {

                // Each call builds a fresh fragment. The final else covers position 4, the last of
                // the five pages.
                Fragment tab1 = null;

                if (position == 0){
                    tab1 =  new MyMerchantNextItemFragment();
                    ((MyMerchantNextItemFragment) tab1).setType("88",lfid,level);
                }else if(position==1){
                    tab1 =  new MyMerchantNextItemFragment();
                    ((MyMerchantNextItemFragment) tab1).setType("1",lfid,level);
                }else if(position==2){
                    tab1 =  new MyMerchantNextItemFragment();
                    ((MyMerchantNextItemFragment) tab1).setType("0",lfid,level);
                }else if(position==3){
                    tab1 =  new MyMerchantNextItemFragment();
                    ((MyMerchantNextItemFragment) tab1).setType("2",lfid,level);
                }else{
                    tab1 =  new MyMerchantNextItemFragment();
                    ((MyMerchantNextItemFragment) tab1).setType("3",lfid,level);
                }

                return tab1;

            }

            @Override
            public int getCount() {
                // Must stay equal to the number of tab titles set below, because `getTabAt(4)`
                // would return null with fewer pages.
                return 5;
            }
        };

        mymerchantnextTablayout.setTabMode(TabLayout.MODE_FIXED);

        mymerchantnextViewpager.setAdapter(mAdapter);//给ViewPager设置适配器
        mymerchantnextTablayout.setupWithViewPager(mymerchantnextViewpager);//将TabLayout和ViewPager关联起来。

        // Titles are set after `setupWithViewPager`, since that call creates the tabs from the
        // adapter. The adapter supplies no page titles of its own.
        mymerchantnextTablayout.getTabAt(0).setText("全部");//给每个Tab设置标题。
        mymerchantnextTablayout.getTabAt(1).setText("已认证");//给每个Tab设置标题
        mymerchantnextTablayout.getTabAt(2).setText("审核中");//给每个Tab设置标题
        mymerchantnextTablayout.getTabAt(3).setText("未完善");//给每个Tab设置标题
        mymerchantnextTablayout.getTabAt(4).setText("未通过");//给每个Tab设置标题
    }
    @Override
    protected BasePresenter createPresenter() {
        // No presenter is needed, as this screen sends no requests of its own.
        return null;
    }

    @OnClick({R.id.toolbar_back, R.id.toolbar_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.toolbar_right:
                // Only `lfid` and `level` are forwarded. The search screen reads them back under
                // the same keys.
                Intent intent = new Intent(this,MyMerchantSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("lfid",lfid);
                bundle.putString("level",level);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
