/*
 * Lets the user scan a bank card with the camera, check the scanned bank name and card number,
 * then upload the card photo and submit the bank details. Both fields start locked. Tapping the
 * card image or the retake icon asks for camera permission and opens GetCreditCardInfoActivity.
 * Its result unlocks the fields, stores the raw scan values and photo path, and sets frontnoNull.
 * next() validates the fields and then uploads the photo on a worker thread through OkHttp; a
 * success code leads to postInfo, a Volley request whose answer decides whether the screen closes
 * or moves to the next step.
 */
package com.br.welviza.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.br.welviza.bean.entity.CloseActivityEvent;
import com.br.welviza.bean.entity.FileInfo;
import com.br.welviza.netold.GsonRequest;
import com.br.welviza.utils.DialogUtil;
import com.br.welviza.utils.FileCache;
import com.br.welviza.utils.GetMap;
import com.br.welviza.utils.PictureUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDataBankInfoActivity extends MvpActivity implements View.OnClickListener {

    /**
     * Prefix for the settings intent's data URI; with the package name appended it points the
     * app-details settings screen at this app.
     */
    private static final String PACKAGE_URL_SCHEME = "package:";
    /**
     * Result code returned to the caller when the user picks quit in the missing-permission
     * dialog.
     */
    public static final int PERMISSION_DENIEG = 1;
    public Activity mContext;

    /**
     * Assigned only in postInfo, when the launching intent has no extras, to read the name that is
     * forwarded.
     */
    private LoginTes.DataBean.ProfileBean user_info;

    private ImageView iv_bank_card;// 银行卡正面扫描

    /**
     * Becomes true only after a scan result that carries card-number characters; next() refuses to
     * upload while it is false, and a later retake never resets it.
     */
    private boolean frontnoNull = false;

    private Bitmap ResultBitmap;

    private TextView tv_idcard_iv_bank_card_ok, change_info, address_et,
            text_tel, text_bank, hint_content_tv, bank_depost_et,//存款
            text_title;//标题
    private ImageView idcard_iv_bank_card_retake;// 银行卡正面再扫描

    private ImageView img_left;

    private EditText activity_edit_bank_addr, activity_edit_bank_card_no;
    private DialogUtil loadDialogUtil, finishDialogUtil;

    public static Activity activity;
    private ProgressDialog pbDialog;
    private RxPermissions rxPermission;
    private int[] resultBitmapArray;
    /**
     * Local path from the scan result's "path" extra; uploadImage re-encodes the image found here.
     */
    private String bankCardPath = "";//扫描合格后的照片地址
    /**
     * Raw scanner values, sent as scan_bank and scan_bank_no next to the field text the user may
     * have edited.
     */
    private String scan_bank = "", scan_bank_no = "";//扫描得到的数据

    /**
     * Card type from the "StringCT" extra, submitted as cardType.
     */
    public String stringCT = "";

    /**
     * Uploaded image URLs keyed by position string; only "0" is written (on upload success) and
     * postInfo reads it.
     */
    private HashMap<String, String> urls = new HashMap<>();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_bg)
    RelativeLayout toolbarBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initBar and initView, which look up and use its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_info_data);
        // Paired with unregister in onDestroy; while registered, a CloseActivityEvent posted on
        // the default bus can finish this screen.
        EventBus.getDefault().register(this);
        activity = this;
        pbDialog = new ProgressDialog(this);
        pbDialog.setMessage("识别中请稍候...");
        mContext = this;
        // Used by both scan triggers to request CAMERA before the scanner is launched.
        rxPermission = new RxPermissions(this);
        initBar();
        initView();
    }

    /**
     * 初始化toolbar
     */
    private void initBar() {
        setSupportActionBar(toolbar);
        toolbarLeft.setBackgroundResource(R.mipmap.back_icon_new);
        // The cast needs toolbar_left to sit directly in a RelativeLayout; the 30 margin is in raw
        // pixels, not dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarLeft.getLayoutParams();
        layoutParams.leftMargin = 30;
        toolbarLeft.setLayoutParams(layoutParams);
        toolbarTitle.setText("实名认证");
        toolbarTitle.setTextColor(getResources().getColor(R.color.white));
        toolbarBg.setBackgroundColor(getResources().getColor(R.color.text));
    }

    @OnClick(R.id.toolbar_left)
    public void onViewClicked() {
        finish();
    }

    /**
     * 创建Presenter
     */
    @Override
    protected BasePresenter createPresenter() {
        // No presenter; the network calls are made directly by uploadImage and postInfo.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the static reference only if it still points at this instance, so destroying an
        // older instance cannot wipe the handle to a newer one.
        if (activity == this) {
            activity = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseActivityEvent event) {
        // Only an event whose flag is true closes the screen; false events are ignored.
        if (event.getMsg()) {
            finish();
        }
    }

    /**
     * 初始化控件
     */
    void initView() {
        iv_bank_card = findViewById(R.id.iv_bank_card);
        change_info = findViewById(R.id.change_info);
        tv_idcard_iv_bank_card_ok = findViewById(R.id.tv_idcard_iv_bank_card_ok);
        idcard_iv_bank_card_retake = findViewById(R.id.idcard_iv_bank_card_retake);
        activity_edit_bank_addr = findViewById(R.id.activity_edit_bank_addr);
        activity_edit_bank_card_no = findViewById(R.id.activity_edit_bank_card_no);

        Button next_btn_ok = findViewById(R.id.next_btn_ok);
        next_btn_ok.setOnClickListener(this);

        iv_bank_card.setOnClickListener(this);
        idcard_iv_bank_card_retake.setOnClickListener(this);
        change_info.setOnClickListener(this);

        // Locked fields are not focusable in touch mode, so they cannot be typed into until a scan
        // result or a tap on change_info unlocks them.
        setEditTextEditable(activity_edit_bank_addr,false);
        setEditTextEditable(activity_edit_bank_card_no,false);
    }

    /**
     * true makes the field focusable in touch mode and requests focus; false removes both. When
     * several fields are unlocked in a row, focus ends on the last one.
     */
    private void setEditTextEditable(EditText editText,boolean value){
        if(value){
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }else{
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_info:
                // The card-number field is unlocked first and the bank field second, so focus
                // lands on the bank field. The cursor is then moved to the end of its text: for
                // example, with 6 characters the selection goes to index 6, so typing appends.
                setEditTextEditable(activity_edit_bank_card_no,true);
                setEditTextEditable(activity_edit_bank_addr,true);
                Editable etext = activity_edit_bank_addr.getText();
                activity_edit_bank_addr.setFocusable(true);
                Selection.setSelection(etext, etext.length());
                break;
            case R.id.head_img_left:
                finish();
                break;
            // Both scan triggers behave the same way: ask for CAMERA, start the scanner with
            // request code 10011, or show the settings dialog if permission is refused.
            case R.id.idcard_iv_bank_card_retake:
                rxPermission
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(@NonNull Boolean aBoolean) throws Exception {
                                // RxPermissions emits true only when the permission is granted.
                                if (aBoolean) {
                                    //当赋予权限时
                                    Intent intent = new Intent(MyDataBankInfoActivity.this, GetCreditCardInfoActivity.class);
                                    startActivityForResult(intent, 10011);
                                } else {
                                    //当不赋予权限时
                                    showMissingPermissionDialog();
                                }
                            }
                        });
                break;
            case R.id.iv_bank_card:
                rxPermission
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(@NonNull Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    //当赋予权限时
                                    Intent intent = new Intent(MyDataBankInfoActivity.this, GetCreditCardInfoActivity.class);
                                    startActivityForResult(intent, 10011);
                                } else {
                                    //当不赋予权限时
                                    showMissingPermissionDialog();
                                }
                            }
                        });
                break;
            case R.id.next_btn_ok:
                next();
                break;
            default:
                break;
        }
    }

    /**
     * 显示提示
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Quitting returns PERMISSION_DENIEG (1) to the caller and closes this screen.
                setResult(PERMISSION_DENIEG);
                finish();
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Going to settings leaves this screen open; permission is requested again on the
                // next tap.
                startAppSettings();
            }
        });
        // Not cancelable, so the dialog can only be left through quit or settings.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code, so the scanner must finish with
        // result 10011. Any other result, such as RESULT_CANCELED from a back press, leaves the
        // screen unchanged.
        if (resultCode == 10011) {
            resultBitmapArray = data.getIntArrayExtra("PicR");
            char[] results = data.getCharArrayExtra("StringR");
            // The "StringR" card-number characters gate the whole update. When they are present,
            // "StringBN", "StringCT" and "path" are trimmed directly, so a missing extra among
            // them throws a NullPointerException.
            if (results != null) {
                setEditTextEditable(activity_edit_bank_addr,true);
                setEditTextEditable(activity_edit_bank_card_no,true);
                String resultS = String.valueOf(results);
                scan_bank = data.getStringExtra("StringBN").trim();
                stringCT = data.getStringExtra("StringCT").trim();
                scan_bank_no = resultS.trim();
                // Only the bank name is written into a field; the card-number field gets a hint
                // instead of the scanned number, which is kept in scan_bank_no.
                activity_edit_bank_addr.setText(data.getStringExtra("StringBN").trim());
                Editable etext = activity_edit_bank_addr.getText();
                activity_edit_bank_card_no.setFocusable(true);
                activity_edit_bank_card_no.setHint("请填写银行卡卡号");
                Selection.setSelection(etext, etext.length());
                bankCardPath = data.getStringExtra("path").trim();
                // Shows a downscaled thumbnail, reveals the retake icon and marks the status label
                // as scanned.
                getBitmap(iv_bank_card,data.getStringExtra("path").trim());
                idcard_iv_bank_card_retake.setVisibility(View.VISIBLE);
                tv_idcard_iv_bank_card_ok.setText("已扫描");
                frontnoNull = true;
            }
        }
    }

    /**
     * 信息完整，可上传
     */
    private void next() {
        // check() runs first and toasts each empty field; the scan requirement is checked only
        // when both fields are filled.
        if (check()) {
            if (!frontnoNull) {
                Toast.makeText(mContext, "请先扫描银行卡正面", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog must exist before uploading, because the upload error path, the
                // failure code path and both postInfo callbacks all dismiss finishDialogUtil.
                finishDialog();
                uploadImage(iv_bank_card, 0,bankCardPath);
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(ImageView imageView, final int position,String path) {
        // File reading and encoding run off the main thread; the missing-file toast is posted back
        // through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                // Re-encodes the image at path into a cache PNG named after the position, for
                // example "/image0.png" for position 0, so each position overwrites its own file.
                File file = FileCache.getInstance().saveBitmapToFile(
                        "/image" + position + ".png",
                        FileCache.getInstance().getImageFromLocal(path));
                Map<String, String> params = GetMap.getMap(MyDataBankInfoActivity.this);
                // If the cache file was not written, the user gets a toast and nothing is
                // uploaded.
                if (!file.exists()) {
                    // Toast 必须在主线程中显示
                    MyDataBankInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyDataBankInfoActivity.this,
                                    "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                } else {
                    String url = WebSite.UploadFileUrl;
                    // The common GetMap parameters plus type=image go as form fields, with the PNG
                    // as the multipart part "file".
                    params.put("type",
                            "image");
                    // Connect, read and write timeouts are each 20000 ms.
                    OkHttpUtils.post().addFile("file", file.getName(), file).
                            url(url).params(params).build().
                            connTimeOut(20000).
                            readTimeOut(20000).
                            writeTimeOut(20000).
                            execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    e.printStackTrace();
                                    finishDialogUtil.dismiss();
                                    Toast.makeText(MyDataBankInfoActivity.this, "网络请求失败", Toast.LENGTH_SHORT)
                                            .show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<FileInfo>() {
                                    }.getType();
                                    FileInfo fileInfo = gson.fromJson(response, type);
                                    // Only code "10000" counts as success: the returned URL is
                                    // stored under "0" and the details submission starts. Any
                                    // other code just dismisses the dialog, with no message shown.
                                    if (fileInfo.getResult().getCode().equals("10000")) {
                                        urls.put("0", fileInfo.getData().getUrl());
                                        postInfo();
                                    } else {
                                        finishDialogUtil.dismiss();
                                        return;
                                    }
                                }

                                @Override
                                public void inProgress(float progress, long total, int id) {

                                }

                            });
                }
            }
        }.start();
    }

    /**
     * 完善信息提交
     */
    private void postInfo() {
        // Uses the application-wide Volley queue.
        RequestQueue mQueue = MyApp.myApp.getRequestQueue();
        Map<String, String> map = GetMap.getMap(this);
        // Starts from GetMap's common parameters, then adds type "2", the trimmed field text, the
        // raw scan values, the uploaded URL as bank_front and the card type.
        map.put("type", "2");
        map.put("bank", activity_edit_bank_addr.getText().toString().trim());
        map.put("bank_no", activity_edit_bank_card_no.getText().toString().trim());
        map.put("scan_bank", scan_bank);
        map.put("scan_bank_no", scan_bank_no);
        // urls holds "0" here because postInfo is called only after a successful upload has stored
        // it.
        map.put("bank_front", urls.get("0"));
        map.put("cardType", stringCT);
        GsonRequest<LoginTes> gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                WebSite.IMPROVE_INFORMATION_New,
                LoginTes.class, new Response.Listener<LoginTes>() {
            @Override
            public void onResponse(LoginTes info) {
                finishDialogUtil.dismiss();
                // On success the returned user data is saved and then read back through spConfig
                // to choose the route. Credit status "1" or "2" closes the screen; any other value
                // opens a next-step screen.
                if (info.getResult().getCode().equals("10000")) {
                    Toast.makeText(mContext, "信息提交成功", Toast.LENGTH_SHORT)
                            .show();
                    spConfig.saveUserInfo(info.getData());
                    if (spConfig.getUserInfo().getProfile().getStatus_data_new().getCredit().equals("1")) {
                        finish();
                    } else if (spConfig.getUserInfo().getProfile().getStatus_data_new().getCredit().equals("2")) {
                        finish();
                    } else {
                        Bundle mBundle = new Bundle();
                        Intent intent;
                        // When zmrz_auth is "1", the next step is SafePayActivity; otherwise it is
                        // CreditCardTakePhotoActivity with the is_ok, upload_user_type "1" and
                        // is_single extras.
                        if (spConfig.getUserInfo().getGlobal().getZmrz_auth().equals("1")) {
                            intent = new Intent(MyDataBankInfoActivity.this, SafePayActivity.class);
                        } else {
                            mBundle.putBoolean("is_ok", true);
                            mBundle.putString("upload_user_type", "1");
                            mBundle.putBoolean("is_single", true);
                            intent = new Intent(MyDataBankInfoActivity.this, CreditCardTakePhotoActivity.class);
                        }
                        mBundle.putString("bank_addr", activity_edit_bank_addr.getText().toString().trim());
                        // The name comes from the launching extras whenever any extras exist; if
                        // they lack "name", null is forwarded. Without extras it comes from the
                        // saved profile, or is empty when no user is saved.
                        if (getIntent().getExtras() == null) {
                            if (spConfig.getUserInfo() != null) {
                                user_info = spConfig.getUserInfo().getProfile();
                                mBundle.putString("name", user_info.getName());
                            } else {
                                mBundle.putString("name", "");
                            }
                        } else {
                            mBundle.putString("name", getIntent().getExtras().getString("name"));
                        }
                        mBundle.putString("bank_card_no", activity_edit_bank_card_no.getText().toString().trim());
                        // account is the saved profile's mobile number.
                        mBundle.putString("account", spConfig.getUserInfo().getProfile().getMobile());
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    }
                } else {
                    // On a non-success code the server's message is shown and the form stays open.
                    Toast.makeText(mContext, info.getResult().getMsg(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The screen stays with the form, so the user can submit again.
                finishDialogUtil.dismiss();
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }, map);
        // Volley delivers both listeners on the main thread, so they dismiss the dialog and toast
        // directly.
        mQueue.add(gsonRequest);
    }

    /**
     * 上传图片进度对话框
     */
    private void finishDialog() {
        // Builds a new progress dialog labelled "1/1" on every call and replaces the field, so the
        // upload callbacks dismiss the most recent one.
        View loadView = LayoutInflater.from(this).inflate(
                R.layout.dialog_progress, null);
        hint_content_tv = loadView.findViewById(R.id.hint_content_tv);
        hint_content_tv.setText("正在上传图片  1/1" );
        finishDialogUtil = new DialogUtil(mContext, loadView);
    }
    /**
     * 检查信息
     */
    private boolean check() {
        // Both checks always run, so both toasts can appear at once, and the result is false if
        // either field is empty. Whitespace-only text passes here, although postInfo trims it.
        boolean flag = true;
        if (TextUtils.isEmpty(activity_edit_bank_addr.getText()
                .toString())) {
            Toast.makeText(this, getResources().getString(R.string.please_scan_bank_number),
                    Toast.LENGTH_SHORT).show();
            flag = false;
        }
        String number = activity_edit_bank_card_no.getText().toString();
        if(TextUtils.isEmpty(number)){
            Toast.makeText(this, getResources().getString(R.string.please_input_bank_number), Toast.LENGTH_SHORT).show();
            flag = false;
        }
        return flag;
    }

    /**
     * 是否显示对话框
     */
    private void isShowDialog(boolean show) {
        // The dialog is created lazily on the first show and reused afterwards; hiding does
        // nothing unless it exists and is showing.
        if (show) {
            if (loadDialogUtil == null) {
                loadDialogUtil = new DialogUtil(this);
            }
            loadDialogUtil.show();
        } else {
            if (loadDialogUtil != null && loadDialogUtil.isShow()) {
                loadDialogUtil.dismiss();
            }
        }
    }
    /**
     * 加载缩略图片
     */
    private void getBitmap(ImageView imageView, String path) {
        // If no bitmap can be decoded from path, the view keeps its current image.
        Bitmap bitmap = PictureUtil.getSmallBitmap(path);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
    }
}
