/*
 * Fills the profile text views from the login stored in SPConfig; the toolbar gets a black back
 * icon and the title.
 */
package com.br.welviza.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.br.welviza.R;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.bean.LoginTes;

/**
 * 我的信息: the stored profile. The fields are assigned by the committed MyInfoActivity_ViewBinding.
 */
public class MyInfoActivity extends MvpActivity {

    TextView toolbarTitle;
    ImageView toolbarLeft;
    Toolbar toolbar;
    TextView myinfoZh;
    TextView myinfoName;
    TextView myinfoNum;
    TextView myinfoCard;
    TextView myinfoBankname;
    TextView myinfoAddress;
    TextView myinfoBankaddress;
    View toolbarXian;
    LinearLayout myinfoAddressKj;
    LinearLayout myinfoBankaddressKj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: MvpActivity's setContentView binds the views, so every field is null
        // before this call.
        setContentView(R.layout.activity_my_info);
        // The bound toolbar becomes the action bar, so this screen uses its own toolbar views
        // rather than initTitle.
        setSupportActionBar(toolbar);
        toolbarLeft.setBackgroundResource(R.mipmap.back_black);
        toolbarTitle.setText("我的信息");
        // Needs a stored login, since getUserInfo returns null when nobody is logged in; each
        // profile value goes into its text view as stored, with no formatting.
        LoginTes.DataBean.ProfileBean profile = spConfig.getUserInfo().getProfile();
        myinfoZh.setText(profile.getMobile());
        myinfoName.setText(profile.getName());
        myinfoNum.setText(profile.getCard_no());
        myinfoCard.setText(profile.getBank_no());
        myinfoBankname.setText(profile.getBank_name());
        myinfoAddress.setText(profile.getAddress());
        myinfoBankaddress.setText(profile.getBank_address());
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Closes the screen and returns to the one that opened it.
     */
    public void onViewClicked() {
        finish();
    }
}
