/*
 * Lets the user write a text and pick up to nine photos, then uploads the photos one at a time and
 * posts the text together with the image URLs the server returned. Photos are picked through
 * RxGalleryFinal from the grid cell after the last photo; tapping an existing photo opens
 * GalleryActivity with its index. The toolbar's right button checks the input and calls
 * postImageList, which builds the progress dialog and starts uploadImage(0). Each successful
 * upload in uploadmethod stores its URL in urls under its index and starts the next index, and the
 * last one calls postImgInfo. mPhotoList is the shared state read by the grid adapter, the upload
 * chain and the final request, and it is also published through CentralDocPicInfo.mPhotoList.
 */
package com.br.welviza.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.welviza.MyApp;
import com.br.welviza.R;
import com.br.welviza.adapter.CentralDocMutiAdapter;
import com.br.welviza.adapter.ChoosePhotoListAdapter;
import com.br.welviza.appconfig.WebSite;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpActivity;
import com.br.welviza.bean.entity.BaseInfo;
import com.br.welviza.bean.entity.CentralDocPicInfo;
import com.br.welviza.bean.entity.FileInfo;
import com.br.welviza.netold.GsonRequest;
import com.br.welviza.utils.DialogUtil;
import com.br.welviza.utils.FileCache;
import com.br.welviza.utils.GetMap;
import com.example.xlib.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CenterDocMutiActivity extends MvpActivity {

    private GridView noScrollgridview;
    private CentralDocMutiAdapter adapter;

    /**
     * Decoded from the add-picture resource in initView; being static, it outlives this activity
     * instance and is replaced each time initView runs.
     */
    public static Bitmap bimap;

    private static final int CHECK_PICTURE = 1;

    private EditText center_doc_edit;
    private ChoosePhotoListAdapter mChoosePhotoListAdapter;
    /**
     * Selected photos in pick order; index i here is the upload index i and the key "i" in urls.
     * The same list object is handed to the grid adapter and to CentralDocPicInfo, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<MediaBean> mPhotoList;
    private List<MediaBean> result;
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Comma-joined image URLs built in postImgInfo, e.g. three uploads give "u0,u1,u2" with no
     * trailing comma; reset to empty before each build.
     */
    private String paths2 = "";
    private int type = 1;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_bg)
    RelativeLayout toolbarBg;
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.toolbar_right)
    TextView toolbarRight;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_doc_muti);
        ButterKnife.bind(this);
        initBar();
        initView();
    }

    private void initBar() {
        setSupportActionBar(toolbar);

        toolbarLeft.setBackgroundResource(R.mipmap.back_icon_new);

        // The margin is set in raw pixels, so its on-screen size varies with screen density.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarLeft.getLayoutParams();
        params.leftMargin = 30;
        toolbarLeft.setLayoutParams(params);
        toolbarTitle.setText("中央文案");
        toolbarTitle.setTextColor(getResources().getColor(R.color.white));
        toolbarBg.setBackgroundColor(getResources().getColor(R.color.text));
        // The right toolbar text acts as the submit button; its click is handled in onViewClicked
        // under R.id.toolbar_right.
        toolbarRight.setVisibility(View.VISIBLE);
        toolbarRight.setTextColor(getResources().getColor(R.color.white));
        toolbarRight.setText("提交");

    }

    /**
     * Upload results keyed by photo index as a string, "0" up to "8"; postImgInfo reads keys 0 to
     * size-1 in that order, so every index must have succeeded before it runs.
     */
    private HashMap<String, String> urls = new HashMap<>();

    /**
     * Created by finishDialog before the first upload and dismissed on each failure path and on
     * the final server reply.
     */
    private DialogUtil finishDialogUtil;
    private TextView hint_content_tv;

    /**
     * No presenter is used; this screen makes its network calls directly.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private void initView() {
        bimap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.icon_addpic_unfocused);

        mPhotoList = new ArrayList<>();
        center_doc_edit = (EditText) findViewById(R.id.center_doc_edit);
        mChoosePhotoListAdapter = new ChoosePhotoListAdapter(this,mPhotoList);
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The grid adapter shares mPhotoList, so clearing and refilling that list followed by
        // notifyDataSetChanged is enough to redraw the grid.
        adapter = new CentralDocMutiAdapter(this,mPhotoList);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A position equal to the list size is a cell past the last photo and opens the
                // picker; any smaller position is an existing photo.
                if (position == mPhotoList.size()){
                    RxGalleryFinal api = RxGalleryFinal
                            .with(mActivity)
                            .image()
                            .multiple();
                    // Passing the current list lets the picker open with these photos already
                    // selected; an empty list is not passed.
                    if (mPhotoList != null && !mPhotoList.isEmpty()) {
                        Log.e("1111",mPhotoList.size()+"LLLLL");
                        api.selected(mPhotoList);
                    }
                    // Nine is also the most the upload chain handles, since uploadImage and
                    // uploadmethod have cases only for indices 0 to 8.
                    api.maxSize(9)
                            .imageLoader(ImageLoaderType.GLIDE)
                            .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                                @Override
                                protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {

                                    // The picker result replaces the whole selection rather than
                                    // appending, so photos deselected in the picker leave the list
                                    // as well.
                                    mPhotoList.clear();
                                    mPhotoList.addAll(imageMultipleResultEvent.getResult());
                                    CentralDocPicInfo.mPhotoList = mPhotoList;

                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    Toast.makeText(getBaseContext(), "OVER", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .openGallery();
                }else {
                    // The tapped index goes as extra "ID" with request code 0; when that screen
                    // closes, onResume refreshes the grid through adapter.update().
                    Intent intent = new Intent(CenterDocMutiActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivityForResult(intent,0);
                }


            }
        });
    }

    private void finishDialog() {
        View myview = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        hint_content_tv = (TextView) myview.findViewById(R.id.hint_content_tv);
        // The label starts at 1 of n, e.g. "1/3" for three photos; uploadmethod advances it before
        // each later upload.
        hint_content_tv.setText("正在上传图片  1/" + mPhotoList.size());
        finishDialogUtil = new DialogUtil(this, myview);
    }

    // The toast and the dialog belong to the UI thread
    private void showFileMissingToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a missing file no further uploadImage call is made, so closing the dialog
                // here ends the upload chain.
                finishDialogUtil.dismiss();
                Toast.makeText(CenterDocMutiActivity.this, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The dialog must exist before uploadImage(0), because every later step reads finishDialogUtil
     * and hint_content_tv.
     */
    private void postImageList() {
        finishDialog();
        uploadImage(0);
    }

    /**
     * Runs on a new thread because it decodes the photo and writes it to a file before uploading.
     * Each case does the same for its index: load the original at that path, save it through
     * FileCache as /imageN.png, then upload it if the file exists. An index outside 0 to 8 does
     * nothing.
     */
    private void uploadImage(final int position) {
        new Thread() {
            @Override
            public void run() {
                switch (position) {
                    case 0:
                        // The saved name depends only on the index, so each submission reuses the
                        // names /image0.png to /image8.png.
                        File file0 = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png",
                                FileCache.getInstance().getImageFromLocal(mPhotoList.get(0).getOriginalPath()));
                        if (!file0.exists()) {
                            showFileMissingToast();
                        } else {
                            uploadmethod(file0, position);
                        }
                        break;
                    case 1:
                        File file1 = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png",
                                FileCache.getInstance().getImageFromLocal(mPhotoList.get(1).getOriginalPath()));
                        if (!file1.exists()) {
                            showFileMissingToast();
                        } else {
                            uploadmethod(file1, position);
                        }
                        break;
                    case 2:
                        File file2 = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png",
                                FileCache.getInstance().getImageFromLocal(mPhotoList.get(2).getOriginalPath()));
                        if (!file2.exists()) {
                            showFileMissingToast();
                        } else {
                            uploadmethod(file2, position);
                        }
                        break;
                    case 3:
                        File file3 = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png",
                                FileCache.getInstance().getImageFromLocal(mPhotoList.get(3).getOriginalPath()));
                        if (!file3.exists()) {
                            showFileMissingToast();
                        } else {
                            uploadmethod(file3, position);
                        }
                        break;
                    case 4:
                        File file4 = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png",
                                FileCache.getInstance().getImageFromLocal(mPhotoList.get(4).getOriginalPath()));
                        if (!file4.exists()) {
                            showFileMissingToast();
                        } else {
                            uploadmethod(file4, position);
                        }
                        break;
                    case 5:
                        File file5 = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png",
                                FileCache.getInstance().getImageFromLocal(mPhotoList.get(5).getOriginalPath()));
                        if (!file5.exists()) {
                            showFileMissingToast();
                        } else {
                            uploadmethod(file5, position);
                        }
                        break;
                    case 6:
                        File file6 = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png",
                                FileCache.getInstance().getImageFromLocal(mPhotoList.get(6).getOriginalPath()));
                        if (!file6.exists()) {
                            showFileMissingToast();
                        } else {
                            uploadmethod(file6, position);
                        }
                        break;
                    case 7:
                        File file7 = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png",
                                FileCache.getInstance().getImageFromLocal(mPhotoList.get(7).getOriginalPath()));
                        if (!file7.exists()) {
                            showFileMissingToast();
                        } else {
                            uploadmethod(file7, position);
                        }
                        break;
                    case 8:
                        File file8 = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png",
                                FileCache.getInstance().getImageFromLocal(mPhotoList.get(8).getOriginalPath()));
                        if (!file8.exists()) {
                            showFileMissingToast();
                        } else {
                            uploadmethod(file8, position);
                        }
                    default:
                        break;
                }
            }
        }.start();
    }

    /**
     * Sends one file as multipart field "file" with the common parameters from GetMap plus
     * type=image; connect, read and write timeouts are each 20000 ms, i.e. 20 seconds. Its
     * callback either starts the next index or submits the form, so calls for a later index come
     * only after an earlier one succeeded.
     */
    private void uploadmethod(File file, final int position) {
        Map<String, String> params = GetMap.getMap(this);
        String url = WebSite.UploadFileUrl;
        params.put("type", "image");
        OkHttpUtils.post()
                .addFile("file", file.getName(), file)
                .url(url)
                .params(params)
                .build()
                .connTimeOut(20000)
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        finishDialogUtil.dismiss();
                        Toast.makeText(CenterDocMutiActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<FileInfo>() {}.getType();
                        FileInfo baseInfo = gson.fromJson(response, type);
                        // Code "10000" means success; the returned URL is stored under this index
                        // so postImgInfo can join the URLs in pick order.
                        if (baseInfo.getResult().getCode().equals("10000")) {
                            urls.put("" + position, baseInfo.getData().getUrl());
                            // Photos are uploaded one after another; the last one submits the form
                            switch (position) {
                                // Case k sends the form when k+1 equals the list size, otherwise
                                // shows k+2 of n and uploads index k+1. With three photos: 0
                                // starts 1 showing "2/3", 1 starts 2 showing "3/3", and 2 finds
                                // size 3 and calls postImgInfo.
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
                                    if (mPhotoList.size() == 6) {
                                        postImgInfo();
                                    } else {
                                        hint_content_tv.setText("正在上传照片  7/" + mPhotoList.size());
                                        uploadImage(6);
                                    }
                                    break;
                                case 6:
                                    if (mPhotoList.size() == 7) {
                                        postImgInfo();
                                    } else {
                                        hint_content_tv.setText("正在上传照片  8/" + mPhotoList.size());
                                        uploadImage(7);
                                    }
                                    break;
                                case 7:
                                    if (mPhotoList.size() == 8) {
                                        postImgInfo();
                                    } else {
                                        hint_content_tv.setText("正在上传照片  9/" + mPhotoList.size());
                                        uploadImage(8);
                                    }
                                    break;
                                case 8:
                                    // Index 8 is the ninth photo, the most the picker allows, so
                                    // it always submits.
                                    postImgInfo();
                                    break;
                            }
                        } else {
                            // Any other code only closes the dialog; no further upload starts, and
                            // the text and photos stay on screen.
                            finishDialogUtil.dismiss();
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                    }
                });
    }



    /**
     * Submits the text, the type taken from the starting intent, and the joined image URLs in a
     * single Volley request on the app's shared queue.
     */
    private void postImgInfo() {

        RequestQueue requestQueue = MyApp.myApp.getRequestQueue();
        Map<String, String> params = GetMap.getMap(this);
        params.put("content", center_doc_edit.getText().toString().trim());
        // Needs the starting intent to carry an int extra "type"; getExtras() returns null for an
        // intent without extras.
        params.put("type", getIntent().getExtras().getInt("type") + "");

        String c_url = urls.get("0");

        paths2 = "";
        // Joins urls in index order, e.g. two photos give urls.get("0") + "," + urls.get("1"); a
        // missing key would be joined as the text "null".
        for (int i = 0; i < mPhotoList.size(); i++) {
            if (i == mPhotoList.size() - 1){
                paths2 += urls.get(i+"");
            }else {
                paths2 += urls.get(i+"")+",";
            }
        }
        String href = params.toString().substring(0, params.toString().length() - 1);
        href = href.replaceAll(",", "&");
        href = href.replaceAll(" ", "");
        href = href.replace("{", "&");
        href = href.trim();

        Log.e("url_bug:",paths2);
        // The URLs are appended to the query string after POST_CENTER_DOC_PIC with "&imgs=", while
        // the text, type and common fields go in the params handed to GsonRequest.
        GsonRequest<BaseInfo> postCenterDocRequest = new GsonRequest<BaseInfo>(Request.Method.POST
                , WebSite.POST_CENTER_DOC_PIC+ "&imgs="+paths2, BaseInfo.class,
                new Response.Listener<BaseInfo>() {
                    @Override
                    public void onResponse(final BaseInfo branchPhotoInfo) {
                        // Any server reply ends the upload, so the dialog is closed before the
                        // code is checked.
                        finishDialogUtil.dismiss();
                        if (branchPhotoInfo.getResult().getCode().equals("10000")) {
                            Toast.makeText(CenterDocMutiActivity.this, "照片信息提交成功", Toast.LENGTH_SHORT).show();
                            // Result code 10011 tells the caller the submission succeeded.
                            setResult(10011);
                            finish();
                        } else {
                            // Shows the server's message followed by its code so a failed
                            // submission can be told apart.
                            Toast.makeText(CenterDocMutiActivity.this, branchPhotoInfo.getResult().getMsg()+branchPhotoInfo.getResult().getCode(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The screen stays with the text and photos, so the user can submit again.
                        finishDialogUtil.dismiss();
                        Toast.makeText(CenterDocMutiActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                },params);
        // 10-second timeout with one retry; with backoff multiplier 1.0 Volley doubles the timeout
        // for the retry, 10 s to 20 s.
        postCenterDocRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                1, 1.0f));
        requestQueue.add(postCenterDocRequest);
    }

    @Override
    public void onResume() {
        Log.e("onResumemPhotoList",mPhotoList.size()+"");
        super.onResume();
        // Refreshes the grid whenever the screen comes back, such as after returning from
        // GalleryActivity.
        adapter.update();
    }

    @OnClick({R.id.toolbar_back, R.id.toolbar_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.toolbar_right:
                // Only an exactly empty text is rejected; text of only spaces passes here and is
                // trimmed to empty in postImgInfo.
                if (center_doc_edit.getText().toString().equals("")){
                    Toast.makeText(CenterDocMutiActivity.this, "请输入所需要上传的文案", Toast.LENGTH_SHORT).show();
                }else if (mPhotoList.size() == 0 || mPhotoList == null) {
                    Toast.makeText(CenterDocMutiActivity.this, "请选择要上传的图片", Toast.LENGTH_SHORT).show();
                }else {
                    // A second chain started alongside the first would write into the same urls
                    // map and dialog fields, so a rapid repeat tap is filtered out.
                    if (!CommonUtils.isFastDoubleClick()){
                        postImageList();
                    }
                }
                break;
        }
    }
}
