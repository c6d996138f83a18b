/*
 * Runs the credit card photo step: the user shoots two photos, uploads them one at a time, then
 * posts the returned image URLs as one form. Tapping a tile opens a guide dialog; its button asks
 * for the camera permission and opens the camera with CURRENT as request code, and
 * onActivityResult stores the photo path per tile. onResume fills the tiles from saved user info
 * when the server already holds images. On "next", initInfo checks both tiles, finishDialog builds
 * mPhotoList, uploadImage and uploadmethod upload each photo in turn, and postImgInfo sends the
 * collected URLs and saves the updated user info.
 */
package com.br.welviza.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.br.welviza.appconfig.SPConfig;
import com.br.welviza.appconfig.WebSite;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.bean.LoginTes;
import com.br.welviza.bean.entity.CloseActivityEvent;
import com.br.welviza.bean.entity.FileInfo;
import com.br.welviza.netold.GsonRequest;
import com.br.welviza.utils.BaseTools;
import com.br.welviza.utils.DialogUtil;
import com.br.welviza.utils.FileCache;
import com.br.welviza.utils.GetMap;
import com.br.welviza.utils.PhotoUtil;
import com.br.welviza.utils.PictureUtil;
import com.br.welviza.utils.TakePhotoUtil;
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
 * 信用卡拍照页面
 */
