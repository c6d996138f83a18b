/*
 * Builds the wallet screen: a banner pager sized from the screen width and filled from cached ad
 * data, and a set of tiles that open payment, account, bill, merchant, profit and rate screens.
 * Each time the fragment starts, it posts an update check and queues a task that reads the cached
 * user info. That task decides whether to show the merchant tile, a verification prompt and a
 * chain of server alert messages. The two payment tiles first run isPay, which sets isJump from
 * the profile status and may show a dialog; the tile navigates only when isJump is left true. The
 * dialogs clear the global flags MyApp.isDiglog and MyApp.isDiglog2, so later onStart calls skip
 * those prompts while the flags stay false, and the fields index, isShow and isSure track progress
 * through the message chain.
 */
package com.br.welviza.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.br.welviza.activity.BillActivity;
import com.br.welviza.activity.InputMoneyActivity;
import com.br.welviza.activity.MyAccountActivity;
import com.br.welviza.activity.MyCertificateActivity;
import com.br.welviza.activity.MyDataNewActivity;
import com.br.welviza.activity.MyDataNewWayActivity;
import com.br.welviza.activity.MyMerchantActivity;
import com.br.welviza.activity.MyProfitActivity;
import com.br.welviza.activity.MyRateActivity;
import com.br.welviza.activity.MyWeiViewActivity;
import com.br.welviza.activity.My_Info_ListActivityOld;
import com.br.welviza.appconfig.SPConfig;
import com.br.welviza.appconfig.WebSite;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpFragment;
import com.br.welviza.bean.BannerModelBean;
import com.br.welviza.bean.LoginTes;
import com.br.welviza.bean.entity.UpdataAppInfo;
import com.br.welviza.bean.entity.updataData;
import com.br.welviza.netold.GsonRequest;
import com.br.welviza.utils.BaseTools;
import com.br.welviza.utils.DialogUtil;
import com.br.welviza.utils.GetMap;
import com.example.xlib.pager.ImageShowBar;
import com.example.xlib.utils.OnclickItem;
import com.example.xlib.utils.PackageUtils;
import com.example.xlib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Map;

public class WalletFragment extends MvpFragment {


    /**
     * Root view inflated once and kept for the fragment's life; onCreateView hands it back on
     * every view recreation, and onDestroyView detaches it from its old container.
     */
    private View inflate;
    private LayoutInflater inflater;


    @BindView(R.id.wallet_pager)
    ImageShowBar walletPager;
    @BindView(R.id.wallet_ScrollView)
    ScrollView walletScrollView;


    /**
     * Written by isPay just before the payment tiles read it; true lets a tile open
     * InputMoneyActivity. Starts true.
     */
    private boolean isJump = true;
    /**
     * True while the pager may hold only the empty placeholder image, which tells setSx that the
     * banner list still needs loading; it turns false only once at least one ad image is added.
     */
    private boolean isSx = true;
    /**
     * Banner entries from the cached ad data, parallel to imageTitleBeanList; stays null when
     * nothing was cached, which the click handler checks before indexing.
     */
    private ArrayList<BannerModelBean.DataBean.ListBean> adlist;
    /**
     * Image URLs handed to the pager; holds a single empty string as a placeholder when no ad list
     * is cached.
     */
    private ArrayList<String> imageTitleBeanList = new ArrayList<>();


    @BindView(R.id.wellet_dmf)
    LinearLayout welletDmf;
    @BindView(R.id.wellet_smf)
    LinearLayout welletSmf;
    @BindView(R.id.wellet_mysh_kj)
    LinearLayout welletMyshKj;
    @BindView(R.id.wellet_myzh)
    LinearLayout welletMyzh;
    @BindView(R.id.wellet_mycx)
    LinearLayout welletMycx;
    @BindView(R.id.wellet_myfr)
    LinearLayout welletMyfr;
    @BindView(R.id.wellet_myfl)
    LinearLayout welletMyfl;
    @BindView(R.id.wellet_mysh)
    LinearLayout welletMysh;

    /**
     * Checked together with MyApp.isDiglog before a message sequence starts; every assignment in
     * this class sets it false.
     */
    private boolean isSure;
    /**
     * Position in the alert message list of the dialog currently shown; reset to 0 when a sequence
     * starts.
     */
    private int index = 0;
    /**
     * True while a message dialog sequence is open, so onStart does not start a second one.
     */
    private boolean isShow;


