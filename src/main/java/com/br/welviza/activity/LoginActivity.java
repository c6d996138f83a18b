/*
 * Login screen: checks that phone and password are filled in, then posts them with the common form
 * fields to WebSite.LOGIN through the app's Volley queue. On a success code it stores the returned
 * user data in SPConfig before opening MainActivity. Register and forgot-password both open
 * RegisterActivity and are told apart by one extra.
 */
package com.br.welviza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.br.welviza.MyApp;
import com.br.welviza.R;
import com.br.welviza.appconfig.WebSite;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.bean.LoginTes;
import com.br.welviza.netold.GsonRequest;
import com.br.welviza.utils.GetMap;
import com.br.welviza.utils.GetMsgCodeUtil;

import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends MvpActivity implements View.OnClickListener {

    private EditText loginPhone;
    private EditText loginPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.toolbar_title)).setText("登录");
        findViewById(R.id.toolbar_back).setVisibility(View.GONE);
        loginPhone = findViewById(R.id.login_phone);
        loginPwd = findViewById(R.id.login_pwd);
        findViewById(R.id.login_ok).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_forget).setOnClickListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_ok:
                login();
                break;
            case R.id.login_register:
                openRegister(0);
                break;
            case R.id.login_forget:
                openRegister(1);
                break;
        }
    }

    /**
     * Passes "register" as 0 for signing up and as 1 for a forgotten password, the two values
     * onClick uses.
     */
    private void openRegister(int register) {
        Bundle bundle = new Bundle();
        bundle.putInt("register", register);
        startIntentPost(mActivity, RegisterActivity.class, bundle);
    }

    /**
     * Stops at the first empty field with a toast and sends nothing.
     */
    private void login() {
        // Only the phone is trimmed; spaces typed in the password are sent as they are.
        String phone = loginPhone.getText().toString().trim();
        String password = loginPwd.getText().toString();
        if (phone.equals("")) {
            ShowToast(this, getResources().getString(R.string.please_input_phone));
            return;
        }
        if (password.equals("")) {
            ShowToast(this, getResources().getString(R.string.password_not_empty));
            return;
        }
        // Starts from GetMap's shared request fields and adds the two credentials.
        Map<String, String> map = GetMap.getMap(this);
        map.put("mobile", phone);
        map.put("password", password);
        MyApp.myApp.getRequestQueue().add(new GsonRequest<>(Request.Method.POST, WebSite.LOGIN, LoginTes.class,
                model -> {
                    // GetMsgCodeUtil judges the code. On success the data is saved under
                    // SPConfig's "userInfo", which other screens read as the current login, and
                    // this screen finishes so that back does not return to it.
                    if (GetMsgCodeUtil.getInstance().isSucceed(model.getResult().getCode())) {
                        spConfig.saveUserInfo(model.getData());
                        startIntent(mActivity, MainActivity.class);
                        finish();
                    } else {
                        ShowToast(mActivity, model.getResult().getMsg());
                    }
                }, error -> ShowToast(mActivity, error.toString()), map));
    }
}
