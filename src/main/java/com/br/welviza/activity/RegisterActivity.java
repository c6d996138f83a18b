/*
 * Drives one screen that serves both new-account registration and password reset, chosen by the
 * "register" int extra, where 1 means reset. A submit click first validates the form into the
 * phone, code and password fields, then asks the location client for a fix. Its listener stores
 * any location in spConfig and only then builds a request map for RegisterPresenter. The code
 * button starts a 60-second MyCountDownTimer before the request. The presenter callbacks either
 * finish the screen on a success code or reset the timer and button so the user can try again.
 */
package com.br.welviza.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.br.welviza.R;
import com.br.welviza.appconfig.AppConfig;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.bean.entity.BaseData;
import com.br.welviza.bean.entity.CodeData;
import com.br.welviza.contract.RegisterContract;
import com.br.welviza.presenter.RegisterPresenter;
import com.br.welviza.utils.GetMap;
import com.br.welviza.utils.GetMsgCodeUtil;
import com.br.welviza.utils.LocationUtil;

import java.util.Map;

/**
 * 注册界面
 */
public class RegisterActivity extends MvpActivity<RegisterPresenter> implements RegisterContract.View {

    @BindView(R.id.register_phone)
    EditText registerPhone;
    @BindView(R.id.register_yzm)
    EditText registerYzm;
    @BindView(R.id.register_getcode)
    TextView registerGetcode;
    @BindView(R.id.register_pwd)
    EditText registerPwd;
    @BindView(R.id.register_pwd1)
    EditText registerPwd1;
    @BindView(R.id.register_ok)
    Button registerOk;
    @BindView(R.id.protocal_img_select)
    ImageView protocalImgSelect;
    @BindView(R.id.text_protocal)
    TextView textProtocal;
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_bg)
    RelativeLayout toolbarBg;
    @BindView(R.id.layout_password_again)
    LinearLayout layoutPasswordAgain;
    @BindView(R.id.register_share_name)
    EditText registerShareName;
    @BindView(R.id.linear_share_tel)
    LinearLayout linearShareTel;
    /**
     * Starts true so the agreement box begins ticked; initView sets the matching select_up image,
     * and check() refuses to register while this is false.
     */
    private boolean isAgree = true;
    /**
     * A new timer is built on every accepted code request, and the code callbacks and onDestroy
     * act on the latest one.
     */
    private MyCountDownTimer myCountDownTimer;

    //忘记密码标志位
    private int flag;
    /**
     * Filled from the form by check(), check2() or getIdentifyingCode(), then read by register()
     * and forgetPassword(), which run later from the location callback.
     */
    private String phone;
    private String password;
    private String identifyingCode;
    private String repassword;
    private String share_tel;


    /**
     * Taken from the LocationUtil singleton only after a submit passes validation, so it stays
     * null until then.
     */
    private AMapLocationClient aMapLocation;
    private AMapLocationListener aMapLocationListener;
    @BindView(R.id.protocal_select)
    LinearLayout protocal_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Binding must run before initBar and initView, because both dereference the bound views.
        ButterKnife.bind(this);
        initBar();
        initView();
    }

    private void initBar() {
        setSupportActionBar(toolbar);
        toolbarLeft.setBackgroundResource(R.mipmap.back_x);
        // The cast holds only while toolbarLeft sits inside a RelativeLayout; the existing params
        // are edited to add a 30-pixel left margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarLeft.getLayoutParams();
        layoutParams.leftMargin = 30;
        toolbarLeft.setLayoutParams(layoutParams);
        toolbarBg.setBackgroundColor(Color.WHITE);
    }

    private void initView() {
        // Any value other than 1, including the default 0 when the key is absent, gives the
        // registration layout.
        flag = getIntent().getExtras().getInt("register", 0);
        protocalImgSelect.setBackgroundResource(R.mipmap.select_up);
        // Reset mode hides the invite-phone row and the agreement checkbox and shows the
        // confirm-password row; registration does the reverse.
        if (flag == 1) {
            toolbarTitle.setText("忘记密码");
            registerOk.setText("确定");
            findViewById(R.id.linear_share_tel).setVisibility(View.GONE);
            linearShareTel.setVisibility(View.GONE);
            layoutPasswordAgain.setVisibility(View.VISIBLE);
            protocal_select.setVisibility(View.GONE);
        } else {
            toolbarTitle.setText("快速注册");
            registerOk.setText("注册");
            layoutPasswordAgain.setVisibility(View.GONE);
            linearShareTel.setVisibility(View.VISIBLE);
            protocal_select.setVisibility(View.VISIBLE);
        }
        // When app_name equals this particular name, the invite phone is fixed to a preset value
        // and locked, the same value register() sends.
        if (getResources().getString(R.string.app_name).equals("乐享钱包商务版")) {
            registerShareName.setText("10000000000");
            registerShareName.setEnabled(false);
        }
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    @OnClick({R.id.protocal_img_select, R.id.text_protocal, R.id.register_getcode, R.id.register_ok, R.id.toolbar_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.protocal_img_select:
                // Flips the agreement state and swaps the checkbox image to match it.
                if (isAgree) {
                    isAgree = false;
                    protocalImgSelect.setBackgroundResource(R.mipmap.select);
                } else {
                    isAgree = true;
                    protocalImgSelect.setBackgroundResource(R.mipmap.select_up);
                }
                break;
            case R.id.text_protocal:
                Bundle bundle = new Bundle();
                // The agreement page address is built from AppConfig.SERVER_HOST and
                // AppConfig.PFID and opened in MyWeiViewActivity with a title.
                String url = AppConfig.SERVER_HOST + "wap.php/web/user_agreement/id/1/pfid/" + AppConfig.PFID;
                bundle.putString("url", url);
                bundle.putString("title", "用户注册协议");
                startIntentPost(RegisterActivity.this, MyWeiViewActivity.class, bundle);
                break;
            case R.id.register_getcode:
                // Only emptiness is checked here; the 11-digit rule is applied at submit.
                if (registerPhone.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();

                } else {
                    // 60000 ms with 1000 ms ticks gives a 60-second countdown that keeps the
                    // button disabled; it starts before the request so a failure callback can
                    // cancel it.
                    myCountDownTimer = new MyCountDownTimer(60000, 1000);
                    myCountDownTimer.start();
                    getIdentifyingCode();
                }
                break;
            case R.id.register_ok:

                // The mode picks which validator and which request run, and both requests are sent
                // only from inside a location callback.
                if (flag == 1) {

                    if (check2()) {
                        //忘记密码
                        getLocationForgetPwd();

                    }

                } else {

                    if (check()) {


                        getLocation();

                    }

                }


                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * 获取定位信息 忘记密码
     */
    private void getLocationForgetPwd() {
        Log.e("3342342", "234234234234234");
        // The listener is the only path to forgetPassword(), so nothing is submitted until the
        // client reports, with or without a location.
        aMapLocation = LocationUtil.getInstance().getAMapLocationClient(this);
        aMapLocation.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A non-null fix overwrites the stored latitude, longitude and address; a null one
                // leaves spConfig unchanged before sending.
                if (aMapLocation != null) {
                    double latitude = aMapLocation.getLatitude();//获取纬度
                    double longitude = aMapLocation.getLongitude();//获取经度
                    String address = aMapLocation.getAddress();//当前具体的街道位置
                    spConfig.saveLatLon(latitude, longitude, address);
                    forgetPassword();
                } else {
                    forgetPassword();
                }
            }
        });
    }

    /**
     * 获取定位信息 注册
     */
    private void getLocation() {
        // Same flow as the reset path, but the listener is also kept in aMapLocationListener, and
        // register() reads the coordinates back from spConfig.
        aMapLocation = LocationUtil.getInstance().getAMapLocationClient(RegisterActivity.this);
        aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    double latitude = aMapLocation.getLatitude();//获取纬度
                    double longitude = aMapLocation.getLongitude();//获取经度
                    String address = aMapLocation.getAddress();//当前具体的街道位置
                    spConfig.saveLatLon(latitude, longitude, address);
                    register();
                } else {
                    register();
                }
            }
        };
        aMapLocation.setLocationListener(aMapLocationListener);
    }

    @Override
    protected void onDestroy() {
        // Null when no location was asked for.
        if(aMapLocation!=null){
            aMapLocation.onDestroy();
        }
        // Cancelling stops onTick from updating the button after the screen is gone.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 忘记密码
     */
    private void forgetPassword() {
        Log.e("555555555", "555555555555555");
        // Starts from the map GetMap.getMap returns and adds only the reset fields; no location
        // keys are sent on this path.
        Map<String, String> map = GetMap.getMap(this);
        map.put("mobile", phone);
        map.put("code", identifyingCode);
        map.put("password", password);
        mvpPresenter.forgetPwd(map);
    }

    /**
     * 注册
     */
    private void register() {
        // The invite phone is read again at send time instead of reusing check()'s value, and is
        // forced to the preset value for that one app_name.
        if (getResources().getString(R.string.app_name).equals("乐享钱包商务版")) {
            share_tel = "10000000000";
        } else {
            share_tel = registerShareName.getText().toString().trim();
        }
        Map<String, String> map = GetMap.getMap(this);
        map.put("invite_mobile", share_tel);
        map.put("mobile", phone);
        map.put("code", identifyingCode);
        map.put("password", password);
        // The coordinates are read from spConfig under is_keep_lat and is_keep_lon, which the
        // listener updated just before this call whenever it had a fix.
        map.put("latitude", spConfig.getLatLon().get("is_keep_lat"));
        map.put("longitude", spConfig.getLatLon().get("is_keep_lon"));
        mvpPresenter.register(map);
    }

    /**
     * 获取验证码
     */
    private void getIdentifyingCode() {
        // Stores the phone, though check() and check2() overwrite it again from the field at
        // submit.
        phone = registerPhone.getText().toString();
        Map<String, String> map = GetMap.getMap(this);
        map.put("mobile", phone);
        map.put("is_app", "1");
        // The screen mode is passed along with the request.
        mvpPresenter.getCode(map, flag);
    }

    /**
     * 校验注册
     */
    private boolean check() {
        // This local shadows the mode field, so inside check() "flag" is only the pass/fail
        // result.
        boolean flag = false;
        phone = registerPhone.getText().toString();
        identifyingCode = registerYzm.getText().toString();
        password = registerPwd.getText().toString();
        share_tel = registerShareName.getText().toString().trim();
        // Rules run in order and only the first failing one shows a toast; for example, a 10-digit
        // phone stops at the length rule even when later fields are empty.
        if (phone.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.please_input_phone), Toast.LENGTH_SHORT).show();
        } else if (phone.length() != 11) {
            Toast.makeText(this, getResources().getString(R.string.correct_phone), Toast.LENGTH_SHORT).show();
        } else if (identifyingCode.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.please_input_identifing_code), Toast.LENGTH_SHORT).show();
        } else if (password.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.password_not_empty), Toast.LENGTH_SHORT).show();
        } else if (share_tel.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.correct_share_phone), Toast.LENGTH_SHORT).show();
        } else if (!isAgree) {
            Toast.makeText(this, "请同意注册协议", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * 校验忘记密码
     */
    private boolean check2() {
        // Shadows the mode field as in check(); no invite phone or agreement is needed here, but
        // both password fields must match exactly.
        boolean flag = false;
        phone = registerPhone.getText().toString();
        identifyingCode = registerYzm.getText().toString();
        password = registerPwd.getText().toString();
        repassword = registerPwd1.getText().toString();
        if (phone.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.please_input_phone), Toast.LENGTH_SHORT).show();
        } else if (phone.length() != 11) {
            Toast.makeText(this, getResources().getString(R.string.correct_phone), Toast.LENGTH_SHORT).show();
        } else if (identifyingCode.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.please_input_identifing_code), Toast.LENGTH_SHORT).show();
        } else if (password.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.password_not_empty), Toast.LENGTH_SHORT).show();
        } else if (!password.equals(repassword)) {
            Toast.makeText(this, getResources().getString(R.string.password_differ), Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }


    @Override
    public void getCodeSuccess(CodeData model) {
        // A non-success code is handled like a failure: the button is made clickable again and the
        // countdown is stopped.
        if (GetMsgCodeUtil.getInstance().isSucceed(model.getResult().getCode())) {
            ShowToast(this, "验证码已成功下发");
        } else {
            ShowToast(this, model.getResult().getMsg());
            registerGetcode.setClickable(true);
            myCountDownTimer.cancel();
            // cancel() does not run onFinish, so it is called directly to restore the retry label.
            myCountDownTimer.onFinish();
        }
    }

    @Override
    public void getCodeFail(String msg) {
        ShowToast(this, msg);
        registerGetcode.setClickable(true);
        myCountDownTimer.cancel();
        myCountDownTimer.onFinish();
    }

    @Override
    public void forgetPwdSuccess(BaseData model) {
        // Only a success code closes the screen; otherwise the server message is shown and the
        // form stays open for another try.
        if (GetMsgCodeUtil.getInstance().isSucceed(model.getResult().getCode())) {
            ShowToast(this, model.getResult().getMsg());
            finish();
        } else {
            ShowToast(this, model.getResult().getMsg());
        }
    }

    @Override
    public void forgetPwdFail(String msg) {
        ShowToast(this, msg);
    }

    @Override
    public void registerSuccess(BaseData model) {
        if (GetMsgCodeUtil.getInstance().isSucceed(model.getResult().getCode())) {
            ShowToast(this, model.getResult().getMsg());
            finish();
        } else {
            ShowToast(this, model.getResult().getMsg());
        }
    }

    @Override
    public void registerFail(String msg) {
        ShowToast(this, msg);
    }

    /**
     * Drives the code button's label and clickability from the countdown started in onViewClicked.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            registerGetcode.setClickable(false);
            // Integer division truncates; for example, 59400 ms left shows 59.
            registerGetcode.setText(millisUntilFinished / 1000 + "秒后重新获取");

        }

        @Override
        public void onFinish() {
            // Also reached by hand from the code callbacks after cancel().
            registerGetcode.setText("重新获取验证码");
            registerGetcode.setClickable(true);
        }
    }
}
