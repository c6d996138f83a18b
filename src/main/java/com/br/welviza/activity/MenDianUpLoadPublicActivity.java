/*
 * Collects six merchant photos for one store, uploads each new one as a file, then posts the
 * returned URLs with the merchant id to a second endpoint. When the intent carries is_ok, onResume
 * loads the existing record's image URLs and status. A slot that already has a server image opens
 * a full-screen preview on tap. An empty slot shows a sample dialog and, after camera permission,
 * opens the camera with the slot's constant as request code; onActivityResult then stores the
 * captured path in that slot's one-entry map and marks the slot filled. The next button requires
 * every slot filled, builds mPhotoList from the maps, uploads its entries one at a time in a fixed
 * slot order, and finally calls postImgInfo, whose success opens the download screen, posts close
 * and refresh events and finishes.
 */
package com.br.welviza.activity;

import android.Manifest;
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
 * Implements OnClickListener itself, so onClick dispatches every tap by view id: the six image
 * slots, the next button and the confirm row inside the photo dialog.
 */
public class MenDianUpLoadPublicActivity extends MvpActivity implements View.OnClickListener {

	/**
	 * Prefix of the URI that startAppSettings builds to open this app's details page in system
	 * settings.
	 */
	private static final String PACKAGE_URL_SCHEME = "package:";
	/**
	 * Result code set just before finishing when the user picks quit in the permission dialog.
	 */
	public static final int PERMISSION_DENIEG = 1;

	private TextView hint_content_tv;
	private TextView tv_card_fanmian;
	private TextView tv_front_is_ok;
	private TextView tv_front2_is_ok;
	private TextView tv_back_is_ok;
	private TextView tv_hand_iv_is_ok;
	private TextView tv_business_iv_is_ok;
	private TextView tv_furnish_iv_is_ok;
	private TextView tv_handle_credit_card;

	private Dialog dialog, dialogPic;
	private Dialog previewDialog;
	private ImageView front_iv1;
	private ImageView front_iv2;
	private ImageView back_iv;
	private ImageView furnish_iv;
	private ImageView business_iv;
	private ImageView hand_hold_iv;
	private ImageView no_credit_card_img_select;

	/**
	 * Camera request codes, one per slot. onClick stores one in CURRENT and onActivityResult
	 * switches on the value that comes back, so they must stay distinct. In the final post, FRONT
	 * is sent as oneself_store, FRONT2 as idcard_front, BACK as idcard_back, HAND as
	 * opening_permit, BUSINESS as business_license and FURNISH as shop_furnishings.
	 */
	private final int FRONT2 = 7;
	private final int FRONT = 1;
	private final int BACK = 3;
	private final int HAND = 5;
	private final int BUSINESS = 9;
	private final int FURNISH = 11;

	private Button tvNext;
	/**
	 * Local paths to upload in the current round, rebuilt by finishDialog in the order front,
	 * front2, hand, back, business, furnish; uploadImage reads it by position.
	 */
	private List<String> mPhotoList;

	private Context mContext;
	private String handPath;
	private String frontPath;
	private String frontPath2;
	private String backPath;
	private String businessPath;
	private String furnishPath;
	/**
	 * Path of the last camera file, saved in onSaveInstanceState, restored in onCreate and read by
	 * getBitmap.
	 */
	private String path = "";
	private ImageView head_img_left;
	private LinearLayout ll_look_prepare;
	private DialogUtil finishDialogUtil;
	private ImageView iv_pic_card;
	private String upLoadType;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private LoginTes.DataBean loginData;
	/**
	 * A flag turns true once its slot has either a server image (onResume) or a new photo
	 * (onActivityResult); initInfo refuses to upload until all six are true. No code here sets
	 * them back to false.
	 */
	private boolean frontnoNull = false, front2noNull = false, backnoNull = false, handnoNull = false, businessnoNull = false, furnishnoNull = false;
	/**
	 * onClick sets at most one of these, for the tapped slot; booleanPicMethod and
	 * preparePicMethod read them to choose the sample picture or the URL to preview.
	 */
	private boolean isfront, isfront2, isback, ishand, isbusiness, isfurnish;
	/**
	 * Request code of the tapped slot, handed to the camera once permission is granted.
	 */
	private int CURRENT = 0;
	/**
	 * Record passed in the mer_data extra, read again on every onResume while is_ok is set.
	 */
	private StoreMsgModelBean.DataBean.ListBean info;
	/**
	 * Server image URLs copied from the record in onResume; preparePicMethod passes these to the
	 * preview screen.
	 */
	private String frontPic = "", front2Pic = "", backPic = "", handPic = "", businessPic = "", furnishPic = "";
	private boolean isSingle, isOK;