    /**
     * No presenter is used; the update request is sent directly through Volley in checkVersion.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup mViewGroup = (ViewGroup) inflate.getParent();
        mViewGroup.removeView(inflate);
    }

    //view可能会复用，和activity的oncreate方法有区别
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        // Inflating, binding and initView run only on the first call; later calls return the same
        // view with its bindings and banner list intact.
        if(inflate==null)
        {
            inflate = inflater.inflate(R.layout.fragment_wallet, container, false);
            this.inflater = inflater;
            ButterKnife.bind(this, inflate);
            initView();
        }
        return inflate;
    }


    /**
     * 
     * 功能：钱包界面显示时检查更新，并判断是否需要显示认证提示框和消息提示框
     */
    @Override
    public void onStart() {
        super.onStart();
        synchronized (this){
            // isShowNo is false here, so when the server reports no update nothing is shown; only
            // an available update produces a dialog.
            this.checkVersion(mActivity,false);
        }
        // Posting with zero delay runs the checks later on the main thread's queue, after onStart
        // has returned, instead of inline.
        welletDmf.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(spConfig.getUserInfo()!=null) {
                    // The merchant tile is shown only for is_show_mybusiness "1"; any other value
                    // hides it.
                    if (spConfig.getUserInfo().getGlobal().getIs_show_mybusiness().equals("1")) {
                        welletMyshKj.setVisibility(View.VISIBLE);
                    } else {
                        welletMyshKj.setVisibility(View.GONE);
                    }
                    String state = spConfig.getUserInfo().getProfile().getStatus();
                    // Verification prompts appear only while MyApp.isDiglog2 is set;
                    // showDialogMethod clears it on either button, so the prompt is not repeated
                    // until the flag is set again.
                    if (MyApp.isDiglog2) {
                        if (state.equals("3")) {
                            showDialogMethod(spConfig.getUserInfo().getProfile().getAudit_memo(), "重新提交");
                        } else if (state.equals("2")) {
                            if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
                                // With authentication_auth "1", only status_data_new's info decides
                                // the prompt. Otherwise status_data's info and img_step1 are used,
                                // and either one at "3" or "0" triggers it.
                                if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("3")) {
                                    // MyCertificateActivity is started right away as well as the
                                    // dialog being shown; the dialog's confirm then routes again
                                    // through showDialogMethod.
                                    startIntent(mActivity, MyCertificateActivity.class);
                                    showDialogMethod(spConfig.getUserInfo().getProfile().getAudit_memo(), "重新提交");
                                } else if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("0")) {
                                    showDialogMethod("您暂未进行实名认证，需进行实名认证且通过后才能正常使用收款功能，是否前往完善？", "前往完善");
                                }

                            } else {
                                if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo().equals("3") ||
                                        spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("3")) {
                                    showDialogMethod(spConfig.getUserInfo().getProfile().getAudit_memo(), "重新提交");
                                } else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("0") ||
                                        spConfig.getUserInfo().getProfile().getStatus_data().getInfo().equals("0")) {
                                    showDialogMethod("您暂未进行实名认证，需进行实名认证且通过后才能正常使用收款功能，是否前往完善？", "前往完善");
                                }
                            }
                        }
                    }
                    // isShow keeps a second alert dialog from opening while one of the sequence
                    // is up. Any exception while reading the messages skips the dialog without
                    // notice.
                    if (MyApp.isDiglog&&!isSure) {
                        LoginTes.DataBean.MessageBean alert_msg = spConfig.getUserInfo().getMessage();
                        try {
                            if (!isShow) {
                                // A new sequence starts at the first message. showMsgDialog
                                // advances index from here.
                                index = 0;
                                ArrayList<LoginTes.DataBean.MessageBean.AlertMsgBean> msg = (ArrayList<LoginTes.DataBean.MessageBean.AlertMsgBean>) alert_msg.getAlert_msg();
                                // With one message the dialog uses the server's button text at
                                // once; with several, the first gets a fixed next label and
                                // showMsgDialog walks the rest.
                                if (msg.size() == 1) {
                                    isShow = true;
                                    showMsgDialog(alert_msg.getAlert_msg_btn(), msg.get(index).getContent(), msg.get(index).getTitle(), alert_msg);
                                } else {
                                    // An empty list shows nothing and leaves isShow false, so the
                                    // next onStart checks again.
                                    if (msg.size() != 0 && msg != null) {
                                        isShow = true;
                                        showMsgDialog("下一条", msg.get(index).getContent(), msg.get(index).getTitle(), alert_msg);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                }else{
                    // Without cached user info the merchant tile stays hidden.
                    welletMyshKj.setVisibility(View.GONE);
                }
            }
        }, 0);

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    private void initView() {

        //轮播图
        int p = PackageUtils.getWindowWidth(mActivity);
        // Banner height keeps a 750:422 ratio to the screen width; for example a 1080-pixel screen
        // gives 1080 * 422 / 750 = 607, since integer division drops the .68.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) walletPager.getLayoutParams();
        layoutParams.height = p * 422 / 750;
        walletPager.setLayoutParams(layoutParams);

        // With no cached ad data or no list, one empty string is added as a placeholder and isSx
        // stays true so setSx can load real banners later. A non-null but empty list adds nothing
        // and leaves isSx at its initial true.
        if (spConfig.getAD_Data() != null) {
            if (spConfig.getAD_Data().getList() != null) {
                adlist = (ArrayList<BannerModelBean.DataBean.ListBean>) spConfig.getAD_Data().getList();
                for(int i=0;i<adlist.size();i++) {
                    isSx = false;
                    imageTitleBeanList.add(adlist.get(i).getImage());
                }
            } else {
                isSx = true;
                imageTitleBeanList.add("");
            }
        } else {
            isSx = true;
            imageTitleBeanList.add("");
        }

        walletPager.setImageTitleBeanList(imageTitleBeanList, new OnclickItem() {
            @Override
            public void onClick(int i) {
                // The reported position is reduced modulo the list size, so position 7 with 3 ads
                // opens entry 1. An empty URL makes the click do nothing; otherwise the web view
                // gets the ad's URL and name.
                if (adlist != null && adlist.size() > 0) {
                int v = i % adlist.size();
                String url = adlist.get(v).getUrl();

                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", adlist.get(v).getName());
                    Intent intent = new Intent(mActivity, MyWeiViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            }
            }
        });

    }




    /**
     * Every tile needs cached user info; without it a login dialog is shown and nothing opens. The
     * mpos tile only shows a toast.
     */
    @OnClick({R.id.wellet_dmf, R.id.wellet_smf, R.id.wellet_myzh, R.id.wellet_mycx, R.id.wellet_myfl, R.id.wellet_mysh, R.id.wellet_myfr, R.id.wellet_mpos })
    public void onViewClicked(View view) {
        LoginTes.DataBean userInfo = spConfig.getUserInfo();
        if (userInfo != null) {
            switch (view.getId()) {
                case R.id.wellet_dmf:
                    // isPay runs first and sets isJump. Its dialog may already be up when the tile
                    // decides whether to navigate.
                    isPay("1");
                    if (isJump) {
                        // This tile also blocks when taste_status is "1" and status is "2",
                        // showing a prompt instead; the scan tile has no such check.
                        if (userInfo.getProfile().getTaste_status().equals("1")&&userInfo.getProfile().getStatus().equals("2")) {
                            showDialogMethod("体验用户只能进行总金额为100元的扫码付支付，如要使用当面付请前往完善信用卡资料，审核通过后即可使用全部功能！", "前往完善");
                        } else {
                            Bundle bundle = new Bundle();
                            // pay_type "1" here and "2" on the next tile is the only difference
                            // between the two payments passed to InputMoneyActivity.
                            bundle.putString("pay_type", "1");
                            startIntentPost(mActivity, InputMoneyActivity.class, bundle);
                        }
                    }
                    break;
                case R.id.wellet_smf:
                    isPay("1");
                    if (isJump) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pay_type", "2");
                        startIntentPost(mActivity, InputMoneyActivity.class, bundle);
                    }
                    break;
                case R.id.wellet_myzh:
                    startIntent(mActivity, MyAccountActivity.class);
                    break;
                case R.id.wellet_mycx:
                    startIntent(mActivity, BillActivity.class);
                    break;
                case R.id.wellet_mysh:
                    startIntent(mActivity, MyMerchantActivity.class);
                    break;
                case R.id.wellet_myfr:
                    startIntent(mActivity, MyProfitActivity.class);
                    break;
                case R.id.wellet_myfl:
                    startIntent(mActivity, MyRateActivity.class);
                    break;
                case R.id.wellet_mpos:
                    ToastUtils.show(mActivity,"暂无通道");
                    break;
                default:
                    break;
            }
        } else {
            ShowLoginDialog("请先登录");
        }
    }

    /**
     * Maps the profile status to isJump and a dialog: "1" allows; "0" and "-1" block with an info
     * dialog; "3" blocks with the audit memo and a resubmit route; "2" and any other value allow
     * only when taste_status is not "0". It reads user info without a null check, so callers must
     * check it first.
     */
    void isPay(String user_type) {
        switch (spConfig.getUserInfo().getProfile().getStatus()) {
            case "2":
                if (spConfig.getUserInfo().getProfile().getTaste_status().toString().equals("0")) {
                    isJump = false;
                    showDialogMethod("您暂未进行实名认证，需进行实名认证且通过后才能正常使用收款功能，是否前往完善？", "前往完善");
                } else {
                    isJump = true;
                }
                break;

            case "0":
                isJump = false;
                BaseTools.ShowDialog(mActivity, "您的资料正在审核中，请耐心等待", new DialogUtil.OnCancleAndConfirmListener() {
                    @Override
                    public void confirm() {
                    }

                    @Override
                    public void cancle() {
                    }
                });
                break;
            case "1":
                isJump = true;
                break;
            case "3":
                isJump = false;

                // Confirm routes by authentication_auth. With "1", a status_data_new info of "0"
                // goes to MyDataNewWayActivity, otherwise to MyCertificateActivity. With any other
                // value, a status_data info of "0" goes to MyDataNewActivity, otherwise to
                // My_Info_ListActivityOld.
                DialogUtil dialogUtil = new DialogUtil(mActivity, "温馨提示", 2, spConfig.getUserInfo().getProfile().getAudit_memo(), "重新提交", new DialogUtil.OnCancleAndConfirmListener() {
                    @Override
                    public void confirm() {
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
                    }

                    @Override
                    public void cancle() {
                    }
                });

                break;
            case "-1":
                isJump = false;
                BaseTools.ShowDialog(mActivity, "您的账号已冻结，请联系客服", new DialogUtil.OnCancleAndConfirmListener() {
                    @Override
                    public void confirm() {
                    }

                    @Override
                    public void cancle() {
                    }
                });
                break;
            default:
                if (spConfig.getUserInfo().getProfile().getTaste_status().toString().equals("0")) {
                    isJump = false;
                    BaseTools.ShowDialog(mActivity, "请完善基本信息", new DialogUtil.OnCancleAndConfirmListener() {
                        @Override
                        public void confirm() {
                            Bundle bundle = new Bundle();
                            // user_type reaches only MyDataNewActivity through this bundle; the
                            // two other starts do not pass it.
                            bundle.putString("upload_user_type", user_type);
                            if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
                                if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("0")) {
                                    startIntent(mActivity, MyDataNewWayActivity.class);
                                } else {
                                    startIntent(mActivity, MyCertificateActivity.class);
                                }
                            } else {
                                startIntentPost(mActivity, MyDataNewActivity.class, bundle);

                            }
                        }

                        @Override
                        public void cancle() {
                        }
                    });
                } else {
                    isJump = true;
                }
                break;
        }
    }

    /**
     * Uses the same confirm routing as the status "3" dialog in isPay, but both buttons also clear
     * MyApp.isDiglog2, which stops onStart from prompting again.
     */
    private void showDialogMethod(String msg, String btn) {
        DialogUtil dialogUtil = new DialogUtil(mActivity, "温馨提示", 2, msg, btn, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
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

                MyApp.isDiglog2 = false;
            }

            @Override
            public void cancle() {
                MyApp.isDiglog2 = false;
            }

        });
    }

    /**
     * Shows one alert message; each confirm advances index and opens the next dialog by calling
     * this method again. With 3 messages: onStart shows index 0 labelled next. Confirm moves to
     * index 1, which is not last, and shows it with the next-step label. Confirm moves to index 2,
     * which is last, so MyApp.isDiglog is cleared and it shows with alert_msg_btn. Confirm then
     * matches size - 1 and clears isShow.
     */
    private void showMsgDialog(String btn, String msg, String title, LoginTes.DataBean.MessageBean alert_msg) {
        BaseTools.ShowDialog(mActivity, msg, title, btn, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                // Confirming the last message ends the sequence so a later onStart can begin
                // afresh if the flags allow.
                if (index == alert_msg.getAlert_msg().size() - 1) {
                    isShow = false;
                    MyApp.isDiglog = false;
                    isSure = false;
                } else {
                    index++;
                    if (index == alert_msg.getAlert_msg().size() - 1) {
                        // MyApp.isDiglog is cleared when the last message is shown, not when it is
                        // confirmed, so even cancelling that last dialog does not bring the
                        // sequence back.
                        MyApp.isDiglog = false;
                        isSure = false;
                        showMsgDialog(alert_msg.getAlert_msg_btn(), alert_msg.getAlert_msg().get(index).getContent(), alert_msg.getAlert_msg().get(index).getTitle(), alert_msg);
                        Log.e("alert_msg_btn", "" + btn);
                    } else {
                        showMsgDialog("下一步", alert_msg.getAlert_msg().get(index).getContent(), alert_msg.getAlert_msg().get(index).getTitle(), alert_msg);
                    }
                    Log.e("index", "" + index);
                    Log.e("alert_msg.size()", "" + alert_msg.getAlert_msg().size());
                }
            }

            @Override
            public void cancle() {
                // Cancel stops the chain. If it comes before the last message, MyApp.isDiglog is
                // still set, so the next onStart restarts at index 0.
                isSure = false;
                isShow = false;
            }
        });
    }

    public void setSx(){
        // Refreshes the banner only while the placeholder may be in use. The list is cleared and
        // refilled in place, so the pager keeps the same list object. If the ad list is still
        // null, the pager is refreshed with the old list and isSx stays true for a later try.
        if(isSx){
            if(spConfig.getAD_Data().getList()!=null) {
                adlist = (ArrayList<BannerModelBean.DataBean.ListBean>) spConfig.getAD_Data().getList();
                imageTitleBeanList.clear();
                for(int i=0;i<adlist.size();i++){
                    isSx = false;
                    imageTitleBeanList.add(adlist.get(i).getImage());
                }
            }
            walletPager.setSx();
        }
    }

    /**
     * Posts the installed version code and os "1" to WebSite.UpdateUrl along with the common
     * parameters from GetMap, and GsonRequest parses the reply into UpdataAppInfo. Dialogs use the
     * context argument, while the parameter map and error toast use mActivity.
     */
    protected void checkVersion(Context context, final Boolean isShowNo) {
        final RequestQueue queue = MyApp.myApp.getRequestQueue();
        Map<String, String> map = GetMap.getMap(mActivity);
        String versioncode = (String) SPConfig.getInstance(mActivity).getVersionNameInfo().get("versioncode");
        map.put("version_code", versioncode + "");
        map.put("os", "1");
        Log.e("111", map.toString());
        GsonRequest<UpdataAppInfo> request = new GsonRequest<UpdataAppInfo>(Request.Method.POST, WebSite.UpdateUrl,
                UpdataAppInfo.class, new Response.Listener<UpdataAppInfo>() {
            @Override
            public void onResponse(final UpdataAppInfo appInfo) {
                // Only result code "10000" is acted on. is_update "0" shows a dialog only when
                // isShowNo is true, "1" calls showUpdata with type 2 and "2" with type 1; any
                // other value does nothing.
                if (appInfo.getResult().getCode().equals("10000")) {
                    if (appInfo.getData().getIs_update().equals("0")) {
                        if (isShowNo) {
                            DialogUtil dialog = new DialogUtil(context, "更新", 1, new DialogUtil.OnCancleAndConfirmListener() {
                                @Override
                                public void confirm() {

                                }

                                @Override
                                public void cancle() {

                                }
                            });
                            ScrollView scrollView = new ScrollView(context);
                            TextView content = new TextView(context);
                            content.setText("暂无更新");
                            content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            scrollView.addView(content);
                            dialog.setContent(scrollView);
                        }

                    } else if (appInfo.getData().getIs_update().equals("1")) {
                        showUpdata(context, appInfo.getData(), 2);

                    } else if (appInfo.getData().getIs_update().equals("2")) {
                        showUpdata(context, appInfo.getData(), 1);

                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows the Volley error text as a short toast and ends the
                // check.
                Toast.makeText(mActivity, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }, map);
        // 10-second timeout with one retry; Volley adds timeout times the multiplier on each
        // retry, so the retry waits 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1,
                1.0f));
        queue.add(request);
    }

    /**
     * type is passed through unchanged as DialogUtil's mode. Confirm opens down_url with
     * ACTION_VIEW, which Android hands to whatever app handles the link, while cancel does
     * nothing.
     */
    private void showUpdata(Context context, final updataData info, int type) {
        final DialogUtil dialog = new DialogUtil(context, "更新", type, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                Intent intent = new Intent();
                intent.setData(Uri.parse(info.getDown_url()));
                String down_url = info.getDown_url();
                Log.e("更新地址", down_url);
                intent.setAction(Intent.ACTION_VIEW);


                context.startActivity(intent);

            }

            @Override
            public void cancle() {

            }
        });
        // The version description goes into a scrollable text view that fills the dialog's content
        // area, so long notes can be scrolled.
        ScrollView scrollView = new ScrollView(context);
        TextView content = new TextView(context);
        content.setText(info.getVersion_desc());

        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(content);
        dialog.setContent(scrollView);
    }
}
