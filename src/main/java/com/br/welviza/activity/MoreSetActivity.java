/*
 * Shows a settings screen with the app version, two notification toggles read from the cached user
 * profile, links for changing the password, settlement card and phone number, and a logout entry.
 * onCreate binds the views with ButterKnife, then initBar and initView fill in the toolbar and the
 * toggle states. A click on a toggle flips frbos or skbos, swaps the switch image at once and
 * sends the new value through updateStatus to MoreSetPresenter. The presenter answers through
 * setSuccess or setFail. Logout goes through a confirm dialog that resets the push tags, clears
 * the stored user and returns to LoginActivity.
 */
package com.br.welviza.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.br.welviza.MyApp;
import com.br.welviza.R;
import com.br.welviza.appconfig.AppConfig;
import com.br.welviza.appconfig.SPConfig;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.bean.LoginTes;
import com.br.welviza.bean.entity.BaseData;
import com.br.welviza.contract.MoreSetContract;
import com.br.welviza.presenter.MoreSetPresenter;
import com.br.welviza.utils.DialogUtil;
import com.br.welviza.utils.GetMap;
import com.br.welviza.utils.GetMsgCodeUtil;
import com.example.xlib.utils.PackageUtils;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MoreSetActivity extends MvpActivity<MoreSetPresenter> implements MoreSetContract.View {
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_bg)
    RelativeLayout toolbarBg;
    @BindView(R.id.moreset_changepwd)
    LinearLayout moresetChangepwd;
    @BindView(R.id.moreset_ghjsk)
    LinearLayout moresetGhjsk;
    @BindView(R.id.moreset_frts)
    LinearLayout moresetFrts;
    @BindView(R.id.moreset_skts)
    LinearLayout moresetSkts;
    @BindView(R.id.moreset_bbh)
    TextView moresetBbh;
    @BindView(R.id.moreset_exit)
    LinearLayout moresetExit;
    @BindView(R.id.moreset_frts_img)
    ImageView moresetFrtsImg;
    @BindView(R.id.moreset_skts_img)
    ImageView moresetSktsImg;
    @BindView(R.id.moreset_ghphone)
    LinearLayout moresetGhphone;
    /**
     * Current on/off state of the moreset_frts toggle. initView seeds it from profile split_notice
     * == "1", and each click flips it.
     */
    private boolean frbos;
    /**
     * Current on/off state of the moreset_skts toggle. initView seeds it from profile
     * payment_notice == "1", and each click flips it.
     */
    private boolean skbos;
    /**
     * Tag labels indexed by profile status. confirm() parses the status string and uses it
     * directly as the index, so "3" selects status[3]; "-1" is mapped to index 4.
     */
    private String[] status = {"未审核", "已开通", "信息不全", "初审通过", "冻结"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreset);
        // Views must be bound before initBar and initView touch the toolbar and toggle fields.
        ButterKnife.bind(this);
        initBar();
        initView();
    }

    private void initBar() {
        setSupportActionBar(toolbar);
        toolbarLeft.setBackgroundResource(R.mipmap.back_black);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarLeft.getLayoutParams();
        // The margin is set in raw pixels (30), not dp.
        layoutParams.leftMargin = 30;
        toolbarLeft.setLayoutParams(layoutParams);
        toolbarTitle.setText("更多设置");
    }

    private void initView() {
        // Reads the version from SPConfig's map under key "versionname", so a stored "1.2" shows
        // as V1.2.
        moresetBbh.setText("当前版本：V" + SPConfig.getInstance(this).getVersionNameInfo().get("versionname"));
        // If reading the cached profile throws, for example because no user is stored, the
        // exception is caught and both flags keep their default false.
        try {
            // Only "1" counts as enabled; any other value, including "0", shows the off image.
            if (spConfig.getUserInfo().getProfile().getSplit_notice().equals("1")) {
                moresetFrtsImg.setImageResource(R.mipmap.bt_kai);
                frbos = true;
            } else {
                moresetFrtsImg.setImageResource(R.mipmap.bt_guan);
                frbos = false;
            }
            if (spConfig.getUserInfo().getProfile().getPayment_notice().equals("1")) {
                moresetSktsImg.setImageResource(R.mipmap.bt_kai);
                skbos = true;
            } else {
                moresetSktsImg.setImageResource(R.mipmap.bt_guan);
                skbos = false;
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected MoreSetPresenter createPresenter() {
        return new MoreSetPresenter(this);
    }

    @OnClick({R.id.toolbar_back, R.id.moreset_changepwd, R.id.moreset_exit, R.id.moreset_frts, R.id.moreset_skts, R.id.moreset_ghjsk,R.id.moreset_ghphone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.moreset_changepwd:
                startIntent(mActivity, ChangePwdActivity.class);
                break;
            case R.id.moreset_exit:
                dialog();
                break;
            case R.id.moreset_frts:
                // The switch image changes before the server answers; updateStatus then sends the
                // new flag.
                frbos = !frbos;
                if (frbos) {
                    moresetFrtsImg.setImageResource(R.mipmap.bt_kai);
                } else {
                    moresetFrtsImg.setImageResource(R.mipmap.bt_guan);
                }
                // Type "1" makes updateStatus read frbos; type "2" below makes it read skbos.
                updateStatus("1");
                break;
            case R.id.moreset_skts:
                skbos = !skbos;
                if (skbos) {
                    moresetSktsImg.setImageResource(R.mipmap.bt_kai);
                } else {
                    moresetSktsImg.setImageResource(R.mipmap.bt_guan);
                }
                updateStatus("2");
                break;
            case R.id.moreset_ghjsk:
                Bundle bundle3 = new Bundle();
                bundle3.putString("url", spConfig.getUserInfo().getGlobal().getChange_bankcard_url() + "&pfid=" + AppConfig.PFID + "&usid=" + spConfig.getUserInfo().getProfile().getId() + "&url_scheme=yunfu://" + PackageUtils.getAppProcessName(this) + "/jump2");
                bundle3.putString("title", "更换结算卡");
                Log.e("1111111111111", spConfig.getUserInfo().getGlobal().getChange_bankcard_url() + "&pfid=" + AppConfig.PFID + "&usid=" + spConfig.getUserInfo().getProfile().getId() + "&url_scheme=yunfu://" + PackageUtils.getAppProcessName(this) + "/jump2");
                startIntentPost(mActivity, ChangeBankWebViewActivity.class, bundle3);
                break;
            case R.id.moreset_ghphone:
                Bundle bundle = new Bundle();
                // The phone-change page opens in the same web view activity, with the stored URL
                // passed unchanged.
                bundle.putString("url", spConfig.getUserInfo().getGlobal().getChange_mobile_url());
                bundle.putString("title", "更换手机号");
                startIntentPost(mActivity, ChangeBankWebViewActivity.class, bundle);
                break;
        }

    }

    /**
     * Shows the logout confirmation. All teardown happens in confirm(); cancel does nothing.
     */
    private void dialog() {
        DialogUtil dialogUtil = new DialogUtil(this, "退出", 2, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                //设置标签
                final LoginTes.DataBean dataBean = spConfig.getUserInfo();
                // The tags are the user's level name plus a status label. TreeSet keeps them
                // sorted and without duplicates.
                Set<String> stag = new TreeSet<String>();
                stag.add(dataBean.getProfile().getLevel().getName());
                String sta = dataBean.getProfile().getStatus();
                // Status "-1" has no slot of its own and shares the label at index 4.
                if (sta.equals("-1")) {
                    stag.add(status[4]);
                } else {
                    stag.add(status[Integer.parseInt(sta)]);
                }
                // Registers an empty alias and the tag set with JPush. The callback result is
                // ignored.
                JPushInterface.setAliasAndTags(getApplicationContext(), "", stag, new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });
                // Stored user info is cleared only after the tag code above has read it.
                spConfig.clearUserInfo();
                //重置 IsYf 标记
                SharedPreferences yfsp = getSharedPreferences("IsYf", MODE_PRIVATE);
                // commit() writes synchronously, so the flag is already false before LoginActivity
                // starts.
                yfsp.edit().putBoolean("IsYf", false).commit();
                // Restores PFID to the app's default resource value, replacing any value set
                // during the session.
                AppConfig.PFID = MyApp.myApp.getResources().getString(R.string.pfid);
                startIntent(mActivity, LoginActivity.class);
                finish();
            }

            @Override
            public void cancle() {

            }
        });
        TextView textView = new TextView(this);
        textView.setText("确定退出吗？");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(textView);
    }

    /**
     * Builds the request map from GetMap's common fields plus notice_auth and type. For example,
     * turning the payment toggle on sends type "2" and notice_auth "1".
     */
    private void updateStatus(String type) {
        Map<String, String> sign = GetMap.getMap(this);

        if (type.equals("1")) {
            if (frbos) {
                sign.put("notice_auth", "1");
            } else {
                sign.put("notice_auth", "0");
            }
        } else {
            if (skbos) {
                sign.put("notice_auth", "1");
            } else {
                sign.put("notice_auth", "0");
            }
        }
        sign.put("type", type);
        // The presenter sends the request and reports back through setSuccess or setFail.
        mvpPresenter.setSign(sign);
    }

    @Override
    public void setSuccess(BaseData model) {
        // On a non-success code, the message text decides the reaction. An empty-data message gets
        // a fixed toast, any other message is toasted as is, and a login-expired message also
        // opens the re-login dialog.
        if (!GetMsgCodeUtil.getInstance().isSucceed(model.getResult().getCode())) {
            String msg = model.getResult().getMsg();
            if (msg.contains("数据为空")) {
                ShowToast(mActivity, "查无数据");
            } else {
                ShowToast(mActivity, msg);
                if (msg.contains("登录失效")) {
                    ShowLoginDialog("登录失效，请重新登录");
                }
            }
        } else {
            ShowToast(this, "设置成功");
        }
    }

    @Override
    public void setFail(String msg) {
        // Failures from the presenter only show the message as a toast.
        ShowToast(this, msg);
    }

}