@SuppressLint("NewApi")
public class CreditCardTakePhotoActivity extends MvpActivity implements
		View.OnClickListener {

	private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
	/** Permission denied */
	public static final int PERMISSION_DENIEG = 1;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	/**
	 * title左边箭头
	 */
	@BindView(R.id.toolbar_left)
	ImageView toolbarLeft;
	/**
	 * title标题
	 */
	@BindView(R.id.toolbar_title)
	TextView toolbarTitle;
	/**
	 * title的切换布局
	 */
	@BindView(R.id.toolbar_bg)
	RelativeLayout toolbarBg;
	/**
	 * Status labels under the two tiles, set from the review state in onResume.
	 */
	private TextView tv_cancel, tv_desc, no_credit_card_top,tv_front_is_ok,tv_front2_is_ok;
	private ImageView hold_hand_iv, credit_and_idcard_iv;
	/**
	 * Which tile was tapped last; booleanPicMethod uses it to pick the sample image and
	 * preparePicMethod uses it to pick which URL to preview.
	 */
	private boolean isfront, isfront2;
	private Button tvNext;
	private Dialog dialog, dialogPic;
	private ImageView iv_pic_card;
	private Dialog previewDialog;
	private ImageView head_img_left;
	private RxPermissions rxPermission;
	private boolean isSingle;
	/**
	 * Read from the "is_ok" extra; when true, onResume hides the next button and tapping a tile
	 * previews the server image rather than opening the guide dialog.
	 */
	private boolean isOK;
	private LoginTes.DataBean loginData;
	/**
	 * Image URLs held by the server for the two tiles, read in onResume from the saved profile; an
	 * empty string means that tile has no image yet.
	 */
	private String card_front,card_front2;
	@Override
	protected BasePresenter createPresenter() {
		return null;
	}
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private  Context mContext;
	/**
	 * Local paths to upload in this round, in order: the first tile's photo, then the second's,
	 * built by finishDialog.
	 */
	private List<String> mPhotoList;
	private DialogUtil finishDialogUtil;
	private TextView hint_content_tv;
	/**
	 * Request codes passed to the camera and matched in onActivityResult; only FRONT and FRONT2
	 * are set on CURRENT or handled there.
	 */
	private final int FRONT2 = 7;//信用卡正面
	private final int FRONT = 1;//手持信用卡正面半身照
	private final int BACK = 3;//手持身份证反面半身照
	private final int HAND = 5;//手持信用卡背面半身照
	/**
	 * Request code of the tile being shot, set when a tile is tapped and read later when the
	 * camera is opened.
	 */
	private int CURRENT = 0;//当前是哪个照片
	/**
	 * Path of the last photo; it is saved under "photopath" and restored in onCreate so it
	 * survives if the activity is recreated while the camera is in front.
	 */
	private String path="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card_take_photo);
		// A recreated activity gets back the photo path saved in onSaveInstanceState.
		if(savedInstanceState!=null){
			path=savedInstanceState.getString("photopath");
		}
		// Both flags default to false when no extras are passed.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isSingle = extras.getBoolean("is_single", false);
			isOK = extras.getBoolean("is_ok", false);
		}
		 mContext = this;
		// The permission helper is created here, in onCreate, before the camera permission is
		// requested on a tap.
		rxPermission = new RxPermissions(this);
		initBar();
		initView();
	}

	//初始化title
	private void initBar() {
		setSupportActionBar(toolbar);
		//设置title
		toolbarLeft.setBackgroundResource(R.mipmap.back_icon_new);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarLeft.getLayoutParams();
		params.leftMargin=30;
		toolbarLeft.setLayoutParams(params);
		toolbarTitle.setText(getResources().getString(R.string.real_name_title));
		toolbarTitle.setTextColor(getResources().getColor(R.color.white));
		toolbarBg.setBackgroundColor(getResources().getColor(R.color.text));
	}

	//关闭则退出
	@OnClick(R.id.toolbar_left)
	public void onViewClicked() {
		finish();
	}

	private void initView() {
		mPhotoList = new ArrayList<>();

		dialogPic();
		TextView tv_cridit_card_zhengmian = (TextView) findViewById(R.id.tv_cridit_card_zhengmian);
		tv_front_is_ok = (TextView) findViewById(R.id.tv_front_iv1_is_ok);
		tv_front2_is_ok = (TextView) findViewById(R.id.tv_front_iv2_is_ok);
		no_credit_card_top = (TextView) findViewById(R.id.no_credit_card_top);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		hold_hand_iv = (ImageView) findViewById(R.id.front_iv1);
		credit_and_idcard_iv = (ImageView) findViewById(R.id.front_iv2);

		tvNext = (Button) findViewById(R.id.tv_next);
		tvNext.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		hold_hand_iv.setOnClickListener(this);
		credit_and_idcard_iv.setOnClickListener(this);

		// The loader is initialised with the default configuration before any tile image is
		// displayed; the options show default_img while loading, for an empty URI and on failure,
		// and cache in memory and on disc.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// 显示图片的配置项
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.default_img)
				.showImageForEmptyUri(R.mipmap.default_img)
				// 加载失败显示
				.showImageOnFail(R.mipmap.default_img).cacheInMemory(true)
				.cacheOnDisc(true).build();

		// When authentication_auth is "1" the second tile asks for the card front only; otherwise
		// it asks for the card front together with the back of the ID card.
		if (spConfig.getUserInfo().getGlobal().getAuthentication_auth()
				.equals("1")) {
			tv_cridit_card_zhengmian.setText("信用卡正面");
		} else {
			tv_cridit_card_zhengmian.setText("信用卡正面+\n身份证反面合照");
		}
		no_credit_card_top.setText(spConfig.getUserInfo().getGlobal().getNo_credit_card_top());
		tv_desc.setText(spConfig.getUserInfo().getGlobal().getPhotograph_notice());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Server images are only loaded when authentication_auth is not "1"; in that mode tiles
		// start empty and both photos must be shot.
		if (!spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {

			loginData = SPConfig.getInstance(this).getUserInfo();
			card_front = loginData.getProfile().getAuth_file().getCardbank_hand();
			card_front2 = loginData.getProfile().getAuth_file().getCard_back();
			spConfig.getUserInfo().getProfile().getStatus();
			String img_step2 = spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2();
			// Both branches read img_step2 and fill the two tiles the same way; the isOK branch
			// also shows the images up front and hides the next button.
			if(isOK){
				frontPic = card_front  ;
				front2Pic =  card_front2  ;
				imageLoader.displayImage(frontPic, hold_hand_iv, options);
				imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
				tvNext.setVisibility(View.GONE);
				// State "3": an empty tile gets the red retake label, while a tile with a URL
				// shows its image. Each tile with a URL sets its noNull flag, so initInfo lets the
				// user go on without reshooting it.
				if(img_step2.equals("3")){
					if(card_front.isEmpty()){
						tv_front_is_ok.setText("未通过请重拍");
						tv_front_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
					}else{
						tv_front_is_ok.setText("已通过");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						frontnoNull  = true;
					}
					if(card_front2.isEmpty()){
						tv_front2_is_ok.setText("未通过请重拍");
						tv_front2_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
					}else{
						tv_front2_is_ok.setText("已通过");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						front2noNull  = true;
					}

				}else if(img_step2.equals("2")){//待审核
					if(card_front.isEmpty()){
						tv_front_is_ok.setText("点击拍照");
					}else{
						tv_front_is_ok.setText("已通过");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						frontnoNull  = true;
					}
					if(card_front2.isEmpty()){
						tv_front2_is_ok.setText("点击拍照");
					}else{
						tv_front2_is_ok.setText("已通过");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						front2noNull  = true;
					}
				}else if(img_step2.equals("1")){//已通过
					if(card_front.isEmpty()){
						tv_front_is_ok.setText("点击拍照");
					}else{
						tv_front_is_ok.setText("已通过");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						frontnoNull  = true;
					}
					if(card_front2.isEmpty()){
						tv_front2_is_ok.setText("点击拍照");
					}else{
						tv_front2_is_ok.setText("已通过");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						front2noNull  = true;
					}
				}else if(img_step2.equals("0")){
					if(card_front.isEmpty()){
						tv_front_is_ok.setText("点击拍照");
					}else{
						tv_front_is_ok.setText("待审核");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						frontnoNull  = true;
					}
					if(card_front2.isEmpty()){
						tv_front2_is_ok.setText("点击拍照");
					}else{
						tv_front2_is_ok.setText("待审核");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						front2noNull  = true;
					}
				}
			}else {
				frontPic = card_front  ;
				front2Pic =  card_front2  ;
				if(img_step2.equals("3")){
					if(card_front.isEmpty()){
						tv_front_is_ok.setText("未通过请重拍");
						tv_front_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
					}else{
						tv_front_is_ok.setText("已通过");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						frontnoNull  = true;
					}
					if(card_front2.isEmpty()){
						tv_front2_is_ok.setText("未通过请重拍");
						tv_front2_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
					}else{
						tv_front2_is_ok.setText("已通过");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						front2noNull  = true;
					}

				}else if(img_step2.equals("2")){//待审核
					if(card_front.isEmpty()){
						tv_front_is_ok.setText("点击拍照");
					}else{
						tv_front_is_ok.setText("已通过");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						frontnoNull  = true;
					}
					if(card_front2.isEmpty()){
						tv_front2_is_ok.setText("点击拍照");
					}else{
						tv_front2_is_ok.setText("已通过");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						front2noNull  = true;
					}
				}else if(img_step2.equals("1")){//已通过
					if(card_front.isEmpty()){
						tv_front_is_ok.setText("点击拍照");
					}else{
						tv_front_is_ok.setText("已通过");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						frontnoNull  = true;
					}
					if(card_front2.isEmpty()){
						tv_front2_is_ok.setText("点击拍照");
					}else{
						tv_front2_is_ok.setText("已通过");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						front2noNull  = true;
					}
				}else if(img_step2.equals("0")){
					if(card_front.isEmpty()){
						tv_front_is_ok.setText("点击拍照");
					}else{
						tv_front_is_ok.setText("待审核");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						frontnoNull  = true;
					}
					if(card_front2.isEmpty()){
						tv_front2_is_ok.setText("点击拍照");
					}else{
						tv_front2_is_ok.setText("待审核");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						front2noNull  = true;
					}
				}
			}
		}
	}

	/**
	 * Builds the guide dialog once, from initView; later taps only swap its sample image and show
	 * it. Its ll_i_know button routes to onClick, which opens the camera.
	 */
	private void dialogPic() {
		dialogPic = new Dialog(this, R.style.MyDialgoStyle);
		Window dialogWindows = dialogPic.getWindow();
		View viewpic = LayoutInflater.from(this).inflate(
				R.layout.getimage_pic_mer, null);
		LinearLayout ll_i_know = (LinearLayout) viewpic
				.findViewById(R.id.ll_i_know);
		iv_pic_card = (ImageView) viewpic.findViewById(R.id.iv_pic_card);
		// At this point both isfront flags are false, so no sample image is set until a tile is
		// tapped.
		booleanPicMethod();
		ll_i_know.setOnClickListener(this);
		dialogWindows.setContentView(viewpic);
		dialogWindows
				.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		// 设置宽高
		dialogWindows.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindows.setGravity(Gravity.CENTER);
	}

	/**
	 * The sample for the first tile is the hand-held card photo; for the second,
	 * authentication_auth "1" picks the card-front sample, otherwise the card-front-plus-ID-back
	 * sample. With neither flag set the image is left as it is.
	 */
	private void booleanPicMethod() {
		if (isfront) {
			iv_pic_card.setImageResource(R.mipmap.hand_hold_xyk_pic);
		} else if (isfront2) {
			if (spConfig.getUserInfo().getGlobal().getAuthentication_auth()
					.equals("1")) {
				iv_pic_card.setImageResource(R.mipmap.sfz_zhengmian_pic);
			} else {
				iv_pic_card.setImageResource(R.mipmap.xyk_zm_and_sfz_fm_pic);
			}
		}
	}

	/**
	 * 根据路径压缩图片
	 * @param img 显示图片的控件
	 */
	private void getBitmap(ImageView img) {
		// The bitmap is loaded from path, so path must already hold the new photo; a null result
		// leaves the tile's previous image in place.
		Bitmap bm = PictureUtil.getSmallBitmap(path);
		if (bm != null) {
			img.setImageBitmap(bm);
		}
	}
	// 拍照
	private void tackpicture() {
		path =	TakePhotoUtil.TakePhoto(this, CURRENT);
		dialogPic.dismiss();
	}


	/**
	 * Handles the toolbar, tiles, guide-dialog button and cancel link for the whole screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_next:// 下一步
				if (spConfig.getUserInfo().getGlobal().getAuthentication_auth()
						.equals("1")) {
					initInfo();
				} else {
					// Outside authentication_auth "1", img_step2 "1" just closes the screen; every
					// other state goes through initInfo and the upload.
					if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("1")) {
						finish();
					} else {
						initInfo();
					}
				}

				break;

			case R.id.head_img_left:
				finish();
				break;
			case R.id.front_iv1:// 手持信用卡正面半身照
				isfront = true;
				isfront2 = false;
				booleanPicMethod();
				// With authentication_auth "1" the guide dialog always opens. Otherwise, with isOK
				// unset and no server image, it also opens. In every other case the server image
				// is shown in PhotoViewActivity instead.
				if (spConfig.getUserInfo().getGlobal().getAuthentication_auth()
						.equals("1")) {
					dialogPic.show();
				} else {
					if(!isOK){
						if (card_front.equals("")) {
							dialogPic.show();
						} else {
							preparePicMethod();
						}
					}else{
						preparePicMethod();
					}

				}
				// CURRENT is set after the dialog is shown, which is still before the user can
				// press its button and start the camera.
				CURRENT = FRONT;
				break;

			case R.id.front_iv2:// 信用卡正面 或 信用卡正面+身份证反面合照
				isfront = false;
				isfront2 = true;
				booleanPicMethod();
				if (spConfig.getUserInfo().getGlobal().getAuthentication_auth()
						.equals("1")) {
					dialogPic.show();
				} else {
					if(!isOK){
						if (card_front2.equals("")) {
							dialogPic.show();
						} else {
							preparePicMethod();
						}
					}else{
						preparePicMethod();
					}

				}
				CURRENT = FRONT2;
				break;

			// Dismisses the guide dialog after starting the preview activity.
			case R.id.tv_look_prepare:// 查看示例照片
				preparePicMethod();
				dialogPic.dismiss();
				break;
			// The camera only opens once the CAMERA permission is granted. The result returns to
			// onActivityResult with CURRENT as its request code.
			case R.id.ll_i_know: {// 拍照
				// 请求相机权限
				rxPermission.request(Manifest.permission.CAMERA).subscribe(
						new Consumer<Boolean>() {

							@Override
							public void accept(@NonNull Boolean granted) throws Exception {
								if (granted) {
									PhotoUtil.openZKCamera(mActivity,CURRENT);
									dialogPic.dismiss();
								} else {
									showMissingPermissionDialog();
								}
							}
						});

				break;
			}
			case R.id.tv_cancel:
				ShowDialog();

				break;
			default:
				break;
		}
	}

	/**
	 * 显示提示对话框
	 */
	private void showMissingPermissionDialog() {
		// Shown when the camera permission is refused; the user can quit or go to the app's
		// settings page.
		AlertDialog.Builder builder = new AlertDialog.Builder(CreditCardTakePhotoActivity.this);
		builder.setTitle(R.string.help);
		builder.setMessage(R.string.string_help_text);

		// 拒绝, 关闭页面
		builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(PERMISSION_DENIEG);
				finish();
			}
		});

		builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startAppSettings();
			}
		});

		// Not cancelable, so the dialog can only be left through one of its two buttons.
		builder.setCancelable(false);

		builder.show();
	}

	// 启动应用的设置
	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// Builds a "package:" URI with this app's package name, so the system settings open on
		// this app's details page.
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
		startActivity(intent);
	}

	/**
	 * A noNull flag becomes true when its tile has a local photo or a server URL; initInfo needs
	 * both before it uploads.
	 */
	private String frontPath, frontPath2;
	private boolean frontnoNull = false;
	private boolean front2noNull = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera leaves paths, maps and flags untouched.
		if (resultCode == RESULT_OK) {
			 // The photo path is read from RxGalleryFinalApi.fileImagePath, not from the result
			 // intent.
			 path = RxGalleryFinalApi.fileImagePath.getPath();
			switch (requestCode) {
				case FRONT:// 手持信用卡正面半身照
					getBitmap(hold_hand_iv);
					frontPath = path;
					// Clearing before the put keeps at most one entry in frontImg, so a reshoot
					// replaces the earlier path; finishDialog relies on the size being exactly 1.
					if(frontImg.size()>=1){
						frontImg.clear();
						frontImg.put("frontPath",frontPath);
					}else {
						frontImg.put("frontPath",frontPath);
					}
					frontnoNull = true;
					break;
				case FRONT2: {// 信用卡正面和身份证反面合照

					getBitmap(credit_and_idcard_iv);
					frontPath2 = path;
					if(front2Img.size()>=1){
						front2Img.clear();
						front2Img.put("frontPath2",frontPath2);
					}else {
						front2Img.put("frontPath2",frontPath2);
					}
					front2noNull = true;
						break;
				}
				default:
					break;
			}
		}


	}

	/**
	 * Opens PhotoViewActivity with isnet true in both branches; imgurl is frontPic or front2Pic
	 * depending on the last tapped tile, and is left out if neither flag is set.
	 */
	private void preparePicMethod() {
		Intent intent = new Intent(this, PhotoViewActivity.class);
		if (isOK) {
			intent.putExtra("isnet",true);
			if(isfront){
				intent.putExtra("imgurl",frontPic);
			}else if(isfront2){
				intent.putExtra("imgurl",front2Pic);
			}
		}else{
			intent.putExtra("isnet",true);
			if(isfront){
				intent.putExtra("imgurl",frontPic);
			}else if(isfront2){
				intent.putExtra("imgurl",front2Pic);
			}
		}
		startActivity(intent);
	}
	/**
	 * URLs of the server images, copied from card_front and card_front2 in onResume for the
	 * preview.
	 */
	private String frontPic = "" ;
	private String front2Pic = "" ;
	/**
	 * URLs returned by the file upload for this round; empty means that tile was not uploaded, and
	 * postImgInfo then leaves its key out.
	 */
	private String frontUpCode = "";
	private String front2UpCode = "";
	/**
	 * Local photo paths per tile, under the keys "frontPath" and "frontPath2"; each map holds zero
	 * or one entry.
	 */
	private HashMap<String, String> frontImg = new HashMap<>();
	private HashMap<String, String> front2Img = new HashMap<>();
	/**
	 * Posts the image form once all uploads of the round are done, or at once when there was
	 * nothing to upload. It runs on the main thread, from initInfo, ShowDialog3 or an upload
	 * callback.
	 */
	private void postImgInfo() {
		RequestQueue mQueue = MyApp.myApp.getRequestQueue();
		Map<String, String> map = GetMap.getMap(this);
		// With authentication_auth "1" the form goes to IMPROVE_INFORMATION_New with type "3" and
		// the creditcard_* keys; otherwise it goes to Upload_Img_Url with type "2" and the
		// cardbank_hand and card_back keys.
		String uri = "";
		if (spConfig.getUserInfo().getGlobal().getAuthentication_auth()
				.equals("1")) {
			map.put("type", "3");
			uri = WebSite.IMPROVE_INFORMATION_New;
		} else {
			map.put("type", "2");
			uri = WebSite.Upload_Img_Url;
		}
		// Example: only the second tile was reshot, with authentication_auth not "1". frontUpCode
		// is empty and is skipped, so only card_back is put.
		if (!frontUpCode.equals("")) {
			if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1"))
				map.put("creditcard_hand", frontUpCode);
			else
				map.put("cardbank_hand", frontUpCode);
		}
		if (!front2UpCode.equals("")) {
			if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1"))
				map.put("creditcard_front", front2UpCode);
			else
				map.put("card_back", front2UpCode);
		}

		// img_step_type is "2" for every post from this screen.
		map.put("img_step_type", "2");
		GsonRequest<LoginTes> postInfo = new GsonRequest<LoginTes>(
				Request.Method.POST, uri, LoginTes.class,
				new Response.Listener<LoginTes>() {
					@Override
					public void onResponse(LoginTes info) {
						CreditCardTakePhotoActivity.this.finishDialogUtil.dismiss();
						// Any code other than "10000" keeps the screen as it is and shows the
						// server's message.
						if (info.getResult().getCode().equals("10000")) {

							LoginTes.DataBean userInfo = spConfig.getUserInfo();
							userInfo.setAccess_token(info.getData().getAccess_token());
							userInfo.getProfile().setStatus(info.getData().getProfile().getStatus());
							// The saved profile marks this step as "2" right away, so the next
							// onResume draws the tiles in that state.
							userInfo.getProfile().getStatus_data().setImg_step2("2");
							// Status is set to "0" unless img_step1 is "0" or "3". For example,
							// img_step1 "1" gives "0", while img_step1 "3" keeps the status the
							// server sent.
							if (!spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("0") &&
									!spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("3"))
								userInfo.getProfile().setStatus("0");
							//保存新的用户信息
							spConfig.saveUserInfo(userInfo);
							CreditCardTakePhotoActivity.this.ShowDialog2();
							// Closing is announced to subscribers here, and again when the user
							// confirms ShowDialog2.
							EventBus.getDefault().post(new CloseActivityEvent(true));
						} else {
							Toast.makeText(mContext, info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The screen stays with its photos, so the user can submit again.
						CreditCardTakePhotoActivity.this.finishDialogUtil.dismiss();
						Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				}, map);
		// The first attempt has a 10 s timeout and there is one retry; with multiplier 1.0 Volley
		// raises the retry's timeout to 20 s.
		postInfo.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		mQueue.add(postInfo);
	}
	void ShowDialog2(){
		// This runs from the network callback, so the dialog is only built while the activity is
		// still alive.
		if (!isFinishing() && !isDestroyed()) {
			DialogUtil dialog = new DialogUtil(CreditCardTakePhotoActivity.this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
				@Override
				public void confirm() {
					EventBus.getDefault().post(new CloseActivityEvent(true));
					CreditCardTakePhotoActivity.this.finish();
				}

				@Override
				public void cancle() {

				}
			});
			// The body text is the audit cycle from the saved global settings.
			TextView content = new TextView(this);
			content.setText(spConfig.getUserInfo().getGlobal().getAudit_cycle());
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
			dialog.setContent(content);
		}
	}
	/**
	 * Shown from the cancel link. "继续拍照" has an empty handler; "暂不完善" posts CloseActivityEvent and
	 * closes the screen.
	 */
	void ShowDialog(){
		DialogUtil dialog = new DialogUtil(CreditCardTakePhotoActivity.this, "温馨提示", "继续拍照", "暂不完善", 2, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {

			}

			@Override
			public void cancle() {
				EventBus.getDefault().post(new CloseActivityEvent(true));
				CreditCardTakePhotoActivity.this.finish();
			}
		});
		TextView content = new TextView(this);
		content.setText(spConfig.getUserInfo().getGlobal().getNo_credit_card_alert());
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
		dialog.setContent(content);
	}

	/**
	 * Checks the first tile, then the second, then shows a toast for the first one missing. With
	 * both present it uploads at once when risk_warning is empty, or asks first through
	 * ShowDialog3.
	 */
	private void initInfo() {
		// The toast for the second tile names the photo asked for in that mode, matching the tile
		// label set in initView.
		if(!frontnoNull){
			Toast.makeText(mContext, "请先拍手持信用卡正面半身照",
					Toast.LENGTH_SHORT).show();
		}else if (!front2noNull) {
			if (spConfig.getUserInfo().getGlobal().getAuthentication_auth()
					.equals("1"))
				Toast.makeText(mContext, "请先拍信用卡正面",
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(mContext, "请先拍信用卡正面+身份证反面合照",
						Toast.LENGTH_SHORT).show();
		} else if(spConfig.getUserInfo().getGlobal().getRisk_warning().equals("") ){
			// The progress dialog and mPhotoList have to be ready before uploadImage(0) reads the
			// list.
			finishDialog();

			uploadImage(0);
		}else{

			ShowDialog3();
		}
	}

	//风险提示，确认后开始上传
	private void ShowDialog3() {
		// The upload only starts on "我不会这么做"; "取消上传" leaves everything as it is.
		BaseTools.ShowDialog4(this, spConfig.getUserInfo().getGlobal().getRisk_warning(), "重要提示", "我不会这么做", "取消上传", 2, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
				finishDialog();

				uploadImage(0);
			}

			@Override
			public void cancle() {

			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores path before super so it goes into the saved state.
		outState.putString("photopath", path);
		super.onSaveInstanceState(outState);
	}


	//上传进度对话框
	private void finishDialog() {


		// Builds the progress dialog and the upload list for one round; it must run before
		// uploadImage(0).
		View dialog_realname = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
		hint_content_tv = (TextView) dialog_realname.findViewById(R.id.hint_content_tv);
		if(mPhotoList!=null||mPhotoList.size()>0){
			mPhotoList.clear();
		}
		// Every round uploads all its photos again, so the codes of an earlier round are dropped.
		frontUpCode = "";
		front2UpCode = "";
		// Only tiles shot in this session are in the list. Example: both tiles reshot gives two
		// entries and the label "1/2"; only the second reshot gives one entry and "1/1".
		if(frontImg.size()==1){
			mPhotoList.add(frontImg.get("frontPath"));
		}
		if(front2Img.size()==1){
			mPhotoList.add(front2Img.get("frontPath2"));
		}
		Log.e("mPhotoList",mPhotoList.toString());
		hint_content_tv.setText("正在上传图片 " + " 1/" + mPhotoList.size());

		// finishDialogUtil is replaced each round; every later step of the round dismisses this
		// instance when it stops.
		finishDialogUtil = new DialogUtil(mContext, dialog_realname);
	}

	/**
	 * Uploads the photo at mPhotoList[position]; only 0 and 1 are handled. Reading the bitmap and
	 * writing the file happen on a new thread off the main thread, and uploadmethod's callback
	 * moves on to position 1 or to postImgInfo.
	 */
	private void uploadImage(final int position) {
		// With no new photo the server's images stand, and the form is posted at once.
		if (mPhotoList.isEmpty()) {
			postImgInfo();
			return;
		}
		// 开启线程，网络请求
		new Thread() {
			@Override
			public void run() {
				switch (position){
					case 0 :{
						Bitmap bitmap = FileCache.getInstance().getImageFromLocal(mPhotoList.get(0));
						// The bitmap is written again as "/image<position>.png" through FileCache,
						// and that copy is what gets uploaded.
						File file = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png", bitmap);
						// If the copy is not on disk, the round stops here: the dialog is closed
						// on the main thread and nothing is posted.
						if (!file.exists()) {
							showFileMissingToast();
							return;
						}
						uploadmethod(file, position);
						break;
					}
					case 1:{
						Bitmap bitmap = FileCache.getInstance().getImageFromLocal(mPhotoList.get(1));
						File file = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png", bitmap);
						if (!file.exists()) {
							showFileMissingToast();
							return;
						}
						uploadmethod(file, position);
						break;
					}
					default:
						break;
				}

			}
		}.start();
	}

	// Toast必须在主线程显示
	private void showFileMissingToast() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finishDialogUtil.dismiss();
				Toast.makeText(CreditCardTakePhotoActivity.this,
						"文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Sends one file as multipart field "file" with type "image", plus the base parameters from
	 * GetMap, and a 20 s connect, read and write timeout. The callback either continues the chain
	 * or stops it.
	 */
	private void uploadmethod(final File file, final int position){
		Map<String, String> params = GetMap.getMap(this);
		String url = WebSite.UploadFileUrl;
		params.put("type", "image");
		OkHttpUtils.post()
				.addFile("file", file.getName(), file)//
				.url(url)
				.params(params)
				.build()//
				.connTimeOut(20000)
				.readTimeOut(20000)
				.writeTimeOut(20000)
				.execute(new StringCallback()
				{
					@Override
					public void onError(Call call, Exception e, int id)
					{
						e.printStackTrace();
						// The error path dismisses the progress dialog and shows a toast. The
						// next round starts again from the first photo.
						finishDialogUtil.dismiss();
						Toast.makeText(CreditCardTakePhotoActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
					/*请求成功时在主线程回调*/
					@Override
					public void onResponse(String response, int id)
					{
						// 通过Gson解析
						Gson gson = new Gson();
						Type type = new TypeToken<FileInfo>()
						{
						}.getType();
						FileInfo fileInfo = gson.fromJson(response, type);
						// The returned URL goes to the first tile when it has a local photo and no
						// URL yet in this round, otherwise to the second. Example: with two
						// photos, position 0 fills frontUpCode; at position 1, frontUpCode is
						// already set, so front2UpCode is filled.
						if (fileInfo.getResult().getCode().equals("10000")) {
							//上传成功，记录返回的图片地址
							if(frontImg.size()==1&&frontUpCode.equals("")){
								frontUpCode = fileInfo.getData().getUrl();
							}else if(front2Img.size()==1&&front2UpCode.equals("")){
								front2UpCode = fileInfo.getData().getUrl();
							}
							// Position 0 posts the form when the list has one photo, otherwise it
							// updates the label to "2/2" and uploads index 1. Position 1 always
							// posts.
							switch (position){
								case 0:{
									if(mPhotoList.size()==1){
										postImgInfo();
									}else{
										hint_content_tv.setText("正在上传照片 " + " 2/" + mPhotoList.size());
										uploadImage(1);
									}
									break;
								}
								case 1:{
									postImgInfo();
									break;
								}
								default: break;
							}

						} else {
							// A failing server code closes the progress dialog without a message,
							// and the round ends with nothing posted.
							finishDialogUtil.dismiss();
						}
					}

					@Override
					public void inProgress(float progress, long total, int id) {
					}
				});
	}
}
