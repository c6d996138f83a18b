/*
 * Lets the user pick a QR code image from the gallery, shows it, and submits it in two steps.
 * First the downscaled bitmap is uploaded as a multipart file, then a Volley POST saves the
 * returned URL to the profile. The fields tie the steps together: path holds the picked file,
 * bitmap its decoded copy, isChange whether a local pick overrides the stored URL, and
 * qrcodenoNull whether there is something to submit. onResume redraws from these fields, and the
 * submit button only works after a pick. When the server accepts the image, the saved user info is
 * updated and the screen closes.
 */
package com.br.welviza.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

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
import com.br.welviza.bean.entity.FileInfo;
import com.br.welviza.bean.entity.WX_QRcodeInfo;
import com.br.welviza.netold.GsonRequest;
import com.br.welviza.utils.DialogUtil;
import com.br.welviza.utils.FileCache;
import com.br.welviza.utils.GetMap;
import com.br.welviza.utils.LoadingImgUtils;
import com.br.welviza.utils.PictureUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Views are bound by ButterKnife in onCreate, and createPresenter returns null, so no presenter is
 * used.
 */
public class MyWxCodeActivity extends MvpActivity {


    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mywxcode_up)
    Button mywxcodeUp;
    @BindView(R.id.mywxcode_imgcode)
    ImageView mywxcodeImgcode;
    @BindView(R.id.mywxcode_img)
    ImageView mywxcodeImg;



    /**
     * Downscaled copy of the picked image from PictureUtil.getSmallBitmap. This, not the file at
     * path, is what uploadImage writes and sends. It is null if decoding failed.
     */
    private Bitmap bitmap;
    /**
     * Set once a local image has been picked. From then on setimg decodes the local file instead
     * of loading the stored profile URL.
     */
    private boolean isChange = false;

    private final int QRCODE = 1001;


    /**
     * Created by finishDialog just before each upload. Each outcome handled by the upload and the
     * profile request dismisses it, so it must exist before uploadImage runs.
     */
    private DialogUtil finishDialogUtil;
    private TextView hint_content_tv;


    /**
     * Local path of the last picked image. An empty value is what setimg treats as "no local
     * image".
     */
    private String path = "";
    /**
     * True while a newly picked image waits to be submitted. A pick sets it, initInfo checks it,
     * and it is cleared once the server accepts the URL.
     */
    private boolean qrcodenoNull = false;
    /**
     * Holds the uploaded file URL under key "0", matching the index 0 passed to uploadImage.
     * postImgInfo reads it back from there.
     */
    private HashMap<String, String> urls = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wx_code);
        // Binding must follow setContentView so the annotated views exist before initBar uses
        // them.
        ButterKnife.bind(this);
        initBar();
        initView();

    }

    private void initBar() {
        setSupportActionBar(toolbar);
        toolbarLeft.setBackgroundResource(R.mipmap.back_black);
        // The cast requires toolbarLeft to sit in a RelativeLayout. The 30 is a pixel margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarLeft.getLayoutParams();
        layoutParams.leftMargin = 30;
        toolbarLeft.setLayoutParams(layoutParams);
        toolbarTitle.setText("上传微信二维码");
    }

    private void initView() {


    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume lets a return from the gallery or another screen reflect the
        // current path and isChange.
        setimg();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a RESULT_OK result under request code 19001, taking the file from
        // RxGalleryFinalApi.fileImagePath. It sets the same flags as the gallery callbacks below.
        if (requestCode == 19001 && resultCode == RESULT_OK) {
            path = RxGalleryFinalApi.fileImagePath.getPath();
            mywxcodeImgcode.setVisibility(View.VISIBLE);
            mywxcodeImg.setVisibility(View.GONE);
            isChange = true;
            qrcodenoNull = true;
            getBitmap(mywxcodeImgcode);
        }

    }

    private void setimg() {
        // Stored URL from the saved user info. The equals call below requires it to be non-null,
        // with an empty string meaning none is stored.
        String qrcodepath = spConfig.getUserInfo().getProfile().getWx_qrcode();

        // The placeholder shows only when both values are empty. For example, stored "" with a
        // picked path goes to the else branch, and because isChange is true the local bitmap is
        // shown.
        if (qrcodepath.equals("") && path.equals("")) {

            mywxcodeImgcode.setVisibility(View.GONE);
            mywxcodeImg.setVisibility(View.VISIBLE);


        } else {
            mywxcodeImgcode.setVisibility(View.VISIBLE);
            mywxcodeImg.setVisibility(View.GONE);
            if (!isChange) {

                // Without a local pick, the stored URL is loaded into the code view.
                LoadingImgUtils.DownImageW(mActivity, qrcodepath, mywxcodeImgcode);
            } else {
                // Decodes path again on each resume rather than reusing the bitmap field.
                getBitmap(mywxcodeImgcode);
            }
        }
    }

    private void getBitmap(ImageView img) {
        // If decoding returns null, the view keeps its previous image but bitmap becomes null, and
        // that null is what uploadImage would receive.
        bitmap = PictureUtil.getSmallBitmap(path);
        if (bitmap != null) {
            img.setImageBitmap(bitmap);
        }
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    /**
     * The placeholder is visible when no image exists, and the code view when one does. Tapping
     * either opens the same gallery, so either tap replaces the image.
     */
    @OnClick({R.id.toolbar_back, R.id.mywxcode_img, R.id.mywxcode_up, R.id.mywxcode_imgcode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mywxcode_img:
                // Single selection without the camera entry. The callback stores the original
                // path, swaps visibility, sets isChange and qrcodenoNull, and decodes a small
                // bitmap.
                RxGalleryFinal
                        .with(mActivity)
                        .image()
                        .radio()
                        .hideCamera()
                        .imageLoader(ImageLoaderType.GLIDE)
                        .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                            @Override
                            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                                path = imageRadioResultEvent.getResult().getOriginalPath();
                                mywxcodeImgcode.setVisibility(View.VISIBLE);
                                mywxcodeImg.setVisibility(View.GONE);
                                isChange = true;
                                qrcodenoNull = true;
                                getBitmap(mywxcodeImgcode);
                            }
                        })
                        .openGallery();
                break;
            case R.id.mywxcode_imgcode:
                RxGalleryFinal
                        .with(mActivity)
                        .image()
                        .radio()
                        .hideCamera()
                        .imageLoader(ImageLoaderType.GLIDE)
                        .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                            @Override
                            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                                path = imageRadioResultEvent.getResult().getOriginalPath();
                                mywxcodeImgcode.setVisibility(View.VISIBLE);
                                mywxcodeImg.setVisibility(View.GONE);
                                isChange = true;
                                qrcodenoNull = true;
                                getBitmap(mywxcodeImgcode);
                            }
                        })
                        .openGallery();
                break;
            case R.id.toolbar_back:
                this.finish();
                break;

            case R.id.mywxcode_up:
                initInfo();

                break;
        }
    }


    private void initInfo() {
        // Only a fresh pick enables submitting. An already stored URL alone just produces the
        // prompt toast.
        if (!qrcodenoNull) {
            Toast.makeText(mActivity, "请选取微信要上传的微信二维码", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is built before the upload starts because every upload callback dismisses
            // it.
            finishDialog();
            uploadImage(0, bitmap);
        }
    }

    private void finishDialog() {

        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        hint_content_tv = (TextView) inflate.findViewById(R.id.hint_content_tv);
        hint_content_tv.setText("正在上传二维码图片");
        finishDialogUtil = new DialogUtil(mActivity, inflate);
    }

    private void uploadImage(final int i, final Bitmap bitmap) {
        // Saving the file and starting the request run on a new thread. The missing-file branch
        // posts its dialog and toast work back to the UI thread.
        new Thread() {
            public void run() {
                Bitmap image = bitmap;
                // The file name is built from the index, so with i = 0 it is "/image0.png".
                File file = FileCache.getInstance().saveBitmapToFile("/image" + i + ".png", image);
                // Common request parameters from GetMap, to which the upload adds "type" =
                // "image".
                Map<String, String> params = GetMap.getMap(MyWxCodeActivity.this);
                if (!file.exists()) {
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishDialogUtil.dismiss();
                            Toast.makeText(MyWxCodeActivity.this, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {

                    String url = WebSite.UploadFileUrl;

                    params.put("type", "image");
                    // Multipart POST with the file under field "file", using 20-second connect,
                    // read and write timeouts.
                    OkHttpUtils.post()
                            .addFile("file", file.getName(), file)
                            .url(url)
                            .params(params)
                            .build()
                            .connTimeOut(20 * 1000)
                            .readTimeOut(20 * 1000)
                            .writeTimeOut(20 * 1000)
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    e.printStackTrace();
                                    finishDialogUtil.dismiss();
                                    Toast.makeText(MyWxCodeActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<FileInfo>() {
                                    }.getType();
                                    // The response is parsed into FileInfo, where code "10000"
                                    // marks success. Only then is the data URL stored and the
                                    // second request made.
                                    FileInfo fileInfo = gson.fromJson(response, type);
                                    if (fileInfo.getResult().getCode().equals("10000")) {
                                        urls.put("0", fileInfo.getData().getUrl());
                                        // The dialog stays open across the second request, and
                                        // postImgInfo dismisses it.
                                        postImgInfo();
                                    } else {
                                        // Any other code only closes the dialog, with no message
                                        // to the user.
                                        finishDialogUtil.dismiss();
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

    private void postImgInfo() {
        // The second step goes through the app-wide Volley queue held by MyApp.
        RequestQueue mRequestQueue = MyApp.myApp.getRequestQueue();
        Map<String, String> map = GetMap.getMap(this);
        String img_url = urls.get("0");
        // The uploaded URL is sent as wx_qrcode along with "type" = "6", on top of the GetMap
        // parameters.
        map.put("wx_qrcode", img_url);
        map.put("type", "6");
        GsonRequest<WX_QRcodeInfo> request = new GsonRequest<WX_QRcodeInfo>(Request.Method.POST, WebSite.IMPROVE_INFORMATION, WX_QRcodeInfo.class, new Response.Listener<WX_QRcodeInfo>() {
            @Override
            public void onResponse(WX_QRcodeInfo info) {
                finishDialogUtil.dismiss();
                // On "10000", the wx_qrcode returned by the server, not the one sent, is written
                // into the saved user info so later screens load it. Clearing qrcodenoNull blocks
                // a second submit before the activity finishes.
                if (info.getResult().getCode().equals("10000")) {
                    Toast.makeText(mActivity, "二维码图片提交成功", Toast.LENGTH_SHORT).show();
                    qrcodenoNull = false;
                    LoginTes.DataBean dataBean = spConfig.getUserInfo();
                    dataBean.getProfile().setWx_qrcode(info.getData().getWx_qrcode());
                    spConfig.saveUserInfo(dataBean);
                    MyWxCodeActivity.this.finish();
                } else {
                    // Other codes show the server message and leave the activity open with
                    // qrcodenoNull still true, so the user can press upload again.
                    Toast.makeText(mActivity, info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network errors only close the dialog, with no toast.
                finishDialogUtil.dismiss();
            }
        }, map);

        mRequestQueue.add(request);
    }


}
