/*
 * Shows and edits one enrollment center's record: its name, located and detailed address, school,
 * responsible person with ID number and portrait, both phone numbers, introduction, a banner image
 * and up to six site photos. Data enters either from a local draft in SharedPreferences
 * (stationType 0, read in initData) or from the server (stationType 1, getBmpInfo), and lands in
 * the static stationBean, the PhotosURL list and the widgets. The text on the title bar's next
 * button works as the mode flag: "修改" means read-only view, "保存" means editing, "重新认证" means the
 * school was changed, and saveOrChange flips between the first two. Portrait and banner go camera
 * or gallery, then UCrop, then a blocking OSS upload whose URL is written into stationBean. Site
 * photos are uploaded on worker threads inside saveTempInfo and report back through imgHander. The
 * submit button validates every field and then posts through submitBmpInfo or updateBmpInfo,
 * chosen by isBinding, the server's IDENTIFICATION state.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.SelectEnrollSchoolActivity;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.enroll.bean.EnrollStationItemBean;
import com.wellano.carfriend_enterprise.enroll.bean.UploadeImageBean;
import com.wellano.carfriend_enterprise.entity.BaomingEntity;
import com.wellano.carfriend_enterprise.entity.EventBusMsg;
import com.wellano.carfriend_enterprise.entity.SchoolInfo;
import com.wellano.carfriend_enterprise.photopicker.PhotoAdapter;
import com.wellano.carfriend_enterprise.utils.BitmapUtils;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;
import com.wellano.carfriend_enterprise.utils.FileUtils;
import com.wellano.carfriend_enterprise.utils.NoDoubleClickListener;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.SelectPicPopupWindow;
import com.wellano.carfriend_enterprise.utils.TwoButtonDialog;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.carfriend_enterprise.view.MyDialog;
import com.wellano.carfriend_enterprise.view.TitleBarView;
import com.wellano.http.okhttp.utils.ImageUtils;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.builder.PostFormBuilder;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.phz.photopicker.config.SelectMode;
import com.phz.photopicker.intent.PickImageIntent;
import com.phz.photopicker.intent.PreViewImageIntent;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;

/**
 * 报名中心界面
 */
