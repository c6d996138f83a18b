/*
 * Collects six merchant verification photos (self with store, ID and savings card front and back,
 * hand-held ID, business license, shop interior) and submits them for one store. When the is_ok
 * extra is set, onResume fills each slot from the server image URLs in the mer_data extra and
 * labels it by the record's status; otherwise it only reads merid. Tapping a slot that has no
 * server image shows a sample dialog, whose button asks for the camera permission and opens the
 * camera. The result returns through onActivityResult, which shows the photo and records its local
 * path. The next button checks that all six slots are filled, uploads the new photos one after
 * another on background threads, and then posts the form with merid and the returned URLs; on
 * success it starts DownloadYundianmengActivity, posts close and refresh events and finishes.
 */
package com.br.welviza.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;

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
import com.br.welviza.bean.StoreMsgModelBean;
import com.br.welviza.bean.entity.CloseActivityEvent;
import com.br.welviza.bean.entity.FileInfo;
import com.br.welviza.bean.entity.RefreshActivityEvent;
import com.br.welviza.bean.entity.UpLoadPicInfo;
import com.br.welviza.netold.GsonRequest;
import com.br.welviza.utils.DialogUtil;
import com.br.welviza.utils.FileCache;
import com.br.welviza.utils.GetMap;
import com.br.welviza.utils.PhotoUtil;
import com.br.welviza.utils.PictureUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * All clicks on the six photo views, the sample dialog's button and the next button go through
 * onClick, which tells them apart by view id.
 */
public class MenDianUpLoadActivity extends MvpActivity implements View.OnClickListener {