	/**
	 * URLs returned by the file upload. Empty means the slot was not uploaded in this round.
	 */
	private String frontUpCode = "", front2UpCode = "", backUpCode = "", handUpCode = "", businessUpCode = "", furnishUpCode = "";
	/**
	 * Each map holds at most one entry, the local path of a photo taken for that slot in this
	 * visit, because onActivityResult clears it before putting. A size of 1 is how finishDialog
	 * and uploadmethod tell which slots have a new photo.
	 */
	private HashMap<String, String> frontImg = new HashMap<>();
	private HashMap<String, String> front2Img = new HashMap<>();
	private HashMap<String, String> backImg = new HashMap<>();
	private HashMap<String, String> handImg = new HashMap<>();
	private HashMap<String, String> businessImg = new HashMap<>();
	private HashMap<String, String> furnishImg = new HashMap<>();
	/**
	 * Response of the last successful post, stored before the screen finishes.
	 */
	private UpLoadPicInfo uploadpicInfo;
	/**
	 * Merchant id sent with the final post; taken from the record when is_ok is set, otherwise
	 * from the merid extra.
	 */
	private String merid = "";
	/**
	 * Created with the activity, so its messages are handled on the main thread. Message 1111,
	 * sent after a successful post, hands DownloadYundianmengActivity and a bundle carrying the
	 * download_url from the stored user info to startIntentPost.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1111:
					Bundle bundle = new Bundle();
					bundle.putString("download_url", spConfig.getUserInfo().getGlobal().getDownload_url());
					Log.e("download_url", "1111111111111" + spConfig.getUserInfo().getGlobal().getDownload_url());

					startIntentPost(mContext, DownloadYundianmengActivity.class, bundle);
					break;
			}
		}
	};
	@BindView(R.id.toolbar_left)
	ImageView toolbarLeft;
	@BindView(R.id.toolbar_title)
	TextView toolbarTitle;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.toolbar_bg)
	RelativeLayout toolbarBg;

	/**
	 * is_ok decides in onResume whether an existing record is loaded; without extras both flags
	 * stay false.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mer_upload_pic_public);

		mPhotoList = new ArrayList<String>();
		if (null != savedInstanceState) {
			path = savedInstanceState.getString("photopath");
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isSingle = bundle.getBoolean("is_single", false);
			isOK = bundle.getBoolean("is_ok", false);
		}
		mContext = this;
		initBar();
		initView();
	}

	/**
	 * The 30 is a layout margin and so counts in pixels, not dp.
	 */
	private void initBar() {
		setSupportActionBar(toolbar);
		toolbarLeft.setBackgroundResource(R.mipmap.back_icon_new);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.toolbarLeft.getLayoutParams();
		layoutParams.leftMargin = 30;
		this.toolbarLeft.setLayoutParams(layoutParams);
		this.toolbarTitle.setText("上传照片");
		this.toolbarTitle.setTextColor(this.getResources().getColor(R.color.white));
		this.toolbarBg.setBackgroundColor(this.getResources().getColor(R.color.text));
	}

	/**
	 * The toolbar back icon finishes the screen without keeping any photo taken here.
	 */
	@OnClick(R.id.toolbar_left)
	public void onViewClicked() {
		finish();
	}