public class EnrollDetailActivity extends BaseActivity implements View.OnClickListener, PhotoAdapter.DeleteClickListener,
        PhotoAdapter.ImgClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Tag passed to Logger and Log calls in this class.
     */
    private final String TAG = "EnrollDetailActivity";
    /**
     * Static, so it outlives one activity instance; initData nulls it in draft mode before
     * reloading, and a successful getBmpInfo response replaces it. Validation, onEvent, empInfo
     * and the upload runnables call getData() on it without a null check, so initData creates an
     * empty bean and DataBean when nothing was loaded.
     */
    private static EnrollStationItemBean stationBean; //报名信息实体类
    private final static int UPDATEUI = 0;

    /**
     * Public request codes. Of these, onActivityResult matches only REQUESTCODE_SINGLE (3); it
     * also matches the literal 10 used for multi-pick in OnImgClick and UCrop.REQUEST_CROP.
     */
    public final static int REQUESTCODE_PICK = 0;      // 相册选图标记
    public final static int REQUESTCODE_TAKE = 1;      // 相机拍照标记
    public final static int REQUESTCODE_CUTTING = 2;   // 图片裁切标记
    public final static int REQUESTCODE_SINGLE = 3;   //单张选取标记
    public final static int REQUESTCODE_CUTTING2 = 6;
    /**
     * Extra keys read in onNewIntent: a list of picked paths and one camera photo path.
     */
    public final static String PHOTO_SELECT_LISTID = "photo_select_list";
    public final static String CAMERA_SELECT_PHOTO = "camera_select_photo";
    /**
     * Request codes despite the name: 600 portrait camera, 601 portrait gallery, 602 banner
     * camera, 603 banner gallery. resultCodeType stores which one led to the crop, so the UCrop
     * result and cropRawPhoto can tell portrait from banner.
     */
    private final static int RESULT_CODE_1 = 600;
    private final static int RESULT_CODE_2 = 601;
    private final static int RESULT_CODE_3 = 602;
    private final static int RESULT_CODE_4 = 603;

    /**
     * OSS URLs of the portrait and the banner after upload; upLoadimgByte returns null on failure,
     * so either can be null even after a pick. isEmpty tests both.
     */
    String head_Img, Photo; // 免冠照、顶部展示图上传后的地址
    /**
     * Camera output files in the cache directory, one for the portrait and one for the banner;
     * each is deleted once its crop result has been decoded.
     */
    private File temp1File, temp2File;
    /**
     * Numbers used as file names by startPhotoZoom and startPhotoZoom2 below API 29; a static long
     * starts at 0, so the names default to 0.jpg and 1.jpg.
     */
    public static long IMAGE_FILE_NAME;
    public static long IMAGE_FILE_NAME2 = 1;
    /**
     * Crop output URIs: set from UCrop.getOutput in onActivityResult, or chosen as the output
     * target in startPhotoZoom and startPhotoZoom2.
     */
    private Uri uritempFile, uritempFile2; // 裁切得到的图片uri
    /**
     * ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT writes to this URI, and the camera result branch
     * crops from the field because the returned Intent carries no image.
     */
    private Uri mProviderUri;//免冠照拍照输出的uri
    private Uri mProviderUri2;//顶部展示图拍照输出的uri

    private RelativeLayout rl_address, rl_station_parent, rl_photo, rl_school;

    private ProgressDialog progressDialog;
    /**
     * Center id taken from the "ID" extra when stationType is 1 and sent as "bmdid" by getBmpInfo.
     */
    private int Id;           //报名中心的ID
    /**
     * Base64 text of the last decoded banner or portrait bitmap, set in onActivityResult and
     * written to the log.
     */
    private String image64_1, image64_2;
    /**
     * Starts at RESULT_CODE_1, so a UCrop result that arrives before any picker branch has run is
     * treated as a portrait.
     */
    private int resultCodeType = RESULT_CODE_1;
    /**
     * Copied from ISUPDATEJX; when isBinding is "1", only the value 1 lets the school row open the
     * school picker, and any other value shows the under-24-hours toast.
     */
    private int isSomeHours;  //为1时可以修改驾校
    private MyDialog dialog;
    /**
     * Assigned only in initData; upLoadimgByte and saveTempInfo both call it, so no upload may run
     * before initData finishes.
     */
    private OSS oss;
    private String jxCode;
    /**
     * Kept as text. lat and lon come from the bean (number plus "") or from a GETLOCATION event,
     * and saveTempInfo parses them back with Double.parseDouble. adress is assigned only by the
     * GETLOCATION event, and empInfo sends it as "locationaddress".
     */
    private String adress, lat, lon;//地址、纬度、经度
    private UploadeImageBean uploadeImageBean;
    /**
     * Filled by onNewIntent and by multi-pick results; submission and saving read PhotosURL, not
     * this list.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>(); //从相册返回的图片路径
    /**
     * The same list object passed to PhotoAdapter. It holds local file paths until saveTempInfo
     * swaps each one for its OSS URL. empInfo joins it with commas, and the adapter's plus cell
     * sits at index size().
     */
    private ArrayList<String> PhotosURL = new ArrayList<>(); //报名中心照片地址

    private Intent intent;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private PhotoAdapter photoAdapter;//站点照适配器

    private ImageView imgDoor, imgName, imgAddress, imgSchool, imgPersonName, imgHeader, imgSfzh, imgPhone, imgStationPhone, imgBrief;
    private TextView name, address, tvAddress, school, tvSchool, phone, personName, photo, sfzh, tvCommit, tv_red, tv_textNum;
    private EditText etName, etAddress, etPersonName, etSfzh, etPhone, etStationPhone, etBrief;
    private ImageView img_address_item;
    private RecyclerView recyclerPhoto; //站点照的recyclerView


    /**
     * Read from the "stationType" extra in onCreate. It picks the data source in initData and
     * which preferences file clearTempInfo empties.
     */
    private int stationType = 0; // 0 本地暂存  1 从服务器加载
    /**
     * "" means not yet submitted (the submit button posts a new record), "0" leaves the page
     * read-only with the commit button hidden, "1" saves straight to the server through
     * updateBmpInfo, and "2" keeps a draft under the center's ID and resubmits through
     * updateBmpInfo.
     */
    private String isBinding = ""; //认证状态，取自IDENTIFICATION
    /**
     * Recreated on every open, with itemsOnClick for the portrait row or itemsOnClick2 for the
     * banner.
     */
    private SelectPicPopupWindow menuWindow; // 自定义的弹出框类

    //免冠照：拍照或从相册选取
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is closed before either branch runs, so a permission refusal below also
            // leaves it closed.
            menuWindow.dismiss();
            int id = v.getId();
            if (id == R.id.pickPhotoBtn) {
                // When the helper returns false, nothing else happens in this handler; the user
                // has to tap again once permission is in place.
                if (!CheckPermissionUtil.getReadPermission(EnrollDetailActivity.this, "获取存储权限，以便您选择图片", 0)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The gallery result comes back under 601, and onActivityResult forwards
                // data.getData() to cropRawPhoto.
                startActivityForResult(intent, RESULT_CODE_2);
            } else if (id == R.id.takePhotoBtn) {
                if (!CheckPermissionUtil.getCameraPermission(EnrollDetailActivity.this, "请您打开相机权限，否则无法正常使用相机拍照功能", 10)) {
                    return;
                }
                // Named by the current millisecond so repeated captures do not overwrite each
                // other; the parent check covers a cache directory that does not exist yet.
                temp1File = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                if (!temp1File.getParentFile().exists()) {
                    temp1File.getParentFile().mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws IllegalArgumentException. The URI is kept in mProviderUri
                // for the 600 result.
                mProviderUri = FileProvider.getUriForFile(EnrollDetailActivity.this, "com.wellano.carfriend_enterprise.fileprovider", temp1File);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mProviderUri);
                // Lets the camera app access the content URI it was given.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // A device without a camera app throws ActivityNotFoundException here, which
                    // becomes a toast instead of a crash.
                    startActivityForResult(intent, RESULT_CODE_1);
                } catch (ActivityNotFoundException e) {
                    PromtTools.showToast(EnrollDetailActivity.this, "相机未准备好！");
                }
            }
        }
    };

    //顶部展示图：拍照或从相册选取
    private View.OnClickListener itemsOnClick2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same flow as itemsOnClick, but for the banner: gallery uses 603, camera uses 602,
            // and capture goes to temp2File and mProviderUri2.
            menuWindow.dismiss();
            int id = v.getId();
            if (id == R.id.pickPhotoBtn) {
                if (!CheckPermissionUtil.getReadPermission(EnrollDetailActivity.this, "获取存储权限，以便您选择图片", 0)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, RESULT_CODE_4);
            } else if (id == R.id.takePhotoBtn) {
                if (!CheckPermissionUtil.getCameraPermission(EnrollDetailActivity.this, "请您打开相机权限，否则无法正常使用相机拍照功能", 10)) {
                    return;
                }
                // A separate file from temp1File, so a pending portrait capture and a banner
                // capture never share a path.
                temp2File = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                if (!temp2File.getParentFile().exists()) {
                    temp2File.getParentFile().mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mProviderUri2 = FileProvider.getUriForFile(EnrollDetailActivity.this, "com.wellano.carfriend_enterprise.fileprovider", temp2File);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mProviderUri2);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivityForResult(intent, RESULT_CODE_3);
                } catch (ActivityNotFoundException e) {
                    PromtTools.showToast(EnrollDetailActivity.this, "相机未准备好！");
                }
            }
        }
    };

    private void initView() {
        // Only binds views and wires the photo grid and the submit button; initData must run
        // afterwards because it writes into these views and into photoAdapter.
        titleBar = (TitleBarView) findViewById(R.id.title_bar); //标题栏
        imgDoor = (ImageView) findViewById(R.id.img_door); //顶部展示图
        name = (TextView) findViewById(R.id.name);//报名中心名称
        etName = (EditText) findViewById(R.id.et_name);
        imgName = (ImageView) findViewById(R.id.img_name);
        address = (TextView) findViewById(R.id.address); //报名中心地址
        tvAddress = (TextView) findViewById(R.id.tv_address);//定位地址
        etAddress = (EditText) findViewById(R.id.et_address);
        imgAddress = (ImageView) findViewById(R.id.img_address);
        school = (TextView) findViewById(R.id.school);//所属驾校
        tvSchool = (TextView) findViewById(R.id.tv_school);
        imgSchool = (ImageView) findViewById(R.id.img_school);
        personName = (TextView) findViewById(R.id.personName);//负责人
        etPersonName = (EditText) findViewById(R.id.et_personName);
        imgPersonName = (ImageView) findViewById(R.id.img_personName);
        photo = (TextView) findViewById(R.id.photo);//免冠照
        imgHeader = (ImageView) findViewById(R.id.img_header); //头像照
        sfzh = (TextView) findViewById(R.id.sfzh); //身份证号
        etSfzh = (EditText) findViewById(R.id.et_sfzh);
        imgSfzh = (ImageView) findViewById(R.id.img_sfzh);
        phone = (TextView) findViewById(R.id.phone); //联系电话
        etPhone = (EditText) findViewById(R.id.et_phone);
        imgPhone = (ImageView) findViewById(R.id.img_phone);
        etStationPhone = (EditText) findViewById(R.id.et_stationPhone); //报名中心联系电话
        imgStationPhone = (ImageView) findViewById(R.id.img_stationPhone);
        imgBrief = (ImageView) findViewById(R.id.img_brief);  //报名中心简介
        etBrief = (EditText) findViewById(R.id.et_brief);
        tvCommit = (TextView) findViewById(R.id.tv_commit); //提交审核
        rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        recyclerPhoto = (RecyclerView) findViewById(R.id.recycler_view_photo);
        tv_textNum = (TextView) findViewById(R.id.tv_textNum); //简介字数
        img_address_item = (ImageView) findViewById(R.id.img_address_item);
        rl_school = (RelativeLayout) findViewById(R.id.rl_school);
        rl_station_parent = (RelativeLayout) findViewById(R.id.rl_station_parent);
        tv_red = (TextView) findViewById(R.id.tv_red);

        // The adapter wraps PhotosURL itself, so later code changes the list and then calls
        // setList or notifyDataSetChanged to redraw. The plus cell is turned on for view mode.
        photoAdapter = new PhotoAdapter(this, PhotosURL);
        photoAdapter.setPlusShow(true);
        FullyGridLayoutManager linearLayoutManager = new FullyGridLayoutManager(3, RecyclerView.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(false);
        recyclerPhoto.setHasFixedSize(false);
        // Three-column staggered grid for the site photos; delete and click callbacks go back into
        // this activity.
        recyclerPhoto.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerPhoto.setAdapter(photoAdapter);
        photoAdapter.setDeleteClickListener(this);
        photoAdapter.setImgClickListener(this);

        //提交审核
        tvCommit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The checks run in a fixed order and stop at the first failure with a toast, so
                // the user sees one missing field at a time. isEmpty() comes first so a blank form
                // gets a single message.
                if (EnrollDetailActivity.this.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "您未编辑信息，无法提交审核", Toast.LENGTH_LONG).show();
                } else {
                    // The banner is checked on the bean, not the ImageView, so it passes only
                    // after upLoadimgByte returned a URL and it was stored with setPHOTO.
                    if (TextUtils.isEmpty(stationBean.getData().getPHOTO())) {
                        Toast.makeText(getApplicationContext(), "请上传顶部展示图", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(etName.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "请填写报名中心名称", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Needs both a located address text and a non-empty string form of the bean's
                    // longitude.
                    if (TextUtils.isEmpty(tvAddress.getText().toString()) || ((stationBean.getData().getLONGITUDE() + "").equals(""))) {
                        Toast.makeText(getApplicationContext(), "请选择报名中心地址", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(tvSchool.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "请选择驾校", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(etPersonName.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "请填写负责人姓名", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Like the banner, the portrait counts only once its upload URL is in the
                    // bean.
                    if (TextUtils.isEmpty(stationBean.getData().getUSERPHOTO())) {
                        Toast.makeText(getApplicationContext(), "请上传您的正规免冠照", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(etSfzh.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "请填写负责人身份证号", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Fewer than 18 characters fails, for example 17. Longer text passes this
                    // check. In view mode the field holds the 18-character masked form, which also
                    // passes.
                    if (etSfzh.getText().toString().length() < 18) {
                        Toast.makeText(getApplicationContext(), "请填写正确的身份证号", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(etPhone.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "请填写负责人联系方式", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The responsible person's phone needs at least 11 characters; a 10-digit
                    // entry is rejected and 12 passes.
                    if (etPhone.getText().toString().length() < 11) {
                        Toast.makeText(getApplicationContext(), "请填写正确的负责人联系方式", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(etStationPhone.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "请填写报名中心联系方式", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // At least one site photo, local or uploaded, must be in PhotosURL.
                    if (PhotosURL.size() <= 0) {
                        Toast.makeText(getApplicationContext(), "请上传报名中心照片", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Spaces, newlines, carriage returns and tabs are removed only for this test,
                    // so an introduction of whitespace alone is rejected, while the text sent is
                    // the raw field.
                    String str = etBrief.getText().toString().replaceAll(" ", "").replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "");
                    if (TextUtils.isEmpty(str)) {
                        Toast.makeText(getApplicationContext(), "请填写报名中心简介！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // If the form is still in edit mode, leaving it runs saveTempInfo, which
                    // copies the fields into stationBean and puts OSS URLs into PhotosURL before
                    // empInfo reads them. The URLs are written before the background uploads
                    // finish.
                    if (titleBar.getBtnNext().getText().toString().equals("保存")) {
                        saveOrChange(0);
                    }

                    // Only "" (first submission) and "2" (resubmission) post anything; other
                    // states leave the button with no effect beyond the validation and the save
                    // above.
                    if (isBinding.equals("")) {
                        //申请提交
                        progressDialog = ProgressDialog.show(mBaseActivity, "", "正在上传中...", true, true);
                        submitBmpInfo();
                    } else if (isBinding.equals("2")) {
                        //重新审核
                        progressDialog = ProgressDialog.show(mBaseActivity, "", "正在上传中...", true, true);
                        updateBmpInfo();
                    }
                }
            }
        });
    }

    public void initData() {
        // Draft mode: the commit button is shown and the page later opens in edit mode.
        if (stationType == 0) {
            //读取本地暂存的数据
            tvCommit.setVisibility(View.VISIBLE);
            // Clears the state left by an earlier instance, because stationBean is static.
            isBinding = "";
            stationBean = null;
            // The draft is Gson JSON stored under the key "stationBean" in a preferences file of
            // the same name, written by saveTempInfo in the else-branch.
            sp = getSharedPreferences("stationBean", MODE_PRIVATE);
            String objString = sp.getString("stationBean", "");

            if (!TextUtils.isEmpty(objString)) {
                Gson gson = new Gson();
                stationBean = gson.fromJson(objString, EnrollStationItemBean.class);
            }

            if (stationBean != null) {
                // Each field is filled only when the draft has a non-empty value, so blank widgets
                // stay blank.
                if (stationBean.getData() != null) {
                    //报名中心名称
                    if (stationBean.getData().getNAME() != null && !stationBean.getData().getNAME().equals("")) {
                        etName.setText(stationBean.getData().getNAME());
                    }
                    //报名中心地址
                    if (stationBean.getData().getLOCATIONADDRESS() != null && !stationBean.getData().getLOCATIONADDRESS().equals("")) {
                        tvAddress.setText(stationBean.getData().getLOCATIONADDRESS());
                    }
                    if (stationBean.getData().getADDRESS() != null && !stationBean.getData().getADDRESS().equals("")) {
                        etAddress.setText(stationBean.getData().getADDRESS());
                    }
                    //所属驾校
                    if (stationBean.getData().getJXNAME() != null && !stationBean.getData().getJXNAME().equals("")) {
                        tvSchool.setText(stationBean.getData().getJXNAME());
                    }
                    //负责人姓名
                    if (stationBean.getData().getUSERNAME() != null && !stationBean.getData().getUSERNAME().equals("")) {
                        etPersonName.setText(stationBean.getData().getUSERNAME());
                    }
                    //负责人身份证号
                    if (stationBean.getData().getSFZH() != null) {
                        // Only an 18-character ID is masked into the field; any other length
                        // leaves it unset here. saveOrChange(0) below then shows the full value
                        // for editing.
                        if (stationBean.getData().getSFZH().length() == 18) {
                            etSfzh.setText("");
                            // Keeps the first and last characters with 16 asterisks between, for
                            // example ABCDEFGHIJKLMNOPQR becomes A****************R, again 18
                            // characters.
                            etSfzh.setText(stationBean.getData().getSFZH().toString().substring(0, 1) + "****************" + stationBean.getData().getSFZH().toString().substring(stationBean.getData().getSFZH().toString().length() - 1, stationBean.getData().getSFZH().toString().length()));
                        }
                    }
                    //负责人联系电话
                    if (stationBean.getData().getUSERPHONENUM() != null && !stationBean.getData().getUSERPHONENUM().equals("")) {
                        etPhone.setText(stationBean.getData().getUSERPHONENUM());
                    }
                    //报名中心联系电话
                    if (stationBean.getData().getPHONENUM() != null && !stationBean.getData().getPHONENUM().equals("")) {
                        etStationPhone.setText(stationBean.getData().getPHONENUM());
                    }
                    //简介
                    if (stationBean.getData().getINTRODUCE() != null && !stationBean.getData().getINTRODUCE().equals("")) {
                        etBrief.setText(stationBean.getData().getINTRODUCE());
                    }
                    //顶部展示图
                    if (stationBean.getData().getPHOTO() != null && !stationBean.getData().getPHOTO().equals("")) {
                        ImageLoader.getInstance().displayImage(stationBean.getData().getPHOTO(), imgDoor, getDisplay64ptions1());
                    }
                    //免冠照
                    if (stationBean.getData().getUSERPHOTO() != null && !stationBean.getData().getUSERPHOTO().equals("")) {
                        ImageLoader.getInstance().displayImage(stationBean.getData().getUSERPHOTO(), imgHeader, getDisplay64ptions2());
                    }
                    //经纬度
                    lon = stationBean.getData().getLONGITUDE() + "";
                    lat = stationBean.getData().getLATITUDE() + "";
                    List<String> strings = new ArrayList<>();
                    strings = stationBean.getData().getBMDALBUM();
                    //报名中心照片集合
                    if (strings.size() > 0) {
                        photoAdapter.setList(strings);
                        PhotosURL.addAll(strings);
                    }
                }
            }

            // Guarantees a bean with data even for a first visit, since later code dereferences
            // stationBean.getData() without checks.
            if (stationBean == null) {
                stationBean = new EnrollStationItemBean();
            }
            if (stationBean.getData() == null) {
                EnrollStationItemBean.DataBean dataBean = new EnrollStationItemBean.DataBean();
                stationBean.setData(dataBean);
            }
            // The label is set to "修改" first so that saveOrChange(0) takes its edit branch,
            // switching the label to "保存" and enabling the fields; a draft therefore always opens
            // for editing.
            titleBar.setNextName("修改"); //显示修改
            titleBar.updateTitleShow();
            saveOrChange(0);
            // Shows the introduction length against 200, for example "57/200".
            tv_textNum.setText(etBrief.getText().toString().length() + "/200");
        } else if (stationType == 1) {
            // Server mode: the dialog is closed in getBmpInfo's callbacks, which also fill the
            // widgets.
            progressDialog = ProgressDialog.show(mBaseActivity, "", "正在加载中...", true, true);
            getBmpInfo();
        }
        //阿里云
        String stsServer = AppPublicData.carTimeUrl + "xcbapi/temporary/getxcbbaoming";
        // The OSS credential provider requests temporary upload credentials from this endpoint on
        // the app's own server.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);

        // 15-second connection and socket timeouts, at most 5 concurrent requests and 2 retries
        // per failed request.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        OSSLog.enableLog();
        // The client is created after the branch above. The draft branch's saveOrChange(0) only
        // enables editing and uploads nothing, so no upload runs before this point.
        oss = new OSSClient(getApplicationContext(), AppPublicData.endpoint, credentialProvider, conf);

        // The consent dialog appears until it is accepted once per user phone, tracked by a
        // preference key that includes the phone. It cannot be dismissed by touching outside or by
        // back; "取消" finishes the activity and "同意" stores "1".
        if (!TextUtils.equals("1", XCBPreference.getString("报名中心身份证权限" + XCBPreference.getUserPhone()))) {
            new TwoButtonDialog(this).builder().setCanceledOnTouchOutside(false).setCancelable(false)
                    .setTitle("提示")
                    .setMsg(TextUtils.isEmpty(XCBPreference.getString("xcbjlmsg")) ? "您即将进行身份认证审核，我们需收集您的身份证号、所属驾校、职务、教龄、执教车型、联系电话等信息，为了可以确认您的身份，以便于招生等服务。" : XCBPreference.getString("xcbjlmsg"))
                    .setLeftButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setRightButton("同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XCBPreference.setString("报名中心身份证权限" + XCBPreference.getUserPhone(), "1");
                }
            }).show();
        }
    }

    //更新标题
    public void updateTitle() {
        // The "修改" label given here is the initial mode flag that saveOrChange and the exit
        // prompts read.
        titleBarNextAndBack();
        titleBar.setTitleName("报名中心");
        titleBar.setShowNext(true);
        titleBar.setNextName("修改");
        titleBar.updateTitleShow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_detail);
        Intent intent1 = getIntent();
        // Missing extra defaults to 0, the local-draft mode; only mode 1 reads the center id and
        // school code.
        stationType = intent1.getIntExtra("stationType", 0);
        if (stationType == 1) {
            Id = intent1.getIntExtra("ID", 0);
            jxCode = intent1.getStringExtra("jxCode");
        }
        // initView must run before initData, which fills the views and the adapter it creates.
        updateTitle();
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.RelativeLayoutBack: //返回
                // In edit mode, back asks for confirmation before finishing; in view mode it
                // finishes at once.
                if (titleBar.getBtnNext().getText().toString().equals("保存")) {
                    new AlertDialog(this).builder().setMsg("亲，您确认要退出么？").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    finish();
                }
                break;
            case R.id.RelativeLayoutNext: //下一步
                // "重新认证" is set by onEvent when a different school was chosen. The update is
                // posted, then ReviewingActivity starts and this page finishes right away, without
                // waiting for the server's answer.
                if (titleBar.getBtnNext().getText().toString().equals("重新认证")) {
                    //重新认证
                    progressDialog = ProgressDialog.show(mBaseActivity, "", "正在上传中...", true, true);
                    updateBmpInfo();

                    intent = new Intent(this, ReviewingActivity.class);
                    this.startActivity(intent);// 启动
                    this.finish();
                } else {
                    // With isBinding "1" the save goes straight to the server, so type 0 skips the
                    // local "保存成功" toast; other states pass 1 so the user sees the result.
                    if (isBinding.equals("1")) {
                        //保存
                        saveOrChange(0);
                    } else {
                        //保存
                        saveOrChange(1);
                    }
                }
                break;
            //弹框选择上传图片
            case R.id.img_door:
                // The keyboard is hidden before the popup so it does not cover the choice buttons.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                if (!CheckPermissionUtil.getReadPermission(this, "获取存储权限，以便您选择图片", 0)) {
                    return;
                }
                // Banner popup; its choices come back through itemsOnClick2.
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick2);
                menuWindow.showAtLocation(rl_station_parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.rl_address: //实时定位图标
                // The map page reports its result as a "GETLOCATION,..." event handled by
                // onEventMainThread(Object).
                startActivity(new Intent(this, BaomingMap.class));
                break;

            case R.id.ll_enroll_detail: //隐藏键盘
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                break;
        }
    }

    /**
     * 暂存信息方法
     */
    private void saveTempInfo(final int type) {
        // Copies the widgets into stationBean, uploads any local site photos, then stores the bean
        // by isBinding: "1" posts to the server, "2" saves a draft under the center id, anything
        // else saves the general draft. The empty-bean guard lets it run even if nothing was ever
        // loaded.
        if (stationBean == null) {
            stationBean = new EnrollStationItemBean();
        }
        if (stationBean.getData() == null) {
            EnrollStationItemBean.DataBean dataBean = new EnrollStationItemBean.DataBean();
            stationBean.setData(dataBean);
        }
        stationBean.getData().setNAME(etName.getText().toString()); //报名中心名称
        stationBean.getData().setLOCATIONADDRESS(tvAddress.getText().toString());
        stationBean.getData().setADDRESS(etAddress.getText().toString());
        stationBean.getData().setJXNAME(tvSchool.getText().toString()); //报名中心所属驾校
        stationBean.getData().setUSERNAME(etPersonName.getText().toString());
        // In edit mode the field holds the full ID because saveOrChange put it there, so the bean
        // never stores the masked form from this path.
        stationBean.getData().setSFZH(etSfzh.getText().toString());
        stationBean.getData().setUSERPHONENUM(etPhone.getText().toString());
        stationBean.getData().setPHONENUM(etStationPhone.getText().toString());
        stationBean.getData().setINTRODUCE(etBrief.getText().toString());//简介
        //经纬度
        if (!TextUtils.isEmpty(lon)) {
            stationBean.getData().setLONGITUDE(Double.parseDouble(lon));
        }
        if (!TextUtils.isEmpty(lat)) {
            stationBean.getData().setLATITUDE(Double.parseDouble(lat));
        }

        //判断站点照list
        if (PhotosURL.size() > 0) {
            progressDialog = ProgressDialog.show(mBaseActivity, "", "上传图片中...", true, true);
        }
        for (int i = 0; i < PhotosURL.size(); i++) {
            //本地图片上传到阿里云
            if (!PhotosURL.get(i).contains("http")) {
                // Object key made of DeviceUtils' date part, a UUID and ".jpg", so every upload
                // gets a new key.
                String url = DeviceUtils.getDataYyMm() + "/" + DeviceUtils.getMyUUID() + ".jpg";
                Logger.e(TAG, "head_Img--url: " + url);
                final PutObjectRequest put = new PutObjectRequest(AppPublicData.testBucket, url, PhotosURL.get(i));//文件名
                //这是返回的url
                final String url2 = oss.presignPublicObjectURL(AppPublicData.testBucket, url);
                PhotosURL.set(i, url2);
                final int finalI = i;
                // One thread per local photo; the threads report to imgHander with 101 for client
                // errors, 102 for service errors and 103 for success.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PutObjectResult result = oss.putObject(put);
                            Log.d("PutObject", "UploadSuccess");
                            Log.d("ETag", result.getETag());
                            Log.d("RequestId", result.getRequestId());
                            // Only the thread for the last index posts 103, whatever order the
                            // threads finish in. With local photos at indexes 0 and 2 of three,
                            // index 2 posts 103 when its upload ends, whether or not index 0 is
                            // done.
                            if (finalI == PhotosURL.size() - 1) {
                                Message msg = new Message();
                                msg.what = 103;
                                imgHander.sendMessage(msg);
                            }
                        } catch (ClientException e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 101;
                            imgHander.sendMessage(msg);
                        } catch (ServiceException e) {
                            // 服务异常
                            Log.e("RequestId", e.getRequestId());
                            Log.e("ErrorCode", e.getErrorCode());
                            Log.e("HostId", e.getHostId());
                            Log.e("RawMessage", e.getRawMessage());
                            Message msg = new Message();
                            msg.what = 102;
                            imgHander.sendMessage(msg);
                        }
                    }
                }).start();
            } else {
                // When the last entry is already a URL, no thread will post 103, so the dialog is
                // closed here.
                if (i == PhotosURL.size() - 1) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
        // The bean's album is set to the list now holding URLs.
        stationBean.getData().setBMDALBUM(PhotosURL);
        // Closes the dialog right after the loop, while the threads started above may still be
        // uploading; imgHander checks isShowing before dismissing.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // State "1" sends the edit to the server directly, "2" stores a draft in a preferences
        // file named after the center id (the one getBmpInfo reads back), and any other state uses
        // the general "stationBean" draft.
        if (isBinding.equals("1")) {
            progressDialog = ProgressDialog.show(mBaseActivity, "", "正在上传中...", true, true);
            updateBmpInfo();
        } else if (isBinding.equals("2")) {
            String json = new Gson().toJson(stationBean);
            sp = getSharedPreferences(stationBean.getData().getID() + "", MODE_PRIVATE);
            editor = sp.edit();
            editor.putString(stationBean.getData().getID() + "", json);
            editor.commit();
        } else {
            String json = new Gson().toJson(stationBean);
            sp = getSharedPreferences("stationBean", MODE_PRIVATE);
            editor = sp.edit();
            editor.putString("stationBean", json);
            editor.commit();
        }
        //只有选择保存才进行弹框提示
        if (type == 1) {
            if (!isEmpty()) {
                Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 保存或者修改的方法
     *
     * @param type 为1时提示保存结果
     */
    private void saveOrChange(final int type) {
        // The label text decides the direction: "修改" enters edit mode, anything else ("保存" or
        // "重新认证") leaves it and saves.
        if (titleBar.getBtnNext().getText().toString().equals("修改")) {
            //按钮显示保存，区域可以编辑
            titleBar.setNextName("保存");
            titleBar.updateTitleShow();
            //删除按钮显示
            photoAdapter.setDeleteShow(true);

            if (stationBean != null && stationBean.getData() != null) {
                //编辑时显示完整的身份证号
                etSfzh.setText(stationBean.getData().getSFZH());
            }
            // State "0" only changes the label and the delete buttons; its fields stay disabled.
            if (!isBinding.equals("0")) {
                //编辑页面
                imgDoor.setOnClickListener(this);//可以点击
                tv_red.setVisibility(View.VISIBLE);
                photoAdapter.setPlusShow(false);
                imgDoor.setEnabled(true);
                etPhone.setEnabled(true);
                imgPhone.setVisibility(View.VISIBLE);
                etBrief.setEnabled(true);
                imgBrief.setVisibility(View.VISIBLE);
                // A new watcher is added each time edit mode is entered, and all of them write the
                // same "n/200" counter.
                etBrief.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        tv_textNum.setText(etBrief.getText().toString().length() + "/200");
                    }
                });

                //驾校 可点击
                rl_school.setEnabled(true);
                imgSchool.setVisibility(View.VISIBLE);
                rl_school.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For state "1", changing the school asks for confirmation and only
                        // proceeds when isSomeHours is 1; other states open the picker directly.
                        // The chosen school returns through onEvent.
                        if (isBinding.equals("1")) {
                            if (isSomeHours == 1) {
                                dialog = new MyDialog(EnrollDetailActivity.this, R.style.AlertDialogStyle, "修改驾校需要重新认证信息，确认要进行修改吗？", "确定", "取消");
                                dialog.show();
                                //取消
                                dialog.setOnLeftClickListener(new MyDialog.OnLeftClickListener() {
                                    @Override
                                    public void onLeftClick() {
                                        dialog.cancel();
                                    }
                                });
                                //确定
                                dialog.setOnRightClickListener(new MyDialog.OnRightClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        //选择驾校
                                        Intent intent = new Intent(EnrollDetailActivity.this, SelectEnrollSchoolActivity.class);
                                        startActivity(intent);
                                        dialog.cancel();
                                    }
                                });
                            } else {
                                Toast.makeText(EnrollDetailActivity.this, "距离上次修改不足24小时，不能进行重复修改", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            //选择驾校
                            Intent intent = new Intent(EnrollDetailActivity.this, SelectEnrollSchoolActivity.class);
                            startActivity(intent);
                        }
                    }
                });

                etStationPhone.setEnabled(true);
                imgStationPhone.setVisibility(View.VISIBLE);
                // Only "2" and "" unlock the identity fields: name, address, responsible person,
                // portrait and ID. State "1" may edit phones, introduction, banner, school and
                // photos only.
                if (isBinding.equals("2") || isBinding.equals("")) {   //修改后提交给平台审核
                    img_address_item.setVisibility(View.VISIBLE);
                    imgAddress.setVisibility(View.VISIBLE);
                    etName.setEnabled(true);//报名中心名称
                    imgName.setVisibility(View.VISIBLE);
                    etPersonName.setEnabled(true);//负责人姓名
                    imgPersonName.setVisibility(View.VISIBLE);
                    rl_photo.setEnabled(true); //可以点击
                    rl_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                            menuWindow = new SelectPicPopupWindow(EnrollDetailActivity.this, itemsOnClick);
                            menuWindow.showAtLocation(rl_station_parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    });
                    rl_address.setOnClickListener(this);//报名中心地址可以点击
                    etAddress.setEnabled(true);//报名中心详细地址
                    etSfzh.setEnabled(true);//负责人身份证号可以编辑
                    imgSfzh.setVisibility(View.VISIBLE);
                }
            }
        } else {
            //按钮显示修改，区域不可以编辑
            if (type == 1 && isEmpty()) {
                Toast.makeText(getApplicationContext(), "您未编辑任何信息，无需进行保存", Toast.LENGTH_LONG).show();
                return;
            }
            // A non-empty ID shorter than 18 characters blocks leaving edit mode, while an empty
            // one is allowed.
            if (etSfzh.getText().toString().length() < 18 && etSfzh.getText().toString().length() > 0) {
                Toast.makeText(this, "请输入正确的身份证号！", Toast.LENGTH_SHORT).show();
                return;
            }
            titleBar.setNextName("修改");
            titleBar.updateTitleShow();
            tv_red.setVisibility(View.GONE);

            photoAdapter.setDeleteShow(false);
            photoAdapter.setPlusShow(true);

            imgDoor.setOnClickListener(null);
            etStationPhone.setEnabled(false);
            imgStationPhone.setVisibility(View.GONE);
            etAddress.setEnabled(false);
            rl_school.setEnabled(false);
            imgSchool.setVisibility(View.GONE);
            imgAddress.setVisibility(View.GONE);
            img_address_item.setVisibility(View.GONE);
            etName.setEnabled(false);
            imgName.setVisibility(View.GONE);
            etPersonName.setEnabled(false); //负责人姓名不能编辑
            imgPersonName.setVisibility(View.GONE);
            rl_photo.setEnabled(false); //不可以点击
            rl_address.setOnClickListener(null);//报名中心地址不可以点击
            etSfzh.setEnabled(false);//负责人身份证号
            imgSfzh.setVisibility(View.GONE);
            etPhone.setEnabled(false);//负责人联系电话
            imgPhone.setVisibility(View.GONE);
            etBrief.setEnabled(false);//简介
            imgBrief.setVisibility(View.GONE);

            // Saving happens after the widgets are locked, so saveTempInfo reads the final field
            // values.
            saveTempInfo(type);
            if (stationBean != null) {
                //身份证号打码显示
                if (stationBean.getData() != null && stationBean.getData().getSFZH().length() == 18) {
                    etSfzh.setText(etSfzh.getText().toString().substring(0, 1) + "****************" + etSfzh.getText().toString().substring(etSfzh.getText().toString().length() - 1, etSfzh.getText().toString().length()));
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Merges into selectedPhotos only: a list replaces its contents, a single camera path is
        // appended. PhotosURL is not changed here.
        ArrayList<String> selected = intent.getStringArrayListExtra(PHOTO_SELECT_LISTID);
        if (selected != null && selected.size() > 0) {
            selectedPhotos.clear();
            selectedPhotos.addAll(selected);
        }
        String photo = intent.getStringExtra(CAMERA_SELECT_PHOTO);
        if (photo != null && !TextUtils.isEmpty(photo)) {
            selectedPhotos.add(photo);
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each result by request code; the camera and gallery codes lead to cropRawPhoto,
        // and UCrop.REQUEST_CROP decodes and uploads the crop.
        switch (requestCode) {
            case REQUESTCODE_SINGLE:
                if (resultCode == RESULT_OK) {
                    /** 当为单选图片时的返回方法 **/
                    ArrayList<String> pathList = data.getStringArrayListExtra("SELECTED_PHOTOS");

                    Logger.d(TAG, "单选照片" + pathList.get(0));
                    try {
                        Bitmap bitmap = BitmapUtils.revitionImageSize(pathList.get(0));
                        image64_2 = BitmapUtils.bitmapToBase64(bitmap);
                        Logger.e(TAG, "onActivityResult: " + image64_2);
                        final byte[] image = BitmapUtils.getBitmapToByte(bitmap);
                        imgDoor.setImageBitmap(bitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The upload inside this runnable blocks until OSS answers;
                                // setPHOTO receives the URL or null after a failure.
                                Photo = upLoadimgByte(image);
                                stationBean.getData().setPHOTO(Photo);
                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Multi-pick result from OnImgClick. resultCode is not checked, only a null Intent or
            // null list is skipped; the paths go into both lists and the grid is redrawn.
            case 10: {
                if (data != null) {
                    /** 当为多选图片时的返回方法 **/
                    ArrayList<String> pathList = data.getStringArrayListExtra("pathList_result");
                    if (pathList != null) {
                        selectedPhotos.addAll(pathList);
                        PhotosURL.addAll(pathList);
                    }
                    photoAdapter.setList(PhotosURL);
                }
            }
            break;

            case UCrop.REQUEST_CROP: {
                //裁剪后的图片
                if (data != null) {
                    Bitmap bitmap = null;
                    // resultCodeType, set by the picker branches, decides whether the crop becomes
                    // the portrait or the banner.
                    if (resultCodeType == RESULT_CODE_1 || resultCodeType == RESULT_CODE_2) {
                        Uri resultUri = UCrop.getOutput(data);
                        uritempFile = resultUri;
                        // The try-with-resources closes the stream; an IOException leaves bitmap
                        // null and the block below is skipped.
                        try (InputStream in = getContentResolver().openInputStream(uritempFile)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            image64_1 = BitmapUtils.bitmapToBase64(bitmap);
                            Log.e(TAG, "onActivityResult: " + image64_1);
                            final byte[] image = BitmapUtils.getBitmapToByte(bitmap);
                            imgHeader.setImageBitmap(bitmap);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // setUSERPHOTO receives the URL or null, and the submit check
                                    // reads this field.
                                    head_Img = upLoadimgByte(image);
                                    stationBean.getData().setUSERPHOTO(head_Img);
                                }
                            });
                            // The camera temp file is no longer needed after decoding, since the
                            // cropped copy is a separate cache file.
                            if (temp1File != null) {
                                if (temp1File.exists()) {
                                    temp1File.delete();
                                }
                            }
                        }
                    } else if (resultCodeType == RESULT_CODE_3 || resultCodeType == RESULT_CODE_4) {
                        Uri resultUri = UCrop.getOutput(data);
                        uritempFile2 = resultUri;
                        try (InputStream in = getContentResolver().openInputStream(uritempFile2)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            image64_2 = BitmapUtils.bitmapToBase64(bitmap);
                            Logger.e(TAG, "onActivityResult: " + image64_2);
                            final byte[] image = BitmapUtils.getBitmapToByte(bitmap);
                            imgDoor.setImageBitmap(bitmap);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Photo = upLoadimgByte(image);
                                    stationBean.getData().setPHOTO(Photo);
                                }
                            });
                            if (temp2File != null) {
                                if (temp2File.exists()) {
                                    temp2File.delete();
                                }
                            }
                        }
                    }
                }
            }
            break;

            case RESULT_CODE_1: {
                if (resultCode == RESULT_OK) {
                    // resultCodeType must be set before cropRawPhoto, which reads it to choose the
                    // aspect ratio, and before the crop result returns.
                    resultCodeType = RESULT_CODE_1;
                    // The captured file is cropped through mProviderUri, the FileProvider URI
                    // given to the camera.
                    cropRawPhoto(mProviderUri);
                }
            }
            break;
            case RESULT_CODE_2: {
                // resultCode is not checked here; a missing Intent or URI skips the crop.
                resultCodeType = RESULT_CODE_2;
                if (data != null) {
                    if (data.getData() != null) {
                        cropRawPhoto(data.getData());
                    }
                }
            }
            break;
            case RESULT_CODE_3: {
                if (resultCode == RESULT_OK) {
                    resultCodeType = RESULT_CODE_3;
                    // Same as the 600 branch, for the banner's camera file.
                    cropRawPhoto(mProviderUri2);
                }
            }
            break;
            case RESULT_CODE_4: {
                resultCodeType = RESULT_CODE_4;
                if (data != null) {
                    if (data.getData() != null) {
                        cropRawPhoto(data.getData());
                    }
                }
            }
            break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪原始的图片
     */
    public void cropRawPhoto(Uri uri) {
        // A null URI, for example from a camera result before any capture URI was made, starts no
        // crop.
        if (null == uri) {
            return;
        }
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.white));
        options.setStatusBarColor(getResources().getColor(R.color.white));
        options.setHideBottomControls(true);
        // JPEG at quality 100 with a fixed ratio and no crop grid or circle overlay.
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        //固定比例裁剪
        options.setFreeStyleCropEnabled(false);
        options.setCompressionQuality(100);
        //不使用圆形遮罩
        options.setCircleDimmedLayer(false);
        //不显示网格
        options.setShowCropGrid(false);
        FileUtils.createOrExistsDir(getCacheDir());//创建当前目录，不存在则创建，便于后序创建file文件操作
        // The crop result goes to a new millisecond-named file in the cache directory, which is
        // created first if needed.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg")));
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Portrait codes use 48:59, banner codes use 5:2, and anything else falls back to a
        // square.
        if (resultCodeType == RESULT_CODE_1 || resultCodeType == RESULT_CODE_2) {
            //二寸证件照 48/59
            uCrop.withAspectRatio(48, 59);
        } else if (resultCodeType == RESULT_CODE_3 || resultCodeType == RESULT_CODE_4) {
            //顶部展示图 5/2
            uCrop.withAspectRatio(5, 2);
        } else {
            uCrop.withAspectRatio(1, 1);
        }
        // Caps the output at the screen width in both directions; on a 1080-pixel screen a 5:2
        // banner is at most 1080×432 and a portrait at most about 879×1080.
        uCrop.withMaxResultSize(width, width);
        uCrop.withOptions(options)
                .start(this);
    }


    /**
     * 上传图片到阿里云
     */
    private String upLoadimgByte(byte[] bytes) {
        // Blocks the calling thread on putObject and returns the public URL for the new key, or
        // null after a client or service error.
        String url = DeviceUtils.getDataYyMm() + "/" + DeviceUtils.getMyUUID() + ".jpg";
        final PutObjectRequest put = new PutObjectRequest(AppPublicData.testBucket, url, bytes);//文件名
        PutObjectResult result;
        try {
            result = oss.putObject(put);
            Log.d("PutObject", "UploadSuccess");
            Log.d("ETag", result.getETag());
            Log.d("RequestId", result.getRequestId());
            // Only a successful upload turns the key into the public URL. After a
            // ClientException or ServiceException null is returned.
            url = oss.presignPublicObjectURL(AppPublicData.testBucket, url); //这是返回的url
            Log.e(TAG, "head_Img--url: " + url);
            // Toasts from the calling thread, so it needs a thread with a looper, such as the main
            // thread used by the runnables in onActivityResult.
            Toast.makeText(getApplicationContext(), "上传成功！", Toast.LENGTH_SHORT).show();
        } catch (ClientException e) {
            e.printStackTrace();
            url = null;
        } catch (ServiceException e) {
            // 服务异常
            Log.e("RequestId", e.getRequestId());
            Log.e("ErrorCode", e.getErrorCode());
            Log.e("HostId", e.getHostId());
            Log.e("RawMessage", e.getRawMessage());
            url = null;
        }
        return url;
    }

    //裁剪二寸证件照
    public void startPhotoZoom(Uri uri, int requestCode) {
        // Starts the system crop activity for a 48:59 portrait. Write and read grants from API 24
        // onward let it use content URIs.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 48);//二寸证件照大小 48/59
        intent.putExtra("aspectY", 59);
        final float density = this.getResources().getDisplayMetrics().density;
        // Output size scales with density; at density 3.0 the width is (int)(48×3×3+0.5) = 432 and
        // the height (int)(59×3×3+0.5) = 531.
        intent.putExtra("outputX", (int) (48 * density * 3 + 0.5f));
        intent.putExtra("outputY", (int) (59 * density * 3 + 0.5f));

        // From API 29, FileUtils.createImageFile fills the static FileUtils.uri read on the next
        // line; earlier versions write a file URI in the external storage root.
        if (Build.VERSION.SDK_INT >= 29) {
            FileUtils.createImageFile(this, false);
            uritempFile = FileUtils.uri;
        } else {
            uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + (IMAGE_FILE_NAME) + ".jpg");
        }
        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, requestCode);
    }

    //裁剪站点照
    public void startPhotoZoom2(Uri uri, int requestCode) {
        // Same flow as startPhotoZoom, with a 500:200 ratio for site photos.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 500);//站点照大小 500/200
        intent.putExtra("aspectY", 200);
        int w = getWindowManager().getDefaultDisplay().getWidth();
        intent.putExtra("outputX", w);
        // Height is two fifths of the screen width using integer division, for example a width of
        // 1081 gives 216×2 = 432.
        intent.putExtra("outputY", (w / 5) * 2);

        if (Build.VERSION.SDK_INT >= 29) {
            FileUtils.createImageFile(this, false);
            uritempFile2 = FileUtils.uri;
        } else {
            uritempFile2 = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + (IMAGE_FILE_NAME2) + ".jpg");
        }
        intent.putExtra("output", uritempFile2);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, requestCode);
    }

    //修改地址GETLOCATION
    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Expects "GETLOCATION,<address>,<lat>,<lon>"; the address must not contain a comma, since
        // split would move lat and lon to other indexes. Other messages are ignored.
        String msg = event.toString();
        String[] strings = msg.split(",");
        if (msg != null && !TextUtils.isEmpty(msg)) {
            if (strings[0].equals("GETLOCATION")) {
                Log.e("LatLon", "得到位置");
                lat = strings[2];
                lon = strings[3];
                adress = strings[1];
                tvAddress.setText(adress);
            }
        }
    }

    //修改驾校SelectEnrollSchoolActivity
    @Subscribe
    public void onEvent(SchoolInfo schoolInfo) {
        // The label goes to "保存" when the chosen school name matches the bean's JXNAME and to
        // "重新认证" otherwise, but only when a school was already shown; a first choice leaves the
        // label alone.
        if (schoolInfo != null) {
            if (!tvSchool.getText().toString().equals("")) {
                if (schoolInfo.getNAME().equals(stationBean.getData().getJXNAME())) {
                    titleBar.setNextName("保存");
                    titleBar.updateTitleShow();
                } else {
                    titleBar.setNextName("重新认证");
                    titleBar.updateTitleShow();
                }
            }
            tvSchool.setText(schoolInfo.getNAME());
            jxCode = schoolInfo.getID();
            // The school id is stored as JXIDS, which empInfo sends as "jxid".
            stationBean.getData().setJXIDS(jxCode);
        }
    }

    /**
     * 解码图片，计算出的缩放比例未生效
     */
    private Bitmap zoomImg(String string, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(string, options);
        int w = options.outWidth;
        if (w > width) {
            Math.round((float) w / width);
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(string, options);
    }

    //从服务器获取报名中心信息
    private void getBmpInfo() {
        // Posts the center id and fills the form from the answer; the dialog from initData is
        // closed in both callbacks.
        String url = AppPublicData.httpxcbUrl + "/baomingapi/bmdinfo/getbmdinfoEmp";
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("bmdid", Id + "");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        postFormBuilder.params(map).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                // Runs off the main thread and hands the body text to onResponse.
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (e != null) {
                    // The exception's class name decides the toast: names containing
                    // "NetworkException" get the network message, others show the exception text.
                    if (e.getClass().toString().contains("NetworkException")) {
                        Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    stationBean = gson.fromJson(response, EnrollStationItemBean.class);
                    if (stationBean != null) {
                        // Code 0 is success; any other code shows the server's message and leaves
                        // the form empty.
                        if (stationBean.getCode() == 0) {
                            isBinding = stationBean.getData().getIDENTIFICATION();
                            isSomeHours = stationBean.getData().getISUPDATEJX();
                            // In state "2" a local draft saved under the center id wins over the
                            // server copy, so earlier unsent resubmission edits come back.
                            if (isBinding.equals("2")) {
                                sp = getSharedPreferences(stationBean.getData().getID() + "", MODE_PRIVATE);
                                String objString = sp.getString(stationBean.getData().getID() + "", "");
                                EnrollStationItemBean stationBean1 = null;
                                if (!TextUtils.isEmpty(objString)) {
                                    Gson gson1 = new Gson();
                                    stationBean1 = gson1.fromJson(objString, EnrollStationItemBean.class);
                                }

                                if (stationBean1 != null && stationBean1.getData() != null) {
                                    // The draft becomes the working bean, and Photo and head_Img
                                    // are restored from it so isEmpty sees the images.
                                    stationBean = stationBean1;
                                    //从本地暂存获取
                                    if (stationBean1.getData().getNAME() != null && !stationBean1.getData().getNAME().equals("")) {
                                        etName.setText(stationBean1.getData().getNAME());
                                    }
                                    //报名中心地址
                                    if (stationBean1.getData().getLOCATIONADDRESS() != null && !stationBean1.getData().getLOCATIONADDRESS().equals("")) {
                                        tvAddress.setText(stationBean1.getData().getLOCATIONADDRESS());
                                    }
                                    if (stationBean1.getData().getADDRESS() != null && !stationBean1.getData().getADDRESS().equals("")) {
                                        etAddress.setText(stationBean1.getData().getADDRESS());
                                    }
                                    //报名中心所属驾校
                                    if (stationBean1.getData().getJXNAME() != null && !stationBean1.getData().getJXNAME().equals("")) {
                                        tvSchool.setText(stationBean1.getData().getJXNAME());
                                    }
                                    //负责人姓名
                                    if (stationBean1.getData().getUSERNAME() != null && !stationBean1.getData().getUSERNAME().equals("")) {
                                        etPersonName.setText(stationBean1.getData().getUSERNAME());
                                    }
                                    if (stationBean1.getData().getSFZH() != null) {
                                        if (stationBean1.getData().getSFZH().length() == 18) {
                                            etSfzh.setText("");
                                            etSfzh.setText(stationBean1.getData().getSFZH().toString().substring(0, 1) + "****************" + stationBean1.getData().getSFZH().toString().substring(stationBean1.getData().getSFZH().toString().length() - 1, stationBean1.getData().getSFZH().toString().length()));
                                        }
                                    }
                                    //负责人联系电话
                                    if (stationBean1.getData().getUSERPHONENUM() != null && !stationBean1.getData().getUSERPHONENUM().equals("")) {
                                        etPhone.setText(stationBean1.getData().getUSERPHONENUM());
                                    }
                                    //报名中心联系电话
                                    if (stationBean1.getData().getPHONENUM() != null && !stationBean1.getData().getPHONENUM().equals("")) {
                                        etStationPhone.setText(stationBean1.getData().getPHONENUM());
                                    }
                                    //简介
                                    if (stationBean1.getData().getINTRODUCE() != null && !stationBean1.getData().getINTRODUCE().equals("")) {
                                        etBrief.setText(stationBean1.getData().getINTRODUCE());
                                    }
                                    //顶部展示图
                                    if (stationBean1.getData().getPHOTO() != null && !stationBean1.getData().getPHOTO().equals("")) {
                                        ImageLoader.getInstance().displayImage(stationBean1.getData().getPHOTO(), imgDoor, getDisplay64ptions1());
                                        Photo = stationBean1.getData().getPHOTO();
                                    }
                                    //负责人免冠照
                                    if (stationBean1.getData().getUSERPHOTO() != null && !stationBean1.getData().getUSERPHOTO().equals("")) {
                                        ImageLoader.getInstance().displayImage(stationBean1.getData().getUSERPHOTO(), imgHeader, getDisplay64ptions2());
                                        head_Img = stationBean1.getData().getUSERPHOTO();
                                    }
                                    List<String> strings = new ArrayList<>();
                                    strings = stationBean1.getData().getBMDALBUM();
                                    //报名中心照片集合
                                    if (strings.size() > 0) {
                                        photoAdapter.setList(strings);
                                        PhotosURL.addAll(strings);
                                    }
                                    lon = stationBean1.getData().getLONGITUDE() + "";
                                    lat = stationBean1.getData().getLATITUDE() + "";
                                } else {
                                    if (stationBean1 == null || stationBean1.getData() == null) {
                                        //报名中心名称
                                        etName.setText(stationBean.getData().getNAME());
                                        //报名中心地址
                                        tvAddress.setText(stationBean.getData().getLOCATIONADDRESS());
                                        //报名中心详细地址
                                        etAddress.setText(stationBean.getData().getADDRESS());
                                        //报名中心所属驾校
                                        tvSchool.setText(stationBean.getData().getJXNAME());
                                        //负责人姓名
                                        etPersonName.setText(stationBean.getData().getUSERNAME());
                                        //负责人身份证
                                        if (!TextUtils.isEmpty(stationBean.getData().getSFZH().toString())) {
                                            etSfzh.setText("");
                                            etSfzh.setText(stationBean.getData().getSFZH().toString().substring(0, 1) + "****************" + stationBean.getData().getSFZH().toString().substring(stationBean.getData().getSFZH().toString().length() - 1, stationBean.getData().getSFZH().toString().length()));
                                        }
                                        //负责人联系电话
                                        etPhone.setText(stationBean.getData().getUSERPHONENUM());
                                        //报名中心联系电话
                                        etStationPhone.setText(stationBean.getData().getPHONENUM());
                                        //简介
                                        etBrief.setText(stationBean.getData().getINTRODUCE());
                                        //简介字数
                                        tv_textNum.setText(etBrief.getText().toString().length() + "/200");
                                        //显示顶部展示图和免冠照
                                        ImageLoader.getInstance().displayImage(stationBean.getData().getPHOTO(), imgDoor, getDisplay64ptions1());
                                        ImageLoader.getInstance().displayImage(stationBean.getData().getUSERPHOTO(), imgHeader, getDisplay64ptions2());
                                        //报名中心照片集合
                                        List<String> strings = new ArrayList<>();
                                        strings = stationBean.getData().getBMDALBUM();
                                        if (strings.size() > 0) {
                                            photoAdapter.setList(strings);
                                            PhotosURL.addAll(strings);
                                        }
                                        lon = stationBean.getData().getLONGITUDE() + "";
                                        lat = stationBean.getData().getLATITUDE() + "";
                                    }
                                }
                            } else {
                                //报名中心名称
                                etName.setText(stationBean.getData().getNAME());
                                //报名中心地址
                                tvAddress.setText(stationBean.getData().getLOCATIONADDRESS());
                                //报名中心详细地址
                                etAddress.setText(stationBean.getData().getADDRESS());
                                //报名中心所属驾校
                                tvSchool.setText(stationBean.getData().getJXNAME());
                                //负责人姓名
                                etPersonName.setText(stationBean.getData().getUSERNAME());
                                //负责人身份证
                                if (!TextUtils.isEmpty(stationBean.getData().getSFZH().toString())) {
                                    etSfzh.setText("");
                                    etSfzh.setText(stationBean.getData().getSFZH().toString().substring(0, 1) + "****************" + stationBean.getData().getSFZH().toString().substring(stationBean.getData().getSFZH().toString().length() - 1, stationBean.getData().getSFZH().toString().length()));
                                }
                                //负责人联系电话
                                etPhone.setText(stationBean.getData().getUSERPHONENUM());
                                //报名中心联系电话
                                etStationPhone.setText(stationBean.getData().getPHONENUM());
                                //简介
                                etBrief.setText(stationBean.getData().getINTRODUCE());
                                //简介字数
                                tv_textNum.setText(etBrief.getText().toString().length() + "/200");
                                //显示顶部展示图和免冠照
                                ImageLoader.getInstance().displayImage(stationBean.getData().getPHOTO(), imgDoor, getDisplay64ptions1());
                                ImageLoader.getInstance().displayImage(stationBean.getData().getUSERPHOTO(), imgHeader, ImageUtils.getDisplay64ptions());
                                //报名中心照片集合
                                List<String> strings = new ArrayList<>();
                                strings = stationBean.getData().getBMDALBUM();
                                if (strings.size() > 0) {
                                    photoAdapter.setList(strings);
                                    PhotosURL.addAll(strings);
                                }
                                lon = stationBean.getData().getLONGITUDE() + "";
                                lat = stationBean.getData().getLATITUDE() + "";
                            }
                            // "0" hides the next button and the commit button, "1" hides only the
                            // commit button, "2" shows the red "重新审核" button, and any other state
                            // shows the blue "提交审核" button.
                            if (isBinding.equals("0")) {
                                titleBar.setShowNext(false);
                                titleBar.updateTitleShow();
                                tvCommit.setVisibility(View.GONE);
                                tvCommit.setBackgroundColor(0xffdddddd);
                                tvCommit.setText("等待审核...");
                            } else if (isBinding.equals("1")) {
                                tvCommit.setVisibility(View.GONE);
                            } else if (isBinding.equals("2")) {
                                titleBar.setShowNext(true);
                                titleBar.updateTitleShow();
                                tvCommit.setVisibility(View.VISIBLE);
                                tvCommit.setBackgroundColor(0xffe41c16);
                                tvCommit.setText("重新审核");
                            } else {
                                titleBar.setShowNext(true);
                                titleBar.updateTitleShow();
                                tvCommit.setVisibility(View.VISIBLE); //未申请
                                tvCommit.setBackgroundColor(0xff1b8eef);
                                tvCommit.setText("提交审核");
                            }
                            // The school row stays disabled until saveOrChange enters edit mode.
                            rl_school.setEnabled(false);
                        } else {
                            Toast.makeText(getApplicationContext(), stationBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "解析错误，加载失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mBaseActivity, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //首次编辑-点击提交审核按钮
    private void submitBmpInfo() {
        String url = AppPublicData.httpxcbUrl + "/baomingapi/bmdinfo/SubmitBmdInfo";
        // Builds the form from the widgets and the bean; success clears the draft, opens
        // ReviewingActivity and closes this page.
        Map<String, String> map = empInfo();
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        postFormBuilder.params(map).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (e != null) {
                    if (e.getClass().toString().contains("NetworkException")) {
                        Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    BaomingEntity baomingEntity = gson.fromJson(response, BaomingEntity.class);
                    if (baomingEntity != null) {
                        if (baomingEntity.getCode() == 0) {
                            clearTempInfo();
                            intent = new Intent(EnrollDetailActivity.this, ReviewingActivity.class);
                            startActivity(intent);// 启动
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), baomingEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "解析错误，提交失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mBaseActivity, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //提交成功后清除本地暂存
    private void clearTempInfo() {
        // Draft mode empties the general "stationBean" file; other modes empty the file named
        // after the center id, the one saveTempInfo writes for state "2". clear() removes every
        // key in that file.
        if (stationType == 0) {
            sp = getSharedPreferences("stationBean", MODE_PRIVATE);
            editor = sp.edit();
            editor.clear();
            editor.commit();
        } else {
            sp = getSharedPreferences(stationBean.getData().getID() + "", MODE_PRIVATE);
            editor = sp.edit();
            editor.clear();
            editor.commit();
        }
    }

    private Map<String, String> empInfo() {
        // Joins PhotosURL with commas and no trailing comma, for example [a, b, c] gives "a,b,c";
        // an empty list gives "".
        String getPhotoAll = "";
        for (int i = 0; i < PhotosURL.size(); i++) {
            if (i != PhotosURL.size() - 1) {
                getPhotoAll = getPhotoAll + PhotosURL.get(i) + ",";
            } else {
                getPhotoAll = getPhotoAll + PhotosURL.get(i);
            }
        }

        // Most values come from the widgets, but the ID, school id, banner and portrait come from
        // the bean, so the full ID is sent rather than the masked text.
        Map<String, String> map = new HashMap<>(16);
        map.put("username", etPersonName.getText().toString());
        map.put("bmdalbums", getPhotoAll); //照片地址，逗号分隔
        map.put("longitude", lon);
        map.put("latitude", lat);
        map.put("regionid", "2");
        map.put("jxid", stationBean.getData().getJXIDS());
        map.put("userphonenum", etPhone.getText().toString());
        map.put("introduce", etBrief.getText().toString());
        map.put("name", etName.getText().toString());
        map.put("address", etAddress.getText().toString());
        map.put("sfzh", stationBean.getData().getSFZH());  //获取之前的身份证号
        map.put("phonenum", etStationPhone.getText().toString()); //报名中心联系方式
        map.put("photo", stationBean.getData().getPHOTO());
        map.put("userphoto", stationBean.getData().getUSERPHOTO());
        map.put("locationaddress", adress);
        return map;
    }

    //修改中-点击重新审核
    private void updateBmpInfo() {
        String url = AppPublicData.httpxcbUrl + "/baomingapi/bmdinfo/UpdateBmdInfo";
        Map<String, String> map = empInfo();
        // The update form is the same as the submit form plus the center id.
        map.put("id", stationBean.getData().getID() + "");//报名中心的id
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        postFormBuilder.params(map).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (e != null) {
                    if (e.getClass().toString().contains("NetworkException")) {
                        Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    BaomingEntity baomingEntity = gson.fromJson(response, BaomingEntity.class);
                    if (baomingEntity != null) {
                        if (baomingEntity.getCode() == 0) {
                            // State "2" ends like a first submission, clearing the draft and
                            // opening ReviewingActivity; state "1" shows the server's message and
                            // stays on the page.
                            if (isBinding.equals("2")) {
                                clearTempInfo();
                                intent = new Intent(EnrollDetailActivity.this, ReviewingActivity.class);
                                startActivity(intent);// 启动
                                finish();
                            } else if (isBinding.equals("1")) {
                                Toast.makeText(getApplicationContext(), baomingEntity.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), baomingEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "解析错误，提交失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mBaseActivity, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Description: 上传站点照片的handler
     */
    Handler imgHander = new Handler() {
        // Created during activity construction on the main thread, so these messages run there and
        // can touch views and the dialog. Codes 101 and 102 report a failed site-photo upload, and
        // 103 redraws the grid after the last-index upload.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    Toast.makeText(getApplicationContext(), "网络异常，请重新上传图片", Toast.LENGTH_SHORT).show();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case 102:
                    Toast.makeText(getApplicationContext(), "上传失败，请重新上传图片", Toast.LENGTH_SHORT).show();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case 103:
                    photoAdapter.setList(PhotosURL);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Description: 删除站点照片
     */
    @Override
    public void OnDeleteClick(int position) {
        // Removes by adapter position, which matches the PhotosURL index because the adapter wraps
        // the same list.
        PhotosURL.remove(position);
        photoAdapter.setList(PhotosURL);
    }

    /**
     * Description: 点击站点照片
     */
    @Override
    public void OnImgClick(int position) {
        // Both storage and camera permissions are needed before the picker or the preview opens.
        if (!CheckPermissionUtil.getReadPermission(this, "获取存储权限，以便您选择图片", 0)) {
            return;
        }
        if (!CheckPermissionUtil.getCameraPermission(this, "获取相机权限，以便您拍照上传图片", 0)) {
            return;
        }

        // Index 6 is ignored, since at most six photos are allowed.
        if (position == 6) {
            //已达到最多6张
        } else {
            // The cell at index size() is the plus cell. With 4 photos it opens a multi-picker
            // allowing 6 − 4 = 2 more; the result returns under 10.
            if (position == PhotosURL.size()) {
                //点击了添加按钮
                PickImageIntent intent = new PickImageIntent(this);
                intent.setSelectModel(SelectMode.MULTI); //多选
                intent.setIsShowCamera(true);
                if (PhotosURL.size() < 6) {
                    intent.setSelectedCount(6 - PhotosURL.size());
                } else {
                    intent.setSelectedCount(0); //不可以选
                }

                intent.setImageConfig();
                startActivityForResult(intent, 10);
            } else {
                //预览已有照片
                PreViewImageIntent previewIntent = new PreViewImageIntent(this);
                previewIntent.setCurrentItem(position);
                previewIntent.setPhotoPaths(PhotosURL);
                previewIntent.setIsShowDeleteMenu(false);
                // The preview opens with deletion hidden; request 20 falls to the default branch
                // of onActivityResult.
                startActivityForResult(previewIntent, 20);
            }
        }

    }

    /**
     * 顶部展示图显示配置
     */
    public static DisplayImageOptions getDisplay64ptions1() {
        // Banner display options: a placeholder while loading, for an empty URI and on failure, no
        // disk cache, EXIF orientation applied, stretched to the view size, and RGB_565, which
        // uses 2 bytes per pixel instead of ARGB_8888's 4.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.moren_pic)
                .showImageForEmptyUri(R.drawable.moren_pic)
                .showImageOnFail(R.drawable.moren_pic)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * 免冠照图片显示配置
     */
    public static DisplayImageOptions getDisplay64ptions2() {
        // Same settings as the banner options, with the person placeholder for the portrait.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.moren_man)
                .showImageForEmptyUri(R.drawable.moren_man)
                .showImageOnFail(R.drawable.moren_man)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // In edit mode, back opens the exit prompt and returns false without calling super, so
            // only the dialog's "确定" finishes the page.
            if (titleBar.getBtnNext().getText().toString().equals("保存")) {
                new AlertDialog(this).builder().setMsg("亲，您确认要退出么？").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean isEmpty() {

        // True only when every listed field is empty, including the Photo and head_Img fields and
        // PhotosURL; one filled field makes the form count as edited.
        if (TextUtils.isEmpty(etName.getText().toString()) && TextUtils.isEmpty(Photo)
                && TextUtils.isEmpty(head_Img) && TextUtils.isEmpty(etAddress.getText().toString()) && TextUtils.isEmpty(tvAddress.getText().toString())
                && TextUtils.isEmpty(tvSchool.getText().toString()) && TextUtils.isEmpty(etPersonName.getText().toString()) && TextUtils.isEmpty(etSfzh.getText().toString())
                && TextUtils.isEmpty(etPhone.getText().toString()) && (PhotosURL == null || PhotosURL.size() == 0) && TextUtils.isEmpty(etStationPhone.getText().toString())
                && TextUtils.isEmpty(etBrief.getText().toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * description: 计算采样率
     */
    private int calculateSampleSize(BitmapFactory.Options options) {
        // Uses the longer side over 1000 with integer division: 3000×2000 gives 3, 1999×800 gives
        // 1, and images of 1000 pixels or less stay at 1.
        int sampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > 1000 || width > 1000) {
            if (height > width) {
                sampleSize = height / 1000;
            } else {
                sampleSize = width / 1000;
            }
        }
        if (sampleSize < 1) {
            sampleSize = 1;
        }
        return sampleSize;
    }

    /**
     * 图片选择显示监听
     */
    @Subscribe
    public void onEventMainThread(EventBusMsg event) {
        // Takes the second comma field of a message containing "enrollDetailPhotos", so
        // "enrollDetailPhotos,/a/b.jpg" adds "/a/b.jpg". This path does not enforce the six-photo
        // limit.
        String msg = event.getMsg();
        if (!TextUtils.isEmpty(msg)) {
            if (msg.contains("enrollDetailPhotos")) {
                String[] split = msg.split(",");
                PhotosURL.add(split[1]);
                photoAdapter.setList(PhotosURL);
            }
        }
    }
}