    /**
     * initBar dereferences these bound views in onCreate, so they must be bound before it runs.
     */
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_bg)
    RelativeLayout toolbarBg;

    private Dialog previewDialog; //预览 照片 Dialog

    /**
     * Passed to setResult when the user chooses to quit from the camera-permission dialog, so the
     * calling screen can tell this exit apart.
     */
    public static final int PERMISSION_DENIEG = 1;
    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * The record from the mer_data extra; it is read only when isOK is true and supplies the
     * server image URLs, the status and the merid.
     */
    private StoreMsgModelBean.DataBean.ListBean info;
    private LoginTes.DataBean loginData;
    private String upLoadType;
    /**
     * Chooses the onResume path: true loads existing images from mer_data, false only reads the
     * merid extra.
     */
    private boolean isOK;
    private boolean isSingle;
    private Context mContext;
    private ImageView front_iv1, front_iv2, furnish_iv, business_iv, back_iv, hand_hold_iv, no_credit_card_img_select;
    private TextView tv_front_is_ok, tv_front2_is_ok, tv_back_is_ok, tv_hand_iv_is_ok, tv_business_iv_is_ok, tv_furnish_iv_is_ok;
    private Button tvNext;
    private TextView tv_handle_credit_card, tv_card_fanmian;

    /**
     * Request codes for the camera, one per slot; onActivityResult switches on the same values to
     * route each photo back to its slot.
     */
    private final int FRONT2 = 7, FRONT = 1, BACK = 3, HAND = 5, BUSINESS = 9, FURNISH = 11;
    /**
     * The slot tapped last; onClick sets it, and it is handed to PhotoUtil.openZKCamera as the
     * request code.
     */
    private int CURRENT = 0;
    /**
     * Local path of the last captured photo; it is saved in onSaveInstanceState and restored in
     * onCreate so it survives recreation.
     */
    private String path = "";
    /**
     * Local paths to upload in this round, rebuilt by finishDialog in a fixed slot order; an
     * upload's position indexes into it.
     */
    private List<String> mPhotoList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * A slot counts as filled once it has either a server image (set in onResume) or a new local
     * photo (set in onActivityResult); initInfo requires all six, and nothing sets them back to
     * false.
     */
    private boolean frontnoNull = false, front2noNull = false, backnoNull = false, handnoNull = false, businessnoNull = false, furnishnoNull = false;
    /**
     * The *Pic fields hold the server image URLs used for preview. The *UpCode fields hold URLs
     * returned by this round's uploads, and an empty value means not yet uploaded.
     */
    private String frontPic = "", front2Pic = "", backPic = "", handPic = "", businessPic = "", furnishPic = "";
    private String frontUpCode = "", front2UpCode = "", backUpCode = "", handUpCode = "", businessUpCode = "", furnishUpCode = "";
    /**
     * finishDialogUtil wraps the upload progress view and is created in finishDialog, so every
     * upload and post callback that dismisses it depends on finishDialog having run first.
     */
    private Dialog dialog;
    private DialogUtil finishDialogUtil;

    /**
     * Local file paths of the photos captured for each slot; each is copied into the matching
     * single-entry map below.
     */
    private String frontPath, frontPath2, handPath, businessPath, furnishPath, backPath;
    private TextView hint_content_tv;
    /**
     * Only one of these is true after a slot tap; booleanPicMethod and preparePicMethod read them
     * to pick the sample image and the preview URL.
     */
    private boolean isfront, isfront2, isback, ishand, isbusiness, isfurnish;
    private ImageView iv_pic_card;
    private Dialog dialogPic;
    private LinearLayout ll_look_prepare;
    /**
     * Each map holds at most one entry, keyed by the slot's path name; size 1 means a new local
     * photo waits for upload, and uploadmethod uses that to decide which slot an uploaded URL
     * belongs to.
     */
    private HashMap<String, String> frontImg = new HashMap<>();
    private HashMap<String, String> front2Img = new HashMap<>();
    private HashMap<String, String> backImg = new HashMap<>();
    private HashMap<String, String> handImg = new HashMap<>();
    private HashMap<String, String> businessImg = new HashMap<>();
    private HashMap<String, String> furnishImg = new HashMap<>();


    /**
     * The store id sent with the form; it comes from mer_data when isOK is true, otherwise from
     * the merid extra.
     */
    private String merid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mer_upload_pic);
        mPhotoList = new ArrayList<>();
        // Restores the camera path if the activity was recreated, for example while the camera app
        // was in front.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("photopath");
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both flags default to false when the extra is missing; isOK then sends onResume down
            // the merid-only branch.
            isSingle = bundle.getBoolean("is_single", false);
            isOK = bundle.getBoolean("is_ok", false);
        }
        mContext = this;
        // initBar runs before initView, and both run before the first onResume, which needs the
        // label views and imageLoader that initView sets up.
        initBar();
        initView();

    }

    private void initBar() {
        setSupportActionBar(toolbar);
        toolbarLeft.setBackgroundResource(R.mipmap.back_icon_new);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarLeft.getLayoutParams();
        // The margin value is in pixels, because it is written straight into the layout params.
        layoutParams.leftMargin = 30;
        toolbarLeft.setLayoutParams(layoutParams);
        toolbarTitle.setText("实名认证");
        toolbarTitle.setTextColor(getResources().getColor(R.color.white));
        toolbarBg.setBackgroundColor(getResources().getColor(R.color.text));
    }

    @OnClick(R.id.toolbar_left)
    public void onViewClicked() {
        // The toolbar's back icon simply finishes the screen, dropping any photos not yet
        // submitted.
        finish();
    }

    /**
     * No presenter is used; this screen makes its network calls directly.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    private void initView() {
        // The sample dialog is built first so that iv_pic_card exists before any slot tap calls
        // booleanPicMethod.
        dialogPic();
        tv_card_fanmian = (TextView) findViewById(R.id.tv_card_fanmian);
        tv_front_is_ok = (TextView) findViewById(R.id.tv_front_is_ok);
        tv_front2_is_ok = (TextView) findViewById(R.id.tv_front_iv2_is_ok);
        tv_back_is_ok = (TextView) findViewById(R.id.tv_back_is_ok);
        tv_hand_iv_is_ok = (TextView) findViewById(R.id.tv_hand_iv_is_ok);
        tv_business_iv_is_ok = (TextView) findViewById(R.id.tv_business_iv_is_ok);
        tv_furnish_iv_is_ok = (TextView) findViewById(R.id.tv_furnish_iv_is_ok);
        tv_handle_credit_card = (TextView) findViewById(R.id.handle_credit_card_textview);
        front_iv1 = (ImageView) findViewById(R.id.front_iv1); // 本人与门店照片
        front_iv2 = (ImageView) findViewById(R.id.front_iv2); // 身份证与储蓄卡正面
        back_iv = (ImageView) findViewById(R.id.back_iv); // 身份证与储蓄卡反面
        furnish_iv = (ImageView) findViewById(R.id.furnish_iv); // 店内摆设照
        business_iv = (ImageView) findViewById(R.id.business_iv); // 营业执照
        no_credit_card_img_select = (ImageView) findViewById(R.id.no_credit_card_img_select);
        hand_hold_iv = (ImageView) findViewById(R.id.hand_hold_iv); // 手持身份证
        tvNext = (Button) findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);
        front_iv1.setOnClickListener(this);
        front_iv2.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        furnish_iv.setOnClickListener(this);
        business_iv.setOnClickListener(this);
        hand_hold_iv.setOnClickListener(this);

        // Universal Image Loader shows the server images; the options put the default image in
        // place while loading, for an empty URL and on failure, and cache in memory and on disk.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_img)
                .showImageForEmptyUri(R.mipmap.default_img)
                .showImageOnFail(R.mipmap.default_img)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }


    /**
     * Builds the sample-photo dialog once and reuses it for every slot; only its image changes per
     * tap. At this point all slot flags are false, so booleanPicMethod sets no image.
     */
    private void dialogPic() {
        /*示例照出来*/
        dialogPic = new Dialog(this, R.style.MyDialgoStyle);
        Window window = dialogPic.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.getimage_pic_mer, null);
        LinearLayout ll_i_know = (LinearLayout) view.findViewById(R.id.ll_i_know);
        iv_pic_card = (ImageView) view.findViewById(R.id.iv_pic_card);
        booleanPicMethod();
        ll_i_know.setOnClickListener(this);
        window.setContentView(view);
        window.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Shows the sample picture for the slot whose flag is true, checking the flags in a fixed
     * order; if no flag is set the image is left unchanged.
     */
    private void booleanPicMethod() {
        if (isfront) {
            iv_pic_card.setImageResource(R.mipmap.self_and_shop_pic);
        } else if (isfront2) {
            iv_pic_card.setImageResource(R.mipmap.idcard_and_bank_zm);
        } else if (isback) {
            iv_pic_card.setImageResource(R.mipmap.idcard_and_bank_fm);
        } else if (ishand) {
            iv_pic_card.setImageResource(R.mipmap.hold_idcard_pic);
        } else if (isbusiness) {
            iv_pic_card.setImageResource(R.mipmap.business_license);
        } else if (isfurnish) {
            iv_pic_card.setImageResource(R.mipmap.shop_inner_pic);
        }
    }

    /**
     * Server image URLs per slot, filled in onResume; an empty value means the server has no
     * image, and onClick then offers the camera instead of a preview.
     */
    private String cardbank_hand = "", card_back = "", card_front = "", card_front2 = "", card_business = "", card_furnish = "";
    /**
     * Created during construction on the main thread, so its messages are handled there; message
     * 1111 is sent after a successful submit.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1111:
                    Bundle bundle = new Bundle();
                    // Passes the download URL from the stored user info to the download screen.
                    bundle.putString("download_url", spConfig.getUserInfo().getGlobal().getDownload_url());
                    startIntentPost(mContext, DownloadYundianmengActivity.class, bundle);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        loginData = spConfig.getUserInfo();
        if (isOK) {
            // getExtras is expected to be non-null here, since isOK could only be true if the
            // extras carried is_ok.
            info = (StoreMsgModelBean.DataBean.ListBean) getIntent().getExtras().getSerializable("mer_data");
            String status = info.getStatus();
            card_front = info.getPrivate_data().getShop_imgs().getOneself_store();
            card_front2 = info.getPrivate_data().getShop_imgs().getCardbank_front();
            card_back = info.getPrivate_data().getShop_imgs().getCardbank_back();
            cardbank_hand = info.getPrivate_data().getShop_imgs().getCard_hand();
            card_business = info.getPrivate_data().getShop_imgs().getBusiness_license();
            card_furnish = info.getPrivate_data().getShop_imgs().getShop_furnishings();
            // The preview URLs start as the server URLs; preparePicMethod sends them to
            // PhotoViewActivity.
            frontPic = card_front;
            front2Pic = card_front2;
            backPic = card_back;
            handPic = cardbank_hand;
            businessPic = card_business;
            furnishPic = card_furnish;
            merid = info.getId();
            // Only the first label is reset to white here; the others keep their layout colour
            // unless status 3 turns them red.
            tv_front_is_ok.setTextColor(getResources().getColor(R.color.white));
            // Status 3 marks each empty slot for a retake in red and each present image as passed;
            // a status other than 0 to 3 leaves all labels and flags untouched.
            if (status.equals("3")) {
                // 商户拒绝：拒绝后显示“未通过，请重拍”字样
                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("未通过请重拍");
                    tv_front_is_ok.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tv_front_is_ok.setText("已通过");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull = true;
                }

                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("未通过请重拍");
                    tv_front2_is_ok.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tv_front2_is_ok.setText("已通过");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull = true;
                }

                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("未通过请重拍");
                    tv_back_is_ok.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tv_back_is_ok.setText("已通过");
                    imageLoader.displayImage(backPic, back_iv, options);
                    backnoNull = true;
                }

                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("未通过请重拍");
                    tv_hand_iv_is_ok.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tv_hand_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                    handnoNull = true;
                }

                if (card_business.isEmpty()) {
                    tv_business_iv_is_ok.setText("未通过请重拍");
                    tv_business_iv_is_ok.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tv_business_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(businessPic, business_iv, options);
                    businessnoNull = true;
                }

                if (card_furnish.isEmpty()) {
                    tv_furnish_iv_is_ok.setText("未通过请重拍");
                    tv_furnish_iv_is_ok.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tv_furnish_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(furnishPic, furnish_iv, options);
                    furnishnoNull = true;
                }

            } else if (status.equals("2")) {
                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("点击拍照");
                } else {
                    tv_front_is_ok.setText("已通过");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull = true;
                }

                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("点击拍照");
                } else {
                    tv_front2_is_ok.setText("已通过");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull = true;
                }

                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("点击拍照");
                } else {
                    tv_back_is_ok.setText("已通过");
                    imageLoader.displayImage(backPic, back_iv, options);
                    backnoNull = true;
                }

                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("点击拍照");
                } else {
                    tv_hand_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                    handnoNull = true;
                }

                if (card_business.isEmpty()) {
                    tv_business_iv_is_ok.setText("点击拍照");
                } else {
                    tv_business_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(businessPic, business_iv, options);
                    businessnoNull = true;
                }

                if (card_furnish.isEmpty()) {
                    tv_furnish_iv_is_ok.setText("点击拍照");
                } else {
                    tv_furnish_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(furnishPic, furnish_iv, options);
                    furnishnoNull = true;
                }

            } else if (status.equals("1")) {
                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("点击拍照");
                } else {
                    tv_front_is_ok.setText("已通过");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull = true;
                }

                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("点击拍照");
                } else {
                    tv_front2_is_ok.setText("已通过");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull = true;
                }

                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("点击拍照");
                } else {
                    tv_back_is_ok.setText("已通过");
                    imageLoader.displayImage(backPic, back_iv, options);
                    backnoNull = true;
                }

                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("点击拍照");
                } else {
                    tv_hand_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                    handnoNull = true;
                }

                if (card_business.isEmpty()) {
                    tv_business_iv_is_ok.setText("点击拍照");
                } else {
                    tv_business_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(businessPic, business_iv, options);
                    businessnoNull = true;
                }

                if (card_furnish.isEmpty()) {
                    tv_furnish_iv_is_ok.setText("点击拍照");
                } else {
                    tv_furnish_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(furnishPic, furnish_iv, options);
                    furnishnoNull = true;
                }

            } else if (status.equals("0")) {
                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("点击拍照");
                } else {
                    tv_front_is_ok.setText("待审核");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull = true;
                }

                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("点击拍照");
                } else {
                    tv_front2_is_ok.setText("待审核");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull = true;
                }

                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("点击拍照");
                } else {
                    tv_back_is_ok.setText("待审核");
                    imageLoader.displayImage(backPic, back_iv, options);
                    backnoNull = true;
                }

                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("点击拍照");
                } else {
                    tv_hand_iv_is_ok.setText("待审核");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                    handnoNull = true;
                }

                if (card_business.isEmpty()) {
                    tv_business_iv_is_ok.setText("点击拍照");
                } else {
                    tv_business_iv_is_ok.setText("待审核");
                    imageLoader.displayImage(businessPic, business_iv, options);
                    businessnoNull = true;
                }

                if (card_furnish.isEmpty()) {
                    tv_furnish_iv_is_ok.setText("点击拍照");
                } else {
                    tv_furnish_iv_is_ok.setText("待审核");
                    imageLoader.displayImage(furnishPic, furnish_iv, options);
                    furnishnoNull = true;
                }

            }
        } else {
            // Without mer_data all six slots start empty, so every one must be photographed before
            // submitting.
            merid = getIntent().getExtras().getString("merid");
        }
    }

    private void getBitmap(Intent data, ImageView mPhoto) {
        Bitmap bitmap = PictureUtil.getSmallBitmap(path);
        if (bitmap != null) {
            mPhoto.setImageBitmap(bitmap);
        }
    }

    /**
     * Decodes the file at the path field, not a parameter, so the caller must set path first; if
     * decoding returns null the view keeps its old image.
     */
    private void getBitmap(ImageView mPhoto) {
        Bitmap bitmap = PictureUtil.getSmallBitmap(path);
        if (bitmap != null) {
            mPhoto.setImageBitmap(bitmap);
        }
    }

    /**
     * Each slot case clears the other five flags, sets its own and sets CURRENT before deciding
     * between the sample dialog and the preview.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.front_iv1: // 本人与门店
                isfront = true;
                isfront2 = false;
                isback = false;
                ishand = false;
                isbusiness = false;
                isfurnish = false;
                CURRENT = FRONT;
                // A slot with no server image opens the sample dialog that leads to the camera;
                // one with a server image opens the preview and cannot be reshot from here.
                if (card_front.equals("")) {
                    booleanPicMethod();
                    dialogPic.show();
                } else {
                    preparePicMethod();
                }
                break;
            case R.id.front_iv2: // 身份证与储蓄卡正面
                isfront = false;
                isfront2 = true;
                isback = false;
                ishand = false;
                isbusiness = false;
                isfurnish = false;
                CURRENT = FRONT2;
                if (card_front2.equals("")) {
                    booleanPicMethod();
                    dialogPic.show();
                } else {
                    preparePicMethod();
                }
                break;
            case R.id.back_iv:
                isfront = false;
                isfront2 = false;
                isback = true;
                ishand = false;
                isbusiness = false;
                isfurnish = false;
                CURRENT = BACK;
                if (card_back.equals("")) {
                    booleanPicMethod();
                    dialogPic.show();
                } else {
                    preparePicMethod();
                }
                break;
            case R.id.hand_hold_iv:
                isfront = false;
                isfront2 = false;
                isback = false;
                ishand = true;
                isbusiness = false;
                isfurnish = false;
                CURRENT = HAND;
                if (cardbank_hand.equals("")) {
                    booleanPicMethod();
                    dialogPic.show();
                } else {
                    preparePicMethod();
                }
                break;
            case R.id.business_iv:
                isfront = false;
                isfront2 = false;
                isback = false;
                ishand = false;
                isbusiness = true;
                isfurnish = false;
                CURRENT = BUSINESS;
                if (card_business.equals("")) {
                    booleanPicMethod();
                    dialogPic.show();
                } else {
                    preparePicMethod();
                }
                break;
            case R.id.furnish_iv:
                isfront = false;
                isfront2 = false;
                isback = false;
                ishand = false;
                isbusiness = false;
                isfurnish = true;
                CURRENT = FURNISH;
                if (card_furnish.equals("")) {
                    booleanPicMethod();
                    dialogPic.show();
                } else {
                    preparePicMethod();
                }
                break;
            // The button in the sample dialog; CURRENT already holds the slot chosen by the tap
            // that opened the dialog.
            case R.id.ll_i_know:
                /*开启相机*/
                //权限校验
                RxPermissions rxPermission = new RxPermissions(this);
                // The camera permission is requested on every press; a granted result opens the
                // camera right away.
                rxPermission.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        // On grant the camera opens with CURRENT as request code and the sample
                        // dialog closes; on denial the dialog stays open behind the help dialog.
                        if (aBoolean) {
                            //权限打开
                            PhotoUtil.openZKCamera(mActivity, CURRENT);
                            dialogPic.dismiss();
                        } else {
                            //这里是被拒绝
                            showMissingPermissionDialog();
                        }
                    }
                });
                break;
            case R.id.tv_next:
                // Validates the slots and, if all six are filled, starts the upload chain.
                initInfo();
                break;
            case R.id.tv_look_prepare:
                preparePicMethod();
                dialogPic.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        // Asks the user either to quit, which ends the screen with PERMISSION_DENIEG, or to open
        // the app's settings page to grant the permission.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(PERMISSION_DENIEG);
                        finish();
                    }
                });

        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        // Not cancelable, so the user has to choose one of the two buttons.
        builder.setCancelable(false);

        builder.show();
    }


    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        // Opens the system details page for this app, addressed by a package: URI built from the
        // package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The photo path is read from the gallery library's static file field, not from data,
            // and is stored in path before getBitmap reads it.
            path = RxGalleryFinalApi.fileImagePath.getPath();
            switch (requestCode) {
                // For example, a capture for the first slot arrives with request code 1, so this
                // case shows it in front_iv1 and stores its path under frontPath.
                case FRONT:
                    //把照片现实出来
                    getBitmap(front_iv1);
                    frontPath = path;
                    // The clear keeps the map at exactly one entry, so a reshot photo replaces the
                    // earlier one and finishDialog's size()==1 test still holds.
                    if (frontImg.size() >= 1) {
                        frontImg.clear();
                        frontImg.put("frontPath", frontPath);
                    } else {
                        frontImg.put("frontPath", frontPath);
                    }
                    // The slot now passes initInfo's check even if the server had no image for it.
                    frontnoNull = true;
                    break;
                case FRONT2:
                    //把照片现实出来
                    getBitmap(front_iv2);
                    frontPath2 = path;
                    if (front2Img.size() >= 1) {

                        front2Img.clear();
                        front2Img.put("frontPath2", frontPath2);
                    } else {
                        front2Img.put("frontPath2", frontPath2);
                    }
                    front2noNull = true;
                    break;
                case BACK:
                    //把照片现实出来
                    getBitmap(back_iv);
                    backPath = path;
                    if (backImg.size() >= 1) {
                        backImg.clear();
                        backImg.put("backPath", backPath);
                    } else {
                        backImg.put("backPath", backPath);
                    }
                    backnoNull = true;
                    break;
                case HAND:
                    //把照片现实出来
                    getBitmap(hand_hold_iv);
                    handPath = path;
                    if (handImg.size() >= 1) {
                        handImg.clear();
                        handImg.put("handPath", handPath);
                    } else {
                        handImg.put("handPath", handPath);
                    }
                    handnoNull = true;
                    break;
                case BUSINESS:
                    //把照片现实出来
                    getBitmap(business_iv);
                    businessPath = path;
                    if (businessImg.size() >= 1) {
                        businessImg.clear();
                        businessImg.put("businessPath", businessPath);
                    } else {
                        businessImg.put("businessPath", businessPath);
                    }
                    businessnoNull = true;
                    break;
                case FURNISH:
                    //把照片现实出来
                    getBitmap(furnish_iv);
                    furnishPath = path;
                    if (furnishImg.size() >= 1) {
                        furnishImg.clear();
                        furnishImg.put("furnishPath", furnishPath);
                    } else {
                        furnishImg.put("furnishPath", furnishPath);
                    }
                    furnishnoNull = true;
                    break;
                default:
                    break;
            }
        }
    }





    /**
     * Opens PhotoViewActivity with the server URL of the tapped slot, picked by the slot flags; if
     * no flag is set, no imgurl is added.
     */
    private void preparePicMethod() {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        // Both branches put isnet true and the same URLs, so the preview shows the server copy
        // whatever isOK is.
        if (isOK) {
            intent.putExtra("isnet", true);
            if (isfront) {
                intent.putExtra("imgurl", frontPic);
            } else if (isback) {
                intent.putExtra("imgurl", backPic);
            } else if (ishand) {
                intent.putExtra("imgurl", handPic);
            } else if (isfront2) {
                intent.putExtra("imgurl", front2Pic);
            } else if (isbusiness) {
                intent.putExtra("imgurl", businessPic);
            } else if (isfurnish) {
                intent.putExtra("imgurl", furnishPic);
            }
        } else {
            intent.putExtra("isnet", true);
            if (isfront) {
                intent.putExtra("imgurl", frontPic);
            } else if (isback) {
                intent.putExtra("imgurl", backPic);
            } else if (ishand) {
                intent.putExtra("imgurl", handPic);
            } else if (isfront2) {
                intent.putExtra("imgurl", front2Pic);
            } else if (isbusiness) {
                intent.putExtra("imgurl", businessPic);
            } else if (isfurnish) {
                intent.putExtra("imgurl", furnishPic);
            }
        }
        startActivity(intent);
    }


    /**
     * Sends the final form: the common parameters from GetMap, merid, type 1 and one field per
     * slot that got a URL in this round.
     */
    private void postImgInfo() {
        RequestQueue queue = MyApp.myApp.getRequestQueue();
        Map<String, String> map = GetMap.getMap(this);
        map.put("merid", merid);
        map.put("type", "1");

        // A slot without a new upload is left out of the form; with no new photos at all, the form
        // carries only merid and type.
        if (!frontUpCode.equals("")) {
            map.put("oneself_store", frontUpCode);
        }
        if (!front2UpCode.equals("")) {
            map.put("cardbank_front", front2UpCode);
        }
        if (!handUpCode.equals("")) {
            map.put("card_hand", handUpCode);
        }
        if (!backUpCode.equals("")) {
            map.put("cardbank_back", backUpCode);
        }
        if (!businessUpCode.equals("")) {
            map.put("business_license", businessUpCode);
        }
        if (!furnishUpCode.equals("")) {
            map.put("shop_furnishings", furnishUpCode);
        }

        // GsonRequest parses the response body into UpLoadPicInfo and delivers it to the listener.
        GsonRequest<UpLoadPicInfo> request = new GsonRequest<UpLoadPicInfo>(Request.Method.POST,
                WebSite.UploadMerFileUrl, UpLoadPicInfo.class,
                new Response.Listener<UpLoadPicInfo>() {

                    @Override
                    public void onResponse(UpLoadPicInfo info) {
                        finishDialogUtil.dismiss();
                        // Code 10000 means success; any other code shows the server's message and
                        // keeps the screen open, so the user can press next again.
                        if (info.getResult().getCode().equals("10000")) {
                            Toast.makeText(mContext, "照片信息提交成功", Toast.LENGTH_SHORT).show();
                            /*提交成功打开文件传输页面*/
                            handler2.sendEmptyMessage(1111);
                            // Other screens listening on EventBus are told to close and to refresh
                            // their data.
                            EventBus.getDefault().post(new CloseActivityEvent(true));
                            EventBus.getDefault().post(new RefreshActivityEvent(true));
                            finish();
                        } else {
                            Toast.makeText(mContext, info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network failure only dismisses the progress view and shows a toast; the
                // uploaded photo URLs stay in the UpCode fields until finishDialog clears them.
                finishDialogUtil.dismiss();
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }, map);
        // Ten second timeout with one retry, using the default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }


    /**
     * Checks the slots in a fixed order (self with store, interior, license, hand-held ID, card
     * front, card back) and reports only the first missing one.
     */
    private void initInfo() {
        if (!frontnoNull) {
            Toast.makeText(mContext, "请先拍本人与门店照片", Toast.LENGTH_SHORT).show();
        } else if (!furnishnoNull) {
            Toast.makeText(mContext, "请先拍店内摆设照片", Toast.LENGTH_SHORT).show();
        } else if (!businessnoNull) {
            Toast.makeText(mContext, "请先拍工商营业执照", Toast.LENGTH_SHORT).show();
        } else if (!handnoNull) {
            Toast.makeText(mContext, "请先拍手持身份证正面", Toast.LENGTH_SHORT).show();
        } else if (!front2noNull) {
            Toast.makeText(mContext, "请先拍身份证与储蓄卡正面", Toast.LENGTH_SHORT).show();
        } else if (!backnoNull) {
            Toast.makeText(mContext, "请先拍身份证与储蓄卡反面", Toast.LENGTH_SHORT).show();
        } else {
            // finishDialog must run first: it builds mPhotoList and finishDialogUtil, which
            // uploadImage and its callbacks use.
            finishDialog();
            uploadImage(0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera path across recreation; onCreate reads it back under the same key.
        outState.putString("photopath", path);
        super.onSaveInstanceState(outState);
    }

    /**
     * Prepares one upload round: inflates the progress view, rebuilds mPhotoList from the slot
     * maps and creates finishDialogUtil around the view.
     */
    private void finishDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        hint_content_tv = (TextView) view.findViewById(R.id.hint_content_tv);
        //将待上传图片的本地路径放入集合中
        if (mPhotoList != null || mPhotoList.size() > 0) {
            mPhotoList.clear();
        }
        // Every round uploads all its photos again, so the URLs of an earlier round are dropped.
        frontUpCode = front2UpCode = backUpCode = handUpCode = businessUpCode = furnishUpCode = "";
        // The list order is front, card front, hand-held, card back, license, interior;
        // uploadmethod assigns returned URLs in the same order, so the k-th upload lands on the
        // k-th slot that has a new photo.
        if (frontImg.size() == 1) {
            mPhotoList.add(frontImg.get("frontPath"));// 本人与门店照片
        }
        if (front2Img.size() == 1) {
            mPhotoList.add(front2Img.get("frontPath2"));//身份证与储蓄卡正面
        }
        if (handImg.size() == 1) {
            mPhotoList.add(handImg.get("handPath"));//手持证件照
        }
        if (backImg.size() == 1) {
            mPhotoList.add(backImg.get("backPath"));//身份证与储蓄卡反面
        }
        if (businessImg.size() == 1) {
            mPhotoList.add(businessImg.get("businessPath"));//营业执照
        }
        if (furnishImg.size() == 1) {
            mPhotoList.add(furnishImg.get("furnishPath"));//摆设照
        }
        Log.e("mPhotoList", mPhotoList.toString());
        // The counter starts at photo 1 of the list size; uploadmethod advances it after each
        // successful upload.
        hint_content_tv.setText("正在上传图片  1/" + mPhotoList.size());
        finishDialogUtil = new DialogUtil(mContext, view);
    }

    // The toast and the dialog belong to the UI thread
    private void showFileMissingToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishDialogUtil.dismiss();
                Toast.makeText(MenDianUpLoadActivity.this, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uploads the photo at the given index of mPhotoList; uploadmethod's success callback calls it
     * again with the next index until the list is done.
     */
    private void uploadImage(final int position) {
        // With no new photo the server's images stand, and the form is posted at once.
        if (mPhotoList.isEmpty()) {
            postImgInfo();
            return;
        }
        // Reading, decoding and writing the image file run off the main thread.
        new Thread() {
            @Override
            public void run() {
                // Cases 0 to 5 differ only in the index; since there are six slots the list never
                // holds more than six paths, and any other position does nothing.
                switch (position) {
                    case 0: {
                        FileCache fileCache0 = FileCache.getInstance();
                        // The photo is read through FileCache and written under a name built from
                        // its index, for example /image2.png for position 2, then that file is
                        // uploaded.
                        File imgFile0 = fileCache0.saveBitmapToFile("/image" + position + ".png", fileCache0.getImageFromLocal(mPhotoList.get(0)));
                        // A missing file stops the chain at this photo: the progress view is
                        // dismissed and the form is not posted.
                        if (!imgFile0.exists()) {
                            showFileMissingToast();
                        } else {
                            uploadmethod(imgFile0, position);
                        }
                        break;
                    }
                    case 1: {
                        FileCache fileCache1 = FileCache.getInstance();
                        File imgFile1 = fileCache1.saveBitmapToFile("/image" + position + ".png", fileCache1.getImageFromLocal(mPhotoList.get(1)));
                        if (!imgFile1.exists()) {
                            showFileMissingToast();
                        } else {
                            uploadmethod(imgFile1, position);
                        }
                        break;
                    }
                    case 2: {
                        FileCache fileCache2 = FileCache.getInstance();
                        File imgFile2 = fileCache2.saveBitmapToFile("/image" + position + ".png", fileCache2.getImageFromLocal(mPhotoList.get(2)));
                        if (!imgFile2.exists()) {
                            showFileMissingToast();
                        } else {
                            uploadmethod(imgFile2, position);
                        }
                        break;
                    }
                    case 3: {
                        FileCache fileCache3 = FileCache.getInstance();
                        File imgFile3 = fileCache3.saveBitmapToFile("/image" + position + ".png", fileCache3.getImageFromLocal(mPhotoList.get(3)));
                        if (!imgFile3.exists()) {
                            showFileMissingToast();
                        } else {
                            uploadmethod(imgFile3, position);
                        }
                        break;
                    }
                    case 4: {
                        FileCache fileCache4 = FileCache.getInstance();
                        File imgFile4 = fileCache4.saveBitmapToFile("/image" + position + ".png", fileCache4.getImageFromLocal(mPhotoList.get(4)));
                        if (!imgFile4.exists()) {
                            showFileMissingToast();
                        } else {
                            uploadmethod(imgFile4, position);
                        }
                        break;
                    }
                    case 5: {
                        FileCache fileCache5 = FileCache.getInstance();
                        File imgFile5 = fileCache5.saveBitmapToFile("/image" + position + ".png", fileCache5.getImageFromLocal(mPhotoList.get(5)));
                        if (!imgFile5.exists()) {
                            showFileMissingToast();
                        } else {
                            uploadmethod(imgFile5, position);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }.start();
    }

    /**
     * Posts one image file as multipart field file, with the common parameters plus type image, to
     * the upload URL; on success it stores the returned URL and either uploads the next photo or
     * posts the form.
     */
    private void uploadmethod(File file, final int position) {
        Map<String, String> params = GetMap.getMap(this);
        String url = WebSite.UploadFileUrl;
        params.put("type", "image");
        PostFormBuilder builder = OkHttpUtils.post().addFile("file", file.getName(), file);
        // Connect, read and write timeouts are each 20000 ms.
        builder.url(url).params(params).build().connTimeOut(20000l).readTimeOut(20000l).writeTimeOut(20000l)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        finishDialogUtil.dismiss();
                        Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<FileInfo>() {
                        }.getType();
                        // The body is parsed into FileInfo; its result code and data URL decide
                        // the next step.
                        FileInfo fileInfo = gson.fromJson(response, type);
                        if (fileInfo.getResult().getCode().equals("10000")) {
                            // The URL goes to the first slot, in list order, that has a new photo
                            // and no URL yet. With new photos only for self with store and
                            // license, the first upload fills frontUpCode and the second, skipping
                            // the filled front slot and the three empty maps, fills
                            // businessUpCode.
                            if (frontImg.size() == 1 && frontUpCode.equals("")) {
                                frontUpCode = fileInfo.getData().getUrl();
                            } else if (front2Img.size() == 1 && front2UpCode.equals("")) {
                                front2UpCode = fileInfo.getData().getUrl();
                            } else if (handImg.size() == 1 && handUpCode.equals("")) {
                                handUpCode = fileInfo.getData().getUrl();
                            } else if (backImg.size() == 1 && backUpCode.equals("")) {
                                backUpCode = fileInfo.getData().getUrl();
                            } else if (businessImg.size() == 1 && businessUpCode.equals("")) {
                                businessUpCode = fileInfo.getData().getUrl();
                            } else if (furnishImg.size() == 1 && furnishUpCode.equals("")) {
                                furnishUpCode = fileInfo.getData().getUrl();
                            }
                            // Once position + 1 equals the list size the form is posted. With two
                            // photos, position 0 updates the counter to 2/2 and uploads index 1,
                            // and position 1 then posts.
                            switch (position) {
                                case 0:
                                    if (mPhotoList.size() == 1) {
                                        postImgInfo();
                                    } else {
                                        hint_content_tv.setText("正在上传照片  2/" + mPhotoList.size());
                                        uploadImage(1);
                                    }
                                    break;
                                case 1:
                                    if (mPhotoList.size() == 2) {
                                        postImgInfo();
                                    } else {
                                        hint_content_tv.setText("正在上传照片  3/" + mPhotoList.size());
                                        uploadImage(2);
                                    }
                                    break;
                                case 2:
                                    if (mPhotoList.size() == 3) {
                                        postImgInfo();
                                    } else {
                                        hint_content_tv.setText("正在上传照片  4/" + mPhotoList.size());
                                        uploadImage(3);
                                    }
                                    break;
                                case 3:
                                    if (mPhotoList.size() == 4) {
                                        postImgInfo();
                                    } else {
                                        hint_content_tv.setText("正在上传照片  5/" + mPhotoList.size());
                                        uploadImage(4);
                                    }
                                    break;
                                case 4:
                                    if (mPhotoList.size() == 5) {
                                        postImgInfo();
                                    } else {
                                        hint_content_tv.setText("正在上传照片  6/" + mPhotoList.size());
                                        uploadImage(5);
                                    }
                                    break;
                                case 5:
                                    // Index 5 is the last possible photo, so the form is always
                                    // posted here.
                                    postImgInfo();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // If the server reports failure, the chain stops without submitting.
                            // The next round clears the URLs stored so far.
                            finishDialogUtil.dismiss();
                        }
                    }

                    // Progress updates are ignored; the counter text only changes between photos.
                    @Override
                    public void inProgress(float progress, long total, int id) { }
                });
    }
}
