/*
 * Runs a card payment screen for one order. On creation it reads the order number and amount from
 * the intent extras, fills in the holder's name and ID from the stored profile, and posts the
 * order number to fetch the selectable banks. The user picks a bank, types the card number,
 * expiry, CVV and phone, and requests an SMS code. That request starts a 180-step countdown: a
 * Timer posts ticks to a Handler. Paying posts the order number and the typed code, and success
 * marks the stored profile as paid before opening the success screen. The code request, the
 * countdown and the error paths share isget, time and the timer fields, and every reset restores
 * all three together.
 */
package com.br.welviza.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.welviza.MyApp;
import com.br.welviza.R;
import com.br.welviza.appconfig.WebSite;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.bean.LoginTes;
import com.br.welviza.bean.entity.PayBankInfo;
import com.br.welviza.bean.entity.PayBankItem;
import com.br.welviza.bean.entity.RcodeInfo;
import com.br.welviza.netold.GsonRequest;
import com.br.welviza.netold.NetWorkUtil;
import com.br.welviza.utils.BaseTools;
import com.br.welviza.utils.GetMap;
import com.br.welviza.utils.PopWindowUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OnePayActivity extends MvpActivity implements View.OnClickListener {

    private TextView pay_money;
    private TextView pay_bankName;
    private TextView pay_user_name;
    private TextView pay_idCard;
    private EditText pay_bankCard;
    private EditText pay_bankTime;
    private EditText pay_bankCvv;
    private EditText pay_tel;
    private EditText pay_code;
    private TextView get_confirmation_tv;
    private String order_no;
    private String order_money;
    private TextView pay_no;
    private TextView pay_type;
    /**
     * Bank names for the picker, in the same order as banklist, so a picked position also selects
     * its bank code. It stays empty until the bank list arrives.
     */
    private String[] data = new String[0];
    private ArrayList<PayBankItem> banklist = new ArrayList<>();
    private PopWindowUtil popWindowUtil;
    private PopupWindow popupWindow;
    /**
     * Sent as bankCode with the SMS request. It is set from the first bank when the list loads,
     * and again whenever a bank is picked.
     */
    private String bank_code;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Steps left in the SMS countdown. 180 is both the start value and the value every reset path
     * restores.
     */
    private int time = 180;
    /**
     * True while a code request or its countdown is active. onClick checks it, so further taps do
     * nothing until a reset sets it back to false.
     */
    private Boolean isget = false;
    private ProgressDialog pbDialog;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Runs once per timer tick on the handler's thread, which lets it touch the label. Starting
     * from 180, the first tick shows 179. After 180 ticks time reaches 0, the timer stops and the
     * button text, time and isget are restored.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            time--;
            get_confirmation_tv.setText("短信验证(" + time + "s)");
            if (time == 0) {
                stopTimeMeter();
                get_confirmation_tv.setText("获取验证码");
                time = 180;
                isget = false;
            }
            return false;
        }
    };

    /**
     * The Timer thread only posts empty messages here, so every label change happens in callback
     * rather than on the timer thread.
     */
    private Handler handler = new Handler(callback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indentification);
        // Binding must come before initBar, because initBar uses the bound toolbar views.
        ButterKnife.bind(this);
        initBar();
        // The dialog is created before getBankList, which shows it. PayOrder later reuses it with
        // a different message.
        pbDialog = new ProgressDialog(this);
        pbDialog.setMessage("获取银行列表中...");
        // initView reads order_no from the extras, and getBankList needs that value for its
        // request, so this order must hold.
        initView();
        getBankList();
    }

    private void initBar() {
        setSupportActionBar(toolbar);
        toolbarLeft.setBackgroundResource(R.mipmap.back_black);
        // The cast assumes the back icon sits in a RelativeLayout. The margin of 30 is in pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarLeft.getLayoutParams();
        layoutParams.leftMargin = 30;
        toolbarLeft.setLayoutParams(layoutParams);
        toolbarTitle.setText("认证支付");
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used. Every request in this screen goes directly through Volley.
        return null;
    }

    void initView() {
        pay_no = (TextView) findViewById(R.id.pay_text_no);
        pay_type = (TextView) findViewById(R.id.pay_text_type);
        pay_money = (TextView) findViewById(R.id.pay_text_money);
        pay_bankName = (TextView) findViewById(R.id.pay_text_bank_name);
        pay_user_name = (TextView) findViewById(R.id.pay_edit_name);
        pay_idCard = (TextView) findViewById(R.id.pay_edit_idcart);
        pay_bankCard = (EditText) findViewById(R.id.pay_edit_bank);
        pay_bankTime = (EditText) findViewById(R.id.pay_edit_time);
        pay_bankCvv = (EditText) findViewById(R.id.pay_edit_cvv);
        pay_tel = (EditText) findViewById(R.id.pay_edit_tel);
        pay_code = (EditText) findViewById(R.id.confirmation_et);
        get_confirmation_tv = (TextView) findViewById(R.id.confirmation_code_tv);

        // A missing "sn" extra gives an empty order number. The money extra defaults to "0" and is
        // shown with a yen prefix.
        order_no = getIntent().getExtras().getString("sn", "");
        order_money = "￥ " + getIntent().getExtras().getString("money", "0");
        pay_no.setText(order_no);

        pay_money.setText(order_money);
        pay_type.setText("认证支付");
        // The name and ID fields are filled from the stored profile, and isNext later requires
        // both to be non-blank.
        pay_user_name.setText(spConfig.getUserInfo().getProfile().getName());
        pay_idCard.setText(spConfig.getUserInfo().getProfile().getCard_no());

        findViewById(R.id.pay_text_pay).setOnClickListener(this);
        findViewById(R.id.confirmation_code_tv).setOnClickListener(this);
        pay_bankName.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_text_pay:
                // The full check, including the typed SMS code, must pass before the payment
                // request is sent.
                if (isNext(true)) {
                    PayOrder();
                }
                break;
            case R.id.confirmation_code_tv:
                if (!isget) {
                    isget = true;
                    getIdentifyingCode();
                }
                break;
            case R.id.pay_text_bank_name:
                // A new picker is built on each tap from the current data array. Before the bank
                // list loads, that array is still empty.
                popWindowUtil = new PopWindowUtil(this, data, new PopWindowUtil.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        pay_bankName.setText(data[position]);
                        bank_code = banklist.get(position).getBankCode();
                        popWindowUtil.dismiss();
                    }
                });
                popupWindow = popWindowUtil.getmPopupWindow();
                popupWindow.setWidth(pay_bankName.getWidth());
                // The popup height is half the window height minus 50; a height of 1920 gives 910.
                // Its width matches the bank name field.
                popupWindow.setHeight(BaseTools.getWindowsHeigth(this) / 2 - 50);
                popupWindow.showAsDropDown(pay_bankName, 0, 5);
                break;
        }

    }

    private void getBankList() {
        pbDialog.show();
        RequestQueue queue = MyApp.myApp.getRequestQueue();

        // GetMap supplies the base parameters, and each request here adds its own fields on top.
        Map<String, String> map = GetMap.getMap(this);

        map.put("order_sn", order_no);

        GsonRequest<PayBankInfo> request = new GsonRequest<PayBankInfo>(Request.Method.POST,
                WebSite.SUMAPAY_URL, PayBankInfo.class,

                new Response.Listener<PayBankInfo>() {
                    @Override
                    public void onResponse(PayBankInfo info) {
                        pbDialog.dismiss();
                        // Only a result code of "10000" loads the banks. Any other code just shows
                        // the server's message.
                        if (info.getResult().getCode().equals("10000")) {
                            banklist = info.getData().getCredit().getBankList();
                            if (banklist != null && banklist.size() > 0) {
                                data = new String[banklist.size()];
                                for (int i = 0; i < banklist.size(); i++) {
                                    data[i] = banklist.get(i).getBankName();
                                }

                                // The first bank is shown and used by default, until a bank is
                                // picked from the popup.
                                pay_bankName.setText(data[0]);
                                bank_code = banklist.get(0).getBankCode();
                            }
                        } else {
                            ShowToast(OnePayActivity.this, info.getResult().getMsg());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbDialog.dismiss();
                ShowToast(OnePayActivity.this, "网络请求失败");
            }
        }, map);
        queue.add(request);

    }

    private void getIdentifyingCode() {
        // isNext(false) checks every field except the SMS code, because no code exists yet at this
        // point.
        String phone = pay_tel.getText().toString();
        if (isNext(false)) {
            // The label shows the full 180 first; the timer's immediate first tick then changes it
            // to 179.
            get_confirmation_tv.setText("短信验证(" + time + "s)");
            Toast.makeText(this, getResources().getString(R.string.send_hint), Toast.LENGTH_SHORT).show();
            // The countdown starts before the request is queued; the error paths below stop it and
            // reset the label and isget.
            timeMeter();
            RequestQueue queue = MyApp.myApp.getRequestQueue();
            Map<String, String> map = GetMap.getMap(this);
            map.put("order_sn", order_no);
            map.put("name", pay_user_name.getText().toString());
            map.put("mobile", phone);
            map.put("credit_no", pay_bankCard.getText().toString());
            map.put("validDate", pay_bankTime.getText().toString());
            map.put("credit_cvv", pay_bankCvv.getText().toString());
            map.put("card_no", pay_idCard.getText().toString());
            map.put("bankCode", bank_code);
            map.put("bankCardType", "1");//信用卡
            GsonRequest<RcodeInfo> request = new GsonRequest<RcodeInfo>(Request.Method.POST,
                    WebSite.SENDCODE_URL, RcodeInfo.class,
                    new Response.Listener<RcodeInfo>() {
                        @Override
                        public void onResponse(RcodeInfo info) {
                            // On success the countdown keeps running, so the button stays locked
                            // until it expires. Only failures reset it early.
                            if (info.getResult().getCode().equals("10000")) {
                            } else {
                                ShowToast(OnePayActivity.this, info.getResult().getMsg());
                                stopTimeMeter();
                                time = 180;
                                get_confirmation_tv.setText("获取验证码");
                                isget = false;
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    stopTimeMeter();
                    time = 180;
                    get_confirmation_tv.setText("获取验证码");
                    isget = false;
                }
            }, map);
            queue.add(request);

        } else {
            // onClick already set isget to true, so a failed field check must clear it, or the
            // button would stay locked.
            isget = false;
        }

    }

    /**
     * Sends only the order number and the typed code. The card details went with the SMS request.
     */
    private void PayOrder() {
        pbDialog.setMessage("支付请求中...");
        pbDialog.show();
        RequestQueue queue = MyApp.myApp.getRequestQueue();
        Map<String, String> map = GetMap.getMap(this);
        map.put("order_sn", order_no);
        map.put("code", pay_code.getText().toString());
        GsonRequest<RcodeInfo> request = new GsonRequest<RcodeInfo>(Request.Method.POST,
                WebSite.Pay_Order_URL, RcodeInfo.class,
                new Response.Listener<RcodeInfo>() {
                    @Override
                    public void onResponse(RcodeInfo info) {
                        pbDialog.dismiss();
                        if (info.getResult().getCode().equals("10000")) {
                            // Marks the cached profile as paid by setting is_pay to "1" and saving
                            // it back.
                            LoginTes.DataBean loginDate = spConfig.getUserInfo();
                            LoginTes.DataBean.ProfileBean user_info = loginDate.getProfile();
                            user_info.setIs_pay("1");
                            loginDate.setProfile(user_info);
                            spConfig.saveUserInfo(loginDate);
                            Bundle bundle = new Bundle();
                            // The raw money extra is passed on, without the yen prefix used in the
                            // label.
                            bundle.putString("money", getIntent().getExtras().getString("money", "0"));
                            startIntentPost(OnePayActivity.this, Pay_successActivity.class, bundle);
                            finish();
                        } else {
                            ShowToast(OnePayActivity.this, info.getResult().getMsg());
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed payment stops the countdown and re-enables the code button so a new
                // code can be requested.
                stopTimeMeter();
                time = 180;
                get_confirmation_tv.setText("获取验证码");
                isget = false;
                pbDialog.dismiss();
            }
        }, map);
        // A 500000 ms timeout with zero retries means Volley sends the payment once and waits up
        // to 500 seconds for a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private void timeMeter() {
        // A fresh Timer is created on each start. stopTimeMeter cancels and clears it so it does
        // not keep running.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        // A delay of 0 and a period of 1000 ms give one tick right away and then one tick every
        // second.
        timer.schedule(timerTask, 0, 1000);
    }

    private void stopTimeMeter() {
        // Calling this before any start, or a second time, does nothing, because timer is already
        // null.
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            // A tick already posted must not change the label after the stop.
            handler.removeMessages(0);
        }
    }

    /**
     * Checks the fields in a fixed order, shows a toast for the first one that fails, and returns
     * false.
     */
    private Boolean isNext(Boolean isCode) {
        if (pay_bankCard.getText().toString().trim().equals("")) {
            ShowToast(this, "请输入正确银行卡号");
            return false;
        }

        if (pay_user_name.getText().toString().trim().equals("")) {
            ShowToast(this, "请输入正确姓名");
            return false;
        }

        if (pay_idCard.getText().toString().trim().equals("")) {
            ShowToast(this, "请输入正确身份证号");
            return false;
        }

        // The phone number must be exactly 11 characters after trimming, so a ten-digit entry is
        // rejected.
        if (pay_tel.getText().toString().trim().equals("") || pay_tel.getText().toString().trim().length() != 11) {
            ShowToast(this, "请输入正确手机号");
            return false;
        }

        // The expiry must be exactly 4 characters, and the CVV check below requires exactly 3.
        if (pay_bankTime.getText().toString().trim().equals("") || pay_bankTime.getText().toString().trim().length() != 4) {
            ShowToast(this, "请输入正确有效期");
            return false;
        }

        if (pay_bankCvv.getText().toString().trim().equals("") || pay_bankCvv.getText().toString().trim().length() != 3) {
            ShowToast(this, "请输入正确CVV2码");
            return false;
        }

        // The SMS code is required only when isCode is true, which is the case for the pay button.
        if (isCode && pay_code.getText().toString().trim().equals("")) {
            ShowToast(this, "请输入验证码");
            return false;
        }

        // Connectivity is checked last, so field errors are reported first even when the device is
        // offline.
        if (!NetWorkUtil.isNetworkConnected(this)) {
            ShowToast(this, "网络没有连接");
            return false;
        }

        return true;
    }

    @OnClick(R.id.toolbar_left)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so the timer thread no longer posts ticks after the activity is
        // gone.
        stopTimeMeter();
        super.onDestroy();
    }
}