	/**
	 * No presenter is used; this screen makes its network calls directly.
	 */
	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	/**
	 * The photo dialog is built first because onClick shows it later. All six image taps and the
	 * next button go to onClick. The image loader options show the default picture while loading,
	 * for an empty URL and on failure, and cache in memory and on disk.
	 */
	private void initView() {
		dialogPic();
		tv_card_fanmian = (TextView) findViewById(R.id.tv_card_fanmian);

		tv_front_is_ok = (TextView) findViewById(R.id.tv_front_is_ok);
		tv_front2_is_ok = (TextView) findViewById(R.id.tv_front_iv2_is_ok);
		tv_back_is_ok = (TextView) findViewById(R.id.tv_back_is_ok);
		tv_hand_iv_is_ok = (TextView) findViewById(R.id.tv_hand_iv_is_ok);
		tv_business_iv_is_ok = (TextView) findViewById(R.id.tv_business_iv_is_ok);
		tv_furnish_iv_is_ok = (TextView) findViewById(R.id.tv_furnish_iv_is_ok);

		tv_handle_credit_card = (TextView) findViewById(R.id.handle_credit_card_textview);
		front_iv1 = (ImageView) findViewById(R.id.front_iv1);
		front_iv2 = (ImageView) findViewById(R.id.front_iv2);
		back_iv = (ImageView) findViewById(R.id.back_iv);
		furnish_iv = (ImageView) findViewById(R.id.furnish_iv);
		business_iv = (ImageView) findViewById(R.id.business_iv);
		no_credit_card_img_select = (ImageView) findViewById(R.id.no_credit_card_img_select);
		hand_hold_iv = (ImageView) findViewById(R.id.hand_hold_iv);

		tvNext = (Button) findViewById(R.id.tv_next);
		tvNext.setOnClickListener(this);
		front_iv1.setOnClickListener(this);
		front_iv2.setOnClickListener(this);
		back_iv.setOnClickListener(this);
		furnish_iv.setOnClickListener(this);
		business_iv.setOnClickListener(this);
		hand_hold_iv.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.default_img).showImageForEmptyUri(R.mipmap.default_img).showImageOnFail(R.mipmap.default_img).cacheInMemory(true).cacheOnDisc(true).build();

	}
	/**
	 * Server image URLs of the record, set in onResume only when is_ok is set. Otherwise they stay
	 * empty, so every tap in onClick leads to the photo dialog rather than the preview.
	 */
	private String card_front2 = "";
	private String card_back = "";
	private String card_front = "";
	private String cardbank_hand = "";
	private String card_furnish = "";
	private String card_business = "";

	/**
	 * Runs on every resume, including the return from the camera or the preview, so labels and
	 * server images are applied again each time. A slot with a URL shows the server image and is
	 * marked filled; an empty slot keeps a take-photo prompt. Under status 3, 2 or 1 filled slots
	 * read as passed and under 0 as awaiting review. Under 3, empty slots get a red retake text
	 * instead of the prompt. Any other status leaves the labels untouched.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loginData = spConfig.getUserInfo();
		if (isOK) {
			// getExtras is not null here, since isOK can only be true when onCreate found extras.
			info = (StoreMsgModelBean.DataBean.ListBean) getIntent().getExtras().getSerializable("mer_data");
			String status = info.getStatus();
			card_front = info.getPublic_data().getPublic_imgs().getOneself_store();
			card_front2 = info.getPublic_data().getPublic_imgs().getIdcard_front();
			card_back = info.getPublic_data().getPublic_imgs().getIdcard_back();
			cardbank_hand = info.getPublic_data().getPublic_imgs().getOpening_permit();
			card_business = info.getPublic_data().getPublic_imgs().getBusiness_license();
			card_furnish = info.getPublic_data().getPublic_imgs().getShop_furnishings();
			frontPic = card_front;
			front2Pic = card_front2;
			backPic = card_back;
			handPic = cardbank_hand;
			businessPic = card_business;
			furnishPic = card_furnish;
			merid = info.getId();
			if (status.equals("3")) {
				{
					// Each branch repeats one pattern per slot: an empty URL leaves the slot to be
					// photographed, while a URL displays the server image and sets the slot's
					// filled flag.
					if (card_front.isEmpty()) {
						tv_front_is_ok.setText("未通过请重拍");
						tv_front_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
					} else {
						tv_front_is_ok.setText("已通过");
						imageLoader.displayImage(frontPic, front_iv1, options);
						frontnoNull = true;
					}
					if (card_front2.isEmpty()) {
						tv_front2_is_ok.setText("未通过请重拍");
						tv_front2_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
					} else {
						tv_front2_is_ok.setText("已通过");
						imageLoader.displayImage(front2Pic, front_iv2, options);
						front2noNull = true;
					}
					if (card_back.isEmpty()) {
						tv_back_is_ok.setText("未通过请重拍");
						tv_back_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
					} else {
						tv_back_is_ok.setText("已通过");
						imageLoader.displayImage(backPic, back_iv, options);
						backnoNull = true;
					}
					if (cardbank_hand.isEmpty()) {
						tv_hand_iv_is_ok.setText("未通过请重拍");
						tv_hand_iv_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
					} else {
						tv_hand_iv_is_ok.setText("已通过");
						imageLoader.displayImage(handPic, hand_hold_iv, options);
						handnoNull = true;
					}
					if (card_business.isEmpty()) {
						tv_business_iv_is_ok.setText("未通过请重拍");
						tv_business_iv_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
					} else {
						tv_business_iv_is_ok.setText("已通过");
						imageLoader.displayImage(businessPic, business_iv, options);
						businessnoNull = true;
					}
					if (card_furnish.isEmpty()) {
						tv_furnish_iv_is_ok.setText("未通过请重拍");
						tv_furnish_iv_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
					} else {
						tv_furnish_iv_is_ok.setText("已通过");
						imageLoader.displayImage(furnishPic, furnish_iv, options);
						furnishnoNull = true;
					}
				}
			} else if (status.equals("2")) {
				{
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
				}
			} else if (status.equals("1")) {
				{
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
				}
			} else if (status.equals("0")) {
				{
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
			}
		} else {
			// Without is_ok nothing is loaded: every card_ field stays empty, every slot needs a
			// new photo, and only merid is read.
			merid = getIntent().getExtras().getString("merid");
		}
	}

	// 设置照片缩放
	private void getBitmap(ImageView id) {
		// Reads the path field, so onActivityResult sets it before calling; a null bitmap leaves
		// the view's current image in place.
		Bitmap bitmap = PictureUtil.getSmallBitmap(path);
		if (bitmap != null) {
			id.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		// Each image tap records the slot in the flags and CURRENT before anything else, since the
		// sample dialog and the later camera result both rely on them. A slot without a server URL
		// gets its sample picture and the photo dialog; a slot with one opens the preview instead
		// and cannot be retaken from here.
		switch (v.getId()) {
			case R.id.tv_next:
				// initInfo checks every slot and, if all are filled, starts the upload chain.
				initInfo();
				break;
			// 开户许可证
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
			// 身份证反面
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
			case R.id.front_iv1:
				isfront = true;
				isfront2 = false;
				isback = false;
				ishand = false;
				isbusiness = false;
				isfurnish = false;
				CURRENT = FRONT;
				if (card_front.equals("")) {
					booleanPicMethod();
					dialogPic.show();
				} else {
					preparePicMethod();
				}
				break;

			case R.id.front_iv2:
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

			case R.id.tv_look_prepare:
				preparePicMethod();
				dialogPic.dismiss();
				break;
			case R.id.ll_i_know:
				// Confirm row of the photo dialog. When permission is granted, the camera opens
				// with CURRENT as request code and the dialog closes; otherwise the dialog stays
				// up behind the permission dialog.
				RxPermissions rxPermission = new RxPermissions(this);
				rxPermission.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(@NonNull Boolean aBoolean) throws Exception {
						if (aBoolean) {
							PhotoUtil.openZKCamera(mActivity, CURRENT);
							dialogPic.dismiss();
						} else {
							// 权限被拒绝
							showMissingPermissionDialog();
						}
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * Built once in initView and reused. The booleanPicMethod call here runs before any slot is
	 * chosen, so it sets no picture; onClick calls it again before every show. Only the confirm
	 * row gets a click listener.
	 */
	private void dialogPic() {
		dialogPic = new Dialog(this, R.style.MyDialgoStyle);
		Window window = dialogPic.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.getimage_pic_mer, null);
		final LinearLayout ll_i_know = (LinearLayout) view.findViewById(R.id.ll_i_know);
		iv_pic_card = (ImageView) view.findViewById(R.id.iv_pic_card);
		booleanPicMethod();
		ll_i_know.setOnClickListener(this);
		window.setContentView(view);
		window.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);

	}

	/**
	 * If no flag is set, the picture from the previous show stays.
	 */
	private void booleanPicMethod() {
		if (isfront) {
			iv_pic_card.setImageResource(R.mipmap.self_and_shop_pic);
		} else if (isfront2) {
			iv_pic_card.setImageResource(R.mipmap.legal_person_idcard_zm);
		} else if (isback) {
			iv_pic_card.setImageResource(R.mipmap.legal_person_idcard_fm);
		} else if (ishand) {
			iv_pic_card.setImageResource(R.mipmap.licence_for_opening_accounts);
		} else if (isbusiness) {
			iv_pic_card.setImageResource(R.mipmap.business_license);
		} else if (isfurnish) {
			iv_pic_card.setImageResource(R.mipmap.shop_inner_pic);
		}
	}
	/**
	 * The dialog cannot be cancelled by back or an outside touch, so the user must pick quit,
	 * which returns PERMISSION_DENIEG and closes this screen, or settings, which leaves this
	 * screen open.
	 */
	private void showMissingPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.help);
		builder.setMessage(R.string.string_help_text);

		// 拒绝, 关闭当前页面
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

		builder.setCancelable(false);

		builder.show();
	}

	// 跳转到应用详情设置界面, 让用户手动授权
	private void startAppSettings() {
		// The data URI is the package: prefix followed by this app's package name, which the
		// settings screen uses to pick the app.
		Intent intent = new Intent(
				Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
		startActivity(intent);
	}

	/**
	 * requestCode is the CURRENT value that was passed to the camera, so it names the slot being
	 * filled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture changes nothing, so the slot keeps its earlier state.
		if (resultCode == RESULT_OK) {
			// The captured file comes from RxGalleryFinalApi's static fileImagePath rather than
			// from data, so only the most recent capture is reachable here.
			path = RxGalleryFinalApi.fileImagePath.getPath();
			switch (requestCode) {
				case FRONT:
					getBitmap(front_iv1);
					frontPath = path;
					// Clearing before the put keeps one entry per map, which the size checks in
					// finishDialog and uploadmethod depend on.
					if (frontImg.size() >= 1) {
						frontImg.clear();
						frontImg.put("frontPath", frontPath);
					} else {
						frontImg.put("frontPath", frontPath);
					}
					frontnoNull = true;
					break;
				case FRONT2:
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
			}

		}
	}

	/**
	 * Opens PhotoViewActivity with isnet true and the server URL of the tapped slot; onClick only
	 * calls this for slots whose URL is non-empty.
	 */
	private void preparePicMethod() {
		Intent intent = new Intent(MenDianUpLoadPublicActivity.this, PhotoViewActivity.class);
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
	 * Final request: the common parameters from GetMap, the merid and type 2, plus one field for
	 * each slot uploaded in this round. Slots without a new upload are left out of the map.
	 */
	private void postImgInfo() {

		RequestQueue queue = MyApp.myApp.getRequestQueue();

		Map<String, String> map = GetMap.getMap(this);
		map.put("merid", merid);
		map.put("type", "2");
		if (!frontUpCode.equals("")) {
			map.put("oneself_store", frontUpCode);
		}
		if (!front2UpCode.equals("")) {
			map.put("idcard_front", front2UpCode);
		}
		if (!handUpCode.equals("")) {
			map.put("opening_permit", handUpCode);
		}
		if (!backUpCode.equals("")) {
			map.put("idcard_back", backUpCode);
		}
		if (!businessUpCode.equals("")) {
			map.put("business_license", businessUpCode);
		}
		if (!furnishUpCode.equals("")) {
			map.put("shop_furnishings", furnishUpCode);
		}

		// Success is result code 10000: the response is kept, the handler opens the download
		// screen, close and refresh events go out on EventBus, and this screen finishes. Any other
		// code only shows the server's message. The progress dialog is dismissed in every outcome.
		GsonRequest<UpLoadPicInfo> request = new GsonRequest<UpLoadPicInfo>(Request.Method.POST, WebSite.UploadMerFileUrl,
				UpLoadPicInfo.class, new Response.Listener<UpLoadPicInfo>() {
			@Override
			public void onResponse(UpLoadPicInfo info) {
				finishDialogUtil.dismiss();
				if (info.getResult().getCode().equals("10000")) {
					Toast.makeText(mContext, "照片信息提交成功", Toast.LENGTH_SHORT).show();
					uploadpicInfo = info;
					handler2.sendEmptyMessage(1111);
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
				finishDialogUtil.dismiss();
				Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		}, map);
		// 设置超过10s没有返回,再次发送请求
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		// With DefaultRetryPolicy(10000, 1, 1.0f) the first attempt waits 10000 ms and one retry
		// follows; Volley adds timeout times multiplier, so the retry waits 20000 ms.
		queue.add(request);
	}

	/**
	 * Checks slots in the order front, furnish, business, hand, front2, back and toasts only the
	 * first one missing. finishDialog must run before uploadImage(0), since it builds mPhotoList,
	 * clears the URLs and creates the dialog that the upload steps use.
	 */
	private void initInfo() {
		if (!frontnoNull) {
			Toast.makeText(mContext, "请先拍本人与门店照片", Toast.LENGTH_SHORT).show();
		} else if (!furnishnoNull) {
			Toast.makeText(mContext, "请先拍店内摆设照片", Toast.LENGTH_SHORT).show();
		} else if (!businessnoNull) {
			Toast.makeText(mContext, "请先拍工商营业执照", Toast.LENGTH_SHORT).show();
		} else if (!handnoNull) {
			Toast.makeText(mContext, "请先拍开户许可证", Toast.LENGTH_SHORT).show();
		} else if (!front2noNull) {
			Toast.makeText(mContext, "请先拍法人身份证正面", Toast.LENGTH_SHORT).show();
		} else if (!backnoNull) {
			Toast.makeText(mContext, "请先拍法人身份证反面", Toast.LENGTH_SHORT).show();
		} else {
			finishDialog();
			uploadImage(0);
		}
	}

	/**
	 * 保存退出当前页面时的数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the camera path if the system destroys this screen while the camera is open.
		outState.putString("photopath", path);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Collects new photos into mPhotoList in front, front2, hand, back, business, furnish order
	 * and creates finishDialogUtil, which the upload callbacks dismiss. Example: new photos for
	 * back and furnish only give the list [backPath, furnishPath] and the text 1/2. With no new
	 * photos the text reads 1/0 and uploadImage posts at once.
	 */
	private void finishDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_progress, null);
		hint_content_tv = (TextView) view.findViewById(R.id.hint_content_tv);


		if (mPhotoList != null || mPhotoList.size() > 0) {
			mPhotoList.clear();
		}
		// Every round uploads all its photos again, so the URLs of an earlier round are dropped.
		frontUpCode = front2UpCode = backUpCode = handUpCode = businessUpCode = furnishUpCode = "";

		if (frontImg.size() == 1) {
			mPhotoList.add(frontImg.get("frontPath"));
		}
		if (front2Img.size() == 1) {
			mPhotoList.add(front2Img.get("frontPath2"));
		}
		if (handImg.size() == 1) {
			mPhotoList.add(handImg.get("handPath"));
		}
		if (backImg.size() == 1) {
			mPhotoList.add(backImg.get("backPath"));
		}
		if (businessImg.size() == 1) {
			mPhotoList.add(businessImg.get("businessPath"));
		}
		if (furnishImg.size() == 1) {
			mPhotoList.add(furnishImg.get("furnishPath"));
		}
		Log.e("mPhotoList", mPhotoList.toString());

		hint_content_tv.setText("正在上传图片  1/" + mPhotoList.size());
		finishDialogUtil = new DialogUtil(mContext, view);
	}

	/**
	 * Handles one position per call. uploadmethod's success callback calls it again with the next
	 * position, so at most one upload runs at a time. The bitmap is read from the local path and
	 * saved as /image plus the position plus .png on a new thread; positions 0 to 5 cover all six
	 * slots.
	 */
	private void uploadImage(final int position) {
		// With no new photo the server's images stand, and the form is posted at once.
		if (mPhotoList.isEmpty()) {
			postImgInfo();
			return;
		}
		new Thread() {
			public void run() {
				// The cases differ only in the list index and the file name, both taken from
				// position.
				switch (position) {
					case 0:
						File file = FileCache.getInstance().saveBitmapToFile(
								"/image" + position + ".png",
								FileCache.getInstance().getImageFromLocal(mPhotoList.get(0)));
						// A missing file ends the chain here: showFileMissingToast closes the
						// dialog and nothing is posted.
						if (!file.exists()) {
							showFileMissingToast();
							return;
						}
						uploadmethod(file, position);
						break;
					case 1:
						file = FileCache.getInstance().saveBitmapToFile(
								"/image" + position + ".png",
								FileCache.getInstance().getImageFromLocal(mPhotoList.get(1)));
						if (!file.exists()) {
							showFileMissingToast();
							return;
						}
						uploadmethod(file, position);
						break;
					case 2:
						file = FileCache.getInstance().saveBitmapToFile(
								"/image" + position + ".png",
								FileCache.getInstance().getImageFromLocal(mPhotoList.get(2)));
						if (!file.exists()) {
							showFileMissingToast();
							return;
						}
						uploadmethod(file, position);
						break;
					case 3:
						file = FileCache.getInstance().saveBitmapToFile(
								"/image" + position + ".png",
								FileCache.getInstance().getImageFromLocal(mPhotoList.get(3)));
						if (!file.exists()) {
							showFileMissingToast();
							return;
						}
						uploadmethod(file, position);
						break;
					case 4:
						file = FileCache.getInstance().saveBitmapToFile(
								"/image" + position + ".png",
								FileCache.getInstance().getImageFromLocal(mPhotoList.get(4)));
						if (!file.exists()) {
							showFileMissingToast();
							return;
						}
						uploadmethod(file, position);
						break;
					case 5:
						file = FileCache.getInstance().saveBitmapToFile(
								"/image" + position + ".png",
								FileCache.getInstance().getImageFromLocal(mPhotoList.get(5)));
						if (!file.exists()) {
							showFileMissingToast();
							return;
						}
						uploadmethod(file, position);
						break;
				}
			}
		}.start();
	}

	// The toast and the dialog belong to the UI thread
	private void showFileMissingToast() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finishDialogUtil.dismiss();
				Toast.makeText(MenDianUpLoadPublicActivity.this, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Posts one file as the file part, with the GetMap parameters and type image and a 20000 ms
	 * limit for each of connect, read and write. On success the returned URL goes to the first
	 * slot, in front, front2, hand, back, business, furnish order, that has a new photo and no URL
	 * yet. Because finishDialog used the same order and uploads run one after another, the
	 * response for position i fills the slot of mPhotoList entry i.
	 */
	private void uploadmethod(File file, final int position) {

		Map<String, String> params = GetMap.getMap(this);
		String url = WebSite.UploadFileUrl;
		params.put("type", "image");
		OkHttpUtils.post().addFile("file", file.getName(), file).url(url)
				.params(params).build().connTimeOut(20000).readTimeOut(20000)
				.writeTimeOut(20000).execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				// A network error closes the dialog and ends the chain; nothing is posted.
				e.printStackTrace();
				finishDialogUtil.dismiss();
				Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {

				Gson gson = new Gson();
				Type type = new TypeToken<FileInfo>() {
				}.getType();
				FileInfo fileInfo = gson.fromJson(response, type);

				// Example: with photos only for back and furnish, the first response skips front,
				// front2 and hand, whose maps are empty, and sets backUpCode. The second finds
				// backUpCode set and sets furnishUpCode. Any code other than 10000 just closes the
				// dialog and stops the chain without a message.
				if (fileInfo.getResult().getCode().equals("10000")) {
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
					// After position p the chain posts the form when p + 1 equals the list size;
					// otherwise the text moves to p + 2 of N and position p + 1 uploads. Position
					// 5 always posts, since at most six photos exist.
					switch (position) {
						case 0:
							if (mPhotoList.size() == 1) {
								postImgInfo();
							} else {
								hint_content_tv.setText("正在上传照片  2/"
										+ mPhotoList.size());
								uploadImage(1);
							}
							break;
						case 1:
							if (mPhotoList.size() == 2) {
								postImgInfo();
							} else {
								hint_content_tv.setText("正在上传照片  3/"
										+ mPhotoList.size());
								uploadImage(2);
							}
							break;
						case 2:
							if (mPhotoList.size() == 3) {
								postImgInfo();
							} else {
								hint_content_tv.setText("正在上传照片  4/"
										+ mPhotoList.size());
								uploadImage(3);
							}
							break;
						case 3:
							if (mPhotoList.size() == 4) {
								postImgInfo();
							} else {
								hint_content_tv.setText("正在上传照片  5/"
										+ mPhotoList.size());
								uploadImage(4);
							}
							break;
						case 4:
							if (mPhotoList.size() == 5) {
								postImgInfo();
							} else {
								hint_content_tv.setText("正在上传照片  6/"
										+ mPhotoList.size());
								uploadImage(5);
							}
							break;
						case 5:
							postImgInfo();
							break;
					}
				} else {
					finishDialogUtil.dismiss();
				}
			}

			// Byte progress is ignored; the dialog counts photos, not bytes.
			@Override
			public void inProgress(float progress, long total, int id) {
			}
		});
	}

}
