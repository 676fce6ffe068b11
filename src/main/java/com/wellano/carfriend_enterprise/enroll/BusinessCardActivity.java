/*
 * Shows and edits an employee card (photo, name, et_sfzh, school, job, teaching fields, phone,
 * introduction and feature tags), keeps it as a local draft in XCBPreference, and sends it to the
 * server for approval. onCreate binds the views and sets the title button to "修改". initUI then
 * either fills the form from the draft or requests the server record, whose reply reaches
 * handleMessage through handler. The title button's text also serves as the mode flag:
 * saveOrChange turns "修改" into "保存" and enables the rows, and turns "保存" back into "修改" while
 * writing the draft. isBinding, copied from the server's IDENTIFICATION, decides which rows may
 * change and whether commit submits a new record or updates the existing one. A new photo passes
 * through the camera or gallery, uCrop and an OSS upload, and its URL is kept under
 * "image_header".
 */
package com.wellano.carfriend_enterprise.enroll;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.SelectEnrollSchoolActivity;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.enroll.bean.GetFeatureListBean;
import com.wellano.carfriend_enterprise.enroll.bean.UploadeImageBean;
import com.wellano.carfriend_enterprise.enroll.util.Util;
import com.wellano.carfriend_enterprise.entity.BMEmpInfoEntity;
import com.wellano.carfriend_enterprise.entity.BaomingEntity;
import com.wellano.carfriend_enterprise.entity.SchoolInfo;
import com.wellano.carfriend_enterprise.pickerview.TimePickerView;
import com.wellano.carfriend_enterprise.singleselect.EnrolScreenActivity;
import com.wellano.carfriend_enterprise.utils.BitmapUtils;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;
import com.wellano.carfriend_enterprise.utils.FileUtils;
import com.wellano.carfriend_enterprise.utils.NoDoubleClickListener;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.SelectPicPopupWindow;
import com.wellano.carfriend_enterprise.utils.TwoButtonDialog;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.carfriend_enterprise.view.MyDialog;
import com.wellano.carfriend_enterprise.view.multitag.Tag;
import com.wellano.carfriend_enterprise.view.multitag.TagListView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is the click listener for the title bar's back and next areas, img_jieshao, the
 * parent layout and the photo. The form rows are first pointed here too, but onClick has no case
 * for their IDs, so they react only after saveOrChange gives them their own listeners in edit
 * mode.
 */
public class BusinessCardActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "BusinessCardActivity";
    /**
     * Message code that makes handler run initUI again; what 1 is the server-record fill.
     */
    private static final int UPDATEUI = 0;
    private TextView et_zhiwu;
    /**
     * Feature records from getFeatureList. empInfo turns tag names into IDs through this list, so
     * until that reply arrives the list is empty and empInfo sends an empty feature string.
     */
    private List<GetFeatureListBean.DataBean> FeatureData = new ArrayList<>();
    private EditText et_sfzh;
    private EditText et_name;
    /**
     * Shows teaching years with "年" appended, computed from the picked date or copied from the
     * server's JIAOLING.
     */
    private TextView et_jiaoling;
    private EditText et_phone;
    private ImageView head_img;
    private TextView sex_tv;
    /**
     * Feature names in FeatureData order, built by getFeatureList. The feature row refuses to open
     * its chooser while this is null or empty.
     */
    private String[] s;
    private TagListView card_tag;
    private TextView tv_commit;
    /**
     * Chosen features as comma-joined names, e.g. "A,B". setTags, commit validation, the draft and
     * empInfo all read this one string.
     */
    private String tese = "";
    private EditText et_jieshao;
    private TextView et_chexing;
    /**
     * Fixed choices passed to EnrolScreenActivity when the et_chexing row is tapped in edit mode.
     */
    private String[] s_chexing = {"A1", "A2", "A3", "B1", "B2", "C1", "C2", "C3", "C4", "C5", "D", "E", "F",};
    /**
     * Copy of the server's IDENTIFICATION; "" means no server record was read (the local-draft
     * path). After a fill, "0" hides commit behind "等待审核...", "1" hides it, "2" shows "重新审核", and
     * any other value shows "提交审核".
     */
    private String isBinding = "";
    private GetFeatureListBean getFeatureListBean;
    /**
     * School ID sent as "jxid". It is set from the draft, the server record or a SchoolInfo event,
     * and it is written back to "et_jxid" on save.
     */
    private String jxid;
    /**
     * Server record from getSignUpInfo. It stays null on the local-draft path, and updateEmpInfo
     * reads its ID.
     */
    private BMEmpInfoEntity infoEntity;
    private TextView tv_textNum;
    /**
     * Created in a field initializer without a Looper, so it is bound to the thread that builds
     * the activity. getSignUpInfo's reply posts what 1 here to fill the form.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Chooses the source for the form. If the record is in state "2" and every draft
                // key that the job needs is non-empty, the local draft wins over the server data.
                // Coaches ("教练") also need "et_jiaoling" and "et_chexing". In every other case the
                // server record fills the form and seeds the draft keys.
                case 1:
                    if (infoEntity != null) {
                        if (infoEntity.getData().getIDENTIFICATION().equals("2") && infoEntity.getData().getJOB().equals("教练") &&
                                !TextUtils.isEmpty(XCBPreference.getString("image_header")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_sfzh")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_name")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_jxmc")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_jxid")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_zhiwu")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_jiaoling")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_chexing")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_phone")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_jieshao")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("tese"))) {

                            ImageLoader.getInstance().displayImage(XCBPreference.getString("image_header"), head_img,getDisplay64ptions());

                            // head_Img must follow the shown photo, because saveTempInfo and
                            // isEmpty read it rather than the preference.
                            head_Img = XCBPreference.getString("image_header");
                            et_sfzh.setText("");
                            // Masks everything but the first and last character with 16 stars, so
                            // an 18-character number stays 18 long. The et_sfzh watcher then sees
                            // '*' at index 16 and leaves sex_tv alone, and commit's length check
                            // still passes.
                            et_sfzh.setText(XCBPreference.getString("et_sfzh").substring(0, 1) + "****************" + XCBPreference.getString("et_sfzh").substring(XCBPreference.getString("et_sfzh").length() - 1, XCBPreference.getString("et_sfzh").length()));
                            // Sex comes from the parity of the character at index 16. A digit's
                            // char code has the same parity as the digit because '0' is 48: '7'
                            // (55) gives "男" and '4' (52) gives "女". The stored number must
                            // therefore be at least 17 characters.
                            if (XCBPreference.getString("et_sfzh").charAt(16) % 2 != 0) {
                                sex_tv.setText("男");
                            } else if (XCBPreference.getString("et_sfzh").charAt(16) % 2 == 0) {
                                sex_tv.setText("女");
                            }
                            et_jxmc.setText(XCBPreference.getString("et_jxmc"));
                            jxid = XCBPreference.getString("et_jxid");
                            et_zhiwu.setText(XCBPreference.getString("et_zhiwu"));
                            // Only coaches keep the et_jiaoling and et_chexing rows; the three
                            // other job names from the popup hide them.
                            if (XCBPreference.getString("et_zhiwu").equals("校长") || XCBPreference.getString("et_zhiwu").equals("主任") || XCBPreference.getString("et_zhiwu").equals("业务人员")) {
                                rl_jiaoling.setVisibility(View.GONE);
                                rl_chexing.setVisibility(View.GONE);
                            } else {
                                rl_jiaoling.setVisibility(View.VISIBLE);
                                rl_chexing.setVisibility(View.VISIBLE);
                            }
                            et_jiaoling.setText(XCBPreference.getString("et_jiaoling"));
                            et_chexing.setText(XCBPreference.getString("et_chexing"));
                            et_phone.setText(XCBPreference.getString("et_phone"));
                            et_jieshao.setText(XCBPreference.getString("et_jieshao"));
                            if (!TextUtils.isEmpty(XCBPreference.getString("et_name"))) {
                                et_name.setText(XCBPreference.getString("et_name"));
                            } else {
                                et_name.setText("");
                            }
                            // The counter shows the introduction's length against 200, e.g. 37
                            // characters give "37/200".
                            tv_textNum.setText(et_jieshao.getText().toString().length() + "/200");

                            // tese must be set before setTags, which rebuilds the tag view from
                            // it.
                            tese = XCBPreference.getString("tese");
                            setTags();
                        }
                        else if (infoEntity.getData().getIDENTIFICATION().equals("2") && !infoEntity.getData().getJOB().equals("教练") &&
                                !TextUtils.isEmpty(XCBPreference.getString("image_header")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_sfzh")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_name")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_jxmc")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_jxid")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_zhiwu")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_phone")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("et_jieshao")) &&
                                !TextUtils.isEmpty(XCBPreference.getString("tese"))) {
                            // Same fill as the coach branch, except that the teaching keys are not
                            // required and the et_jiaoling and et_chexing fields are not filled.
                            ImageLoader.getInstance().displayImage(XCBPreference.getString("image_header"), head_img,getDisplay64ptions());
                            head_Img = XCBPreference.getString("image_header");
                            et_sfzh.setText("");
                            et_sfzh.setText(XCBPreference.getString("et_sfzh").substring(0, 1) + "****************" + XCBPreference.getString("et_sfzh").substring(XCBPreference.getString("et_sfzh").length() - 1, XCBPreference.getString("et_sfzh").length()));
                            if (XCBPreference.getString("et_sfzh").charAt(16) % 2 != 0) {
                                sex_tv.setText("男");
                            } else if (XCBPreference.getString("et_sfzh").charAt(16) % 2 == 0) {
                                sex_tv.setText("女");
                            }
                            et_jxmc.setText(XCBPreference.getString("et_jxmc"));
                            jxid = XCBPreference.getString("et_jxid");
                            et_zhiwu.setText(XCBPreference.getString("et_zhiwu"));
                            if (XCBPreference.getString("et_zhiwu").equals("校长") || XCBPreference.getString("et_zhiwu").equals("主任") || XCBPreference.getString("et_zhiwu").equals("业务人员")) {
                                rl_jiaoling.setVisibility(View.GONE);
                                rl_chexing.setVisibility(View.GONE);
                            } else {
                                rl_jiaoling.setVisibility(View.VISIBLE);
                                rl_chexing.setVisibility(View.VISIBLE);
                            }

                            et_phone.setText(XCBPreference.getString("et_phone"));
                            et_jieshao.setText(XCBPreference.getString("et_jieshao"));
                            if (!TextUtils.isEmpty(XCBPreference.getString("et_name"))) {
                                et_name.setText(XCBPreference.getString("et_name"));
                            } else {
                                et_name.setText("");
                            }
                            tv_textNum.setText(et_jieshao.getText().toString().length() + "/200");
                            tese = XCBPreference.getString("tese");
                            setTags();
                        } else {
                            // 使用服务器返回的信息填充界面
                            isSomeHours = infoEntity.getData().getISUPDATEJX();
                            // Server-path masking uses the same 16-star form. The raw number stays
                            // only in infoEntity until entering edit mode copies it back into the
                            // field.
                            et_sfzh.setText("");
                            et_sfzh.setText(infoEntity.getData().getSFZH().substring(0, 1) + "****************" + infoEntity.getData().getSFZH().substring(infoEntity.getData().getSFZH().length() - 1, infoEntity.getData().getSFZH().length()));
                            if (infoEntity.getData().getSFZH().charAt(16) % 2 != 0) {
                                sex_tv.setText("男");
                            } else if (infoEntity.getData().getSFZH().charAt(16) % 2 == 0) {
                                sex_tv.setText("女");
                            }
                            // The school name and ID are copied into the draft at once, so onEvent
                            // can compare a newly picked school with "et_jxmc".
                            XCBPreference.setString("et_jxmc", infoEntity.getData().getJXNAME());
                            XCBPreference.setString("et_jxid", "" + infoEntity.getData().getJXID());
                            et_jxmc.setText(infoEntity.getData().getJXNAME());
                            et_zhiwu.setText(infoEntity.getData().getJOB());
                            // Here row visibility is keyed on the job being "教练", not on the three
                            // other job names as in the draft branches.
                            if (infoEntity.getData().getJOB().equals("教练")) {
                                rl_jiaoling.setVisibility(View.VISIBLE);
                                rl_chexing.setVisibility(View.VISIBLE);
                            } else {
                                rl_jiaoling.setVisibility(View.GONE);
                                rl_chexing.setVisibility(View.GONE);
                            }
                            // JIAOLING is shown with "年" appended, e.g. 5 becomes "5年".
                            et_jiaoling.setText(infoEntity.getData().getJIAOLING() + "年");
                            et_chexing.setText(infoEntity.getData().getTEACHTYPE());
                            et_phone.setText(infoEntity.getData().getPHONENUM());
                            et_jieshao.setText(infoEntity.getData().getINTRODUCE());
                            tv_textNum.setText(et_jieshao.getText().toString().length() + "/200");
                            et_name.setText(infoEntity.getData().getNAME());
                            jxid = "" + infoEntity.getData().getJXID();
                            // Keeps only the first 10 characters of the server date, e.g. a
                            // "yyyy-MM-dd…" prefix, so empInfo can send it back in the same short
                            // form. An empty or missing date is kept as "".
                            XCBPreference.setString("beginteachdate", TextUtils.isEmpty(infoEntity.getData().getBEGINTEACHDATE()) ? "" : infoEntity.getData().getBEGINTEACHDATE().substring(0, 10));
                            ImageLoader.getInstance().displayImage(infoEntity.getData().getPHOTO(), head_img,getDisplay64ptions());
                            head_Img = infoEntity.getData().getPHOTO();
                            // The URL is also saved to "image_header" because commit validation
                            // and empInfo read that key, not head_Img.
                            XCBPreference.setString("image_header", infoEntity.getData().getPHOTO());

                            // Joins the feature names with commas, putting "," before every name
                            // except the first: A, B and C give "A,B,C". The names are appended to
                            // whatever tese already held.
                            int size = infoEntity.getData().getFEATURELIST().size();
                            for (int i = 0; i < size; i++) {
                                BMEmpInfoEntity.DataBean.FEATURELISTBean featurelistBean = infoEntity.getData().getFEATURELIST().get(i);
                                if (i != 0) {
                                    tese += ",";
                                }
                                tese += featurelistBean.getNAME();
                            }

                            setTags();
                        }
                        // Commit button and title state follow isBinding once the form is filled;
                        // "0" also hides the title's next button.
                        if (isBinding.equals("0")) {
                            titleBar.setShowNext(false);
                            titleBar.updateTitleShow();
                            tv_commit.setVisibility(View.GONE);
                            tv_commit.setBackgroundResource(R.drawable.button_gray_bg);
                            tv_commit.setText("等待审核...");

                        } else if (isBinding.equals("1")) {
                            tv_commit.setVisibility(View.GONE);
                        } else if (isBinding.equals("2")) {
                            titleBar.setShowNext(true);
                            titleBar.updateTitleShow();
                            tv_commit.setVisibility(View.VISIBLE);
                            tv_commit.setBackgroundResource(R.drawable.button_red_bg);
                            tv_commit.setText("重新审核");
                        } else {
                            titleBar.setShowNext(true);
                            titleBar.updateTitleShow();
                            tv_commit.setVisibility(View.VISIBLE);
                            tv_commit.setBackgroundResource(R.drawable.button_blue_bg2);
                            tv_commit.setText("提交审核");
                        }
                    }
                    break;
                case UPDATEUI:
                    initUI();
                    break;
                default:
                    break;
            }
        }
    };
    private String teachtype = "";
    private String sfzh = "";
    /**
     * The picker type and pattern are set each time the et_jiaoling row is tapped, so the picked
     * text has the "yyyy/MM/dd" shape.
     */
    String format = "";
    TimePickerView.Type type = null;
    /**
     * Copied from "beginteachdate" by empInfo. That key holds either the first 10 characters of
     * the server date or the picker's text.
     */
    private String beginteachdate = "";
    private TextView et_jxmc;
    /**
     * Row containers. rl_jiaoling and rl_chexing are hidden for every job except "教练".
     */
    private RelativeLayout rl_zhiwu, rl_jiaoling, rl_tese, rl_school, rl_phone, rl_chexing, self_card_rl;

    /**
     * Reused list that setTags clears and refills on every call.
     */
    private final List<Tag> mTags = new ArrayList<>();
    /**
     * Taken from ISUPDATEJX and left at 0 unless the server branch of handleMessage ran. For a
     * record in state "1", only the value 1 lets the school row open the school picker.
     */
    private int isSomeHours;
    /**
     * tv_jieshao2 and tv_tese2 carry the "待完善" hints for the introduction and the features.
     */
    private TextView tv_jieshao2;
    private TextView tv_tese2;

    /**
     * The order matters. initView binds the fields that everything else uses. updateTitle must set
     * "修改" before initUI, because initUI may call saveOrChange, which branches on that text.
     * setClickListener runs last, so the et_sfzh watcher is not yet attached while initUI writes
     * that field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card);
        initView();
        updateTitle();
        initUI();
        setClickListener();
    }

    private void initView() {
        et_sfzh = (EditText) findViewById(R.id.et_sfzh);
        et_jxmc = (TextView) findViewById(R.id.et_jxmc);
        et_zhiwu = (TextView) findViewById(R.id.et_zhiwu);
        et_jiaoling = (TextView) findViewById(R.id.et_jiaoling);
        et_chexing = (TextView) findViewById(R.id.et_chexing);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_jieshao = (EditText) findViewById(R.id.et_jieshao);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_tese2 = (TextView) findViewById(R.id.tv_tese2);
        tv_jieshao2 = (TextView) findViewById(R.id.tv_jieshao2);
        head_img = (ImageView) findViewById(R.id.head_img);
        card_tag = (TagListView) findViewById(R.id.card_tag);
        // Tags are display-only here; changes go through the EnrolScreenActivity chooser.
        card_tag.setTagClickable(false);
        sex_tv = (TextView) findViewById(R.id.sex_tv);
        rl_chexing = (RelativeLayout) findViewById(R.id.rl_chexing);
        rl_chexing.setOnClickListener(this);
        rl_jiaoling = (RelativeLayout) findViewById(R.id.rl_jiaoling);
        self_card_rl = (RelativeLayout) findViewById(R.id.self_card_rl);
        rl_jiaoling.setOnClickListener(this);
        rl_zhiwu = (RelativeLayout) findViewById(R.id.rl_zhiwu);
        rl_zhiwu.setOnClickListener(this);
        rl_tese = (RelativeLayout) findViewById(R.id.rl_tese);
        rl_tese.setOnClickListener(this);
        rl_school = (RelativeLayout) findViewById(R.id.rl_school);
        rl_school.setOnClickListener(this);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(this);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_textNum = (TextView) findViewById(R.id.tv_textNum);

        tv_commit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Checks run in order and stop at the first failure with a toast. Coaches must
                // also have et_jiaoling and et_chexing, while other jobs go straight to the phone
                // check. The phone needs at least 11 characters and the number at least 18; the
                // masked text is 18 long and passes. The introduction must contain something other
                // than spaces, tabs and line breaks.
                if (isEmpty()) {
                    Toast.makeText(getApplicationContext(), "您未编辑信息，无法提交审核", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(XCBPreference.getString("image_header"))) {
                    Toast.makeText(getApplicationContext(), "请上传您的正规免冠照！", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(et_name.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请填写您的姓名！", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(et_sfzh.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请填写您的身份证号！", Toast.LENGTH_LONG).show();
                } else if (et_sfzh.getText().toString().length() < 18) {
                    Toast.makeText(getApplicationContext(), "请输入正确的身份证号码", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(et_jxmc.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请选择所属驾校！", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(et_zhiwu.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请选择您的职务！", Toast.LENGTH_LONG).show();
                } else if (et_zhiwu.getText().toString().equals("教练")) {
                    if (TextUtils.isEmpty(et_jiaoling.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "请选择您的教龄时间！", Toast.LENGTH_LONG).show();
                    } else if (TextUtils.isEmpty(et_chexing.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "请选择执教车型！", Toast.LENGTH_LONG).show();
                    } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "请填写您的联系电话！", Toast.LENGTH_LONG).show();
                    } else if (et_phone.getText().toString().length() < 11) {
                        Toast.makeText(getApplicationContext(), "请填写正确的联系电话！", Toast.LENGTH_LONG).show();
                    } else if (tese.length() <= 0) {
                        Toast.makeText(getApplicationContext(), "请选择您的教学特色！", Toast.LENGTH_LONG).show();
                    } else if (TextUtils.isEmpty(et_jieshao.getText().toString().replaceAll(" ", "").replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", ""))) {
                        Toast.makeText(getApplicationContext(), "请填写您的自我介绍！", Toast.LENGTH_LONG).show();
                    } else {
                        // A form still in edit mode is saved first, which writes the draft, masks
                        // et_sfzh and leaves edit mode. empInfo later reads the number from the
                        // draft, not from the masked field.
                        if (titleBar.getBtnNext().getText().toString().equals("保存")) {
                            saveOrChange(0);
                        }
                        // With no server record ("") a new record is submitted, and with "2" the
                        // existing record is updated. In other states nothing is sent, but the
                        // event below is still posted.
                        if (isBinding.equals("")) {
                            progressDialog = ProgressDialog.show(mBaseActivity, "", "正在加载中...", true, true);
                            submitEmpInfo();
                        } else if (isBinding.equals("2")) {
                            progressDialog = ProgressDialog.show(mBaseActivity, "", "正在加载中...", true, true);

                            updateEmpInfo();
                        }
                        // Posts the plain string "BusinessCardActivity" to EventBus; onDestroy
                        // posts the same string.
                        EventBus.getDefault().post("BusinessCardActivity");
                    }
                } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请填写您的联系电话！", Toast.LENGTH_LONG).show();
                } else if (et_phone.getText().toString().length() < 11) {
                    Toast.makeText(getApplicationContext(), "请填写正确的联系电话！", Toast.LENGTH_LONG).show();
                } else if (tese.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "请选择您的教学特色！", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(et_jieshao.getText().toString().replaceAll(" ", "").replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", ""))) {
                    Toast.makeText(getApplicationContext(), "请填写您的自我介绍！", Toast.LENGTH_LONG).show();
                } else {
                    if (titleBar.getBtnNext().getText().toString().equals("保存")) {
                        saveOrChange(0);
                    }
                    if (isBinding.equals("")) {
                        progressDialog = ProgressDialog.show(mBaseActivity, "", "正在加载中...", true, true);
                        submitEmpInfo();
                    } else if (isBinding.equals("2")) {
                        progressDialog = ProgressDialog.show(mBaseActivity, "", "正在加载中...", true, true);

                        updateEmpInfo();
                    }

                    EventBus.getDefault().post("BusinessCardActivity");

                }
            }
        });

    }

    /**
     * Starts in view mode with the title's next button reading "修改", the text that saveOrChange,
     * onClick and onKeyDown treat as the mode flag.
     */
    public void updateTitle() {
        titleBarNextAndBack();
        titleBar.setTitleName("我的名片");
        titleBar.setShowNext(true);
        titleBar.setNextName("修改");
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving while the title reads "保存" (edit mode) asks for confirmation; otherwise the
            // activity just finishes.
            case R.id.RelativeLayoutBack:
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
            // Ignored for records in state "0". "重新认证" is set by onEvent after a different school
            // is picked; that path sends the update and opens ReviewingActivity at once without
            // waiting for the reply. Otherwise saveOrChange toggles the mode: state "1" passes 0,
            // which also sends an update on save, and other states pass 1, which refuses an empty
            // form and confirms with "保存成功".
            case R.id.RelativeLayoutNext:
                if (!isBinding.equals("0")) {
                    if (titleBar.getBtnNext().getText().toString().equals("重新认证")) {
                        progressDialog = ProgressDialog.show(mBaseActivity, "", "正在上传中...", true, true);
                        updateEmpInfo();
                        intent = new Intent(this, ReviewingActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (isBinding.equals("1")) {
                        saveOrChange(0);
                    } else {
                        saveOrChange(1);
                    }
                }
                break;
            // Tapping img_jieshao moves focus into the introduction field.
            case R.id.img_jieshao:
                if (!et_jieshao.isFocused()) {
                    et_jieshao.requestFocus();
                }
                break;
            case R.id.ll_enroll_parent:
                // Tapping the parent layout hides the soft keyboard.
                InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                systemService.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            // Hides the keyboard, then shows the camera or gallery chooser at the bottom of
            // self_card_rl; its buttons are handled by itemsOnClick.
            case R.id.head_img:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                menuWindow.showAtLocation(self_card_rl,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * Starts the feature request before anything else, so that s and FeatureData fill in for the
     * chooser and empInfo while the rest of the screen loads.
     */
    private void initUI() {
        String identity = XCBPreference.getString("Identity");
        XCBPreference.getString("Identity_local");
        getFeatureList();

        // An Identity of null, "" or "0" means the form is built only from the local draft, and
        // each empty key leaves a blue (0xff4db0fc) "待完善" hint instead of text. isBinding is
        // forced to "" so that commit submits a new record.
        if (identity == null || identity.equals("") || identity.equals("0")) {
            tv_commit.setVisibility(View.VISIBLE);
            tv_commit.setBackgroundResource(R.drawable.button_blue_bg2);
            tv_commit.setText("提交审核");
            isBinding = "";
            if (!TextUtils.isEmpty(XCBPreference.getString("et_sfzh"))) {
                et_sfzh.setText("");
                // This path masks with six stars, so a stored 18-character number shows as 8
                // characters: the first one, six stars and the last one.
                et_sfzh.setText(XCBPreference.getString("et_sfzh").substring(0, 1) + "******" + XCBPreference.getString("et_sfzh").substring(XCBPreference.getString("et_sfzh").length() - 1, XCBPreference.getString("et_sfzh").length()));
                if (XCBPreference.getString("et_sfzh").charAt(16) % 2 != 0) {
                    sex_tv.setText("男");
                } else if (XCBPreference.getString("et_sfzh").charAt(16) % 2 == 0) {
                    sex_tv.setText("女");
                }
            } else {
                et_sfzh.setHint("待完善");
                et_sfzh.setHintTextColor(0xff4db0fc);
            }

            ImageLoader.getInstance().displayImage(XCBPreference.getString("image_header"), head_img,getDisplay64ptions());
            if (!TextUtils.isEmpty(XCBPreference.getString("tese"))) {
                tese = XCBPreference.getString("tese");
                setTags();
            } else {
                tv_tese2.setHint("待完善");
                tv_tese2.setHintTextColor(0xff4db0fc);
            }
            if (!TextUtils.isEmpty(XCBPreference.getString("et_name"))) {
                et_name.setText(XCBPreference.getString("et_name"));
            }
            if (!TextUtils.isEmpty(XCBPreference.getString("et_jxmc"))) {
                et_jxmc.setText(XCBPreference.getString("et_jxmc"));
            } else {
                et_jxmc.setHint("待完善");
                et_jxmc.setHintTextColor(0xff4db0fc);
            }
            if (!TextUtils.isEmpty(XCBPreference.getString("et_jxid"))) {
                jxid = XCBPreference.getString("et_jxid");
            }

            if (!TextUtils.isEmpty(XCBPreference.getString("et_zhiwu"))) {
                et_zhiwu.setText(XCBPreference.getString("et_zhiwu"));
                if (XCBPreference.getString("et_zhiwu").equals("校长") || XCBPreference.getString("et_zhiwu").equals("主任") || XCBPreference.getString("et_zhiwu").equals("业务人员")) {
                    rl_jiaoling.setVisibility(View.GONE);
                    rl_chexing.setVisibility(View.GONE);
                } else {
                    rl_jiaoling.setVisibility(View.VISIBLE);
                    rl_chexing.setVisibility(View.VISIBLE);
                }
            } else {
                et_zhiwu.setHint("待完善");
                et_zhiwu.setHintTextColor(0xff4db0fc);
            }

            if (!TextUtils.isEmpty(XCBPreference.getString("et_jiaoling"))) {
                et_jiaoling.setText(XCBPreference.getString("et_jiaoling"));
            } else {
                et_jiaoling.setHint("待完善");
                et_jiaoling.setHintTextColor(0xff4db0fc);
            }

            if (!TextUtils.isEmpty(XCBPreference.getString("et_chexing"))) {
                et_chexing.setText(XCBPreference.getString("et_chexing"));
            } else {
                et_chexing.setHint("待完善");
                et_chexing.setHintTextColor(0xff4db0fc);
            }

            if (!TextUtils.isEmpty(XCBPreference.getString("et_phone"))) {
                et_phone.setText(XCBPreference.getString("et_phone"));
            } else {
                et_phone.setHint("待完善");
                et_phone.setHintTextColor(0xff4db0fc);
            }

            if (!TextUtils.isEmpty(XCBPreference.getString("et_jieshao"))) {
                et_jieshao.setText(XCBPreference.getString("et_jieshao"));
            } else {
                tv_jieshao2.setHint("待完善");
                tv_jieshao2.setHintTextColor(0xff4db0fc);
            }
            if (!TextUtils.isEmpty(XCBPreference.getString("et_name"))) {
                et_name.setText(XCBPreference.getString("et_name"));
            } else {
                et_name.setText("");
            }
            tv_textNum.setText(et_jieshao.getText().toString().length() + "/200");
            // With the title still reading "修改", this call switches the form straight into edit
            // mode; it saves nothing.
            saveOrChange(0);
        } else {
            // Otherwise the server record is loaded, and commit stays disabled until getSignUpInfo
            // receives a response.
            progressDialog = ProgressDialog.show(mBaseActivity, "", "正在加载中...", true, true);
            getSignUpInfo();
            tv_commit.setEnabled(false);
        }

        //上传图片
        String alicallbackaddress = AppPublicData.carTimeUrl + "xcbapi/temporary/getxcbbaoming";
        // The credentials provider asks this carTimeUrl address for upload credentials. The client
        // gets 15 s timeouts, 5 concurrent requests and 2 retries, is rebuilt on every initUI call
        // and is used by upLoadimgByte.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(alicallbackaddress);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();

        oss = new OSSClient(getApplicationContext(), AppPublicData.endpoint, credentialProvider, conf);

        // The consent dialog shows until "同意" is tapped, which stores "1" under a key ending in
        // getUserPhone(), so each phone is asked once. "取消" closes the activity, and the dialog
        // cannot be dismissed any other way. Its text comes from "xcbjlmsg" when that key is set.
        if (!TextUtils.equals("1", XCBPreference.getString("我的名片身份证权限" + XCBPreference.getUserPhone()))) {
            new TwoButtonDialog(BusinessCardActivity.this).builder()
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setTitle("提示")
                    .setMsg(TextUtils.isEmpty(XCBPreference.getString("xcbjlmsg")) ? "您即将进行身份认证审核，我们需收集您的身份证号、所属驾校、职务、教龄、执教车型、联系电话等信息，为了可以确认您的身份，以便于招生等服务。" : XCBPreference.getString("xcbjlmsg"))
                    .setLeftButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .setRightButton("同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XCBPreference.setString("我的名片身份证权限" + XCBPreference.getUserPhone(), "1");
                        }
                    }).show();
        }
    }

    /**
     * issave 1 is a save the user asked for: an empty form is refused and success is toasted,
     * while 0 saves quietly. When the title reads "修改", the argument is ignored and the form
     * enters edit mode instead.
     */
    private void saveOrChange(int issave) {
        if (titleBar.getBtnNext().getText().toString().equals("修改")) {
            head_img.setOnClickListener(this);
            titleBar.setNextName("保存");
            titleBar.updateTitleShow();

            // Entering edit mode puts the unmasked number back into et_sfzh, taken from the draft
            // or else from the server record, so the user edits and later saves the real value.
            if (XCBPreference.getString("et_sfzh") != null && !XCBPreference.getString("et_sfzh").equals("")) {
                et_sfzh.setText(XCBPreference.getString("et_sfzh"));
            } else {
                if (infoEntity != null && infoEntity.getData() != null) {
                    et_sfzh.setText(infoEntity.getData().getSFZH());
                }
            }
            // State "0" skips everything below, so only the photo listener set just above is
            // active. Every other state may change school, phone, features and introduction; only
            // "2" and "" may also change the photo, number, name, job and teaching rows.
            if (!isBinding.equals("0")) {
                rl_school.setEnabled(true);
                rl_school.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A record in state "1" asks for confirmation, and allows the change only
                        // when isSomeHours is 1; otherwise the 24-hour toast shows. The picked
                        // school comes back later through onEvent.
                        if (isBinding.equals("1")) {
                            if (isSomeHours == 1){
                                dialog = new MyDialog(BusinessCardActivity.this, R.style.AlertDialogStyle, "修改驾校需要重新认证信息，确认要进行修改吗？", "确定", "取消");
                                dialog.show();
                                dialog.setOnLeftClickListener(new MyDialog.OnLeftClickListener() {
                                    @Override
                                    public void onLeftClick() {
                                        dialog.cancel();
                                    }
                                });
                                dialog.setOnRightClickListener(new MyDialog.OnRightClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        Intent intent = new Intent(BusinessCardActivity.this, SelectEnrollSchoolActivity.class);
                                        startActivity(intent);
                                        dialog.cancel();
                                    }
                                });

                            }else {
                                Toast.makeText(BusinessCardActivity.this, "距离上次修改不足24小时，不能进行重复修改", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Intent intent = new Intent(BusinessCardActivity.this, SelectEnrollSchoolActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                // Clears the photo listener set at the start of edit mode. It is set again below
                // only for states "2" and "", so state "1" cannot change the photo.
                head_img.setOnClickListener(null);
                et_phone.setEnabled(true);
                rl_tese.setEnabled(true);
                rl_tese.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // s is filled by getFeatureList, so the chooser cannot open until that
                        // reply has arrived.
                        if (s == null || s.length <= 0) {
                            Toast.makeText(getApplicationContext(), "数据加载错误，请重试", Toast.LENGTH_SHORT).show();
                        } else {
                            intent = new Intent(BusinessCardActivity.this, EnrolScreenActivity.class);
                            intent.putExtra("choosed", tese);
                            intent.putExtra("type", "tese");
                            Bundle bundle = new Bundle();
                            bundle.putStringArray("s_array", s);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, REQUESTCODE_GETTESE);
                        }
                    }

                });


                et_jieshao.setEnabled(true);
                // Keeps the counter and the tv_jieshao2 hint in step with the text; the hint is
                // hidden once any character is typed.
                et_jieshao.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        tv_textNum.setText(et_jieshao.getText().toString().length() + "/200");
                        if (et_jieshao.getText().toString().length() > 0) {
                            tv_jieshao2.setVisibility(View.GONE);
                        } else {
                            tv_jieshao2.setVisibility(View.VISIBLE);
                        }
                    }
                });


                if (isBinding.equals("2") || isBinding.equals("")) {
                    head_img.setOnClickListener(this);
                    et_sfzh.setEnabled(true);
                    et_phone.setEnabled(true);
                    rl_zhiwu.setEnabled(true);
                    rl_zhiwu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initPopuptWindow();
                        }
                    });
                    rl_chexing.setEnabled(true);
                    rl_chexing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent = new Intent(BusinessCardActivity.this, EnrolScreenActivity.class);
                            intent.putExtra("choosed", et_chexing.getText().toString());
                            intent.putExtra("type", "chexing");
                            Bundle bundle = new Bundle();
                            bundle.putStringArray("s_array", s_chexing);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, REQUESTCODE_GETJOB);
                        }
                    });
                    et_chexing.setEnabled(true);
                    et_name.setEnabled(true);
                    rl_jiaoling.setEnabled(true);
                    rl_jiaoling.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picked text is saved unchanged as "beginteachdate". The years
                            // shown are the current year minus the number in its first four
                            // characters, so a date three years back shows "3年"; month and day are
                            // ignored.
                            type = TimePickerView.Type.YEAR_MONTH_DAY;
                            format = "yyyy/MM/dd";
                            Util.alertTimerPicker(BusinessCardActivity.this, type, format, new Util.TimerPickerCallBack() {
                                @Override
                                public void onTimeSelect(String time) {
                                    String substring = time.substring(0, 4);
                                    XCBPreference.setString("beginteachdate", time);
                                    Calendar calendar = Calendar.getInstance();
                                    int year_this = calendar.get(Calendar.YEAR);
                                    et_jiaoling.setText(year_this - Integer.parseInt(substring) + "年");
                                }
                            });

                        }
                    });
                }
            }


        } else {
            //判断保存还是临时保存
            if (issave == 1) {
                if (isEmpty()) {
                    Toast.makeText(getApplicationContext(), "您未编辑任何信息，无需进行保存", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // A number of 1 to 17 characters blocks the save and the form stays in edit mode; an
            // empty field is allowed.
            if (et_sfzh.getText().toString().length() < 18 && et_sfzh.getText().toString().length() > 0) {
                Toast.makeText(BusinessCardActivity.this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Leaves edit mode: the title goes back to "修改", the photo listener is removed and
            // every row is disabled.
            titleBar.setNextName("修改");
            head_img.setOnClickListener(null);
            titleBar.updateTitleShow();
            et_sfzh.setEnabled(false);
            rl_tese.setEnabled(false);
            rl_school.setEnabled(false);
            rl_zhiwu.setEnabled(false);
            et_chexing.setEnabled(false);
            et_phone.setEnabled(false);
            rl_phone.setEnabled(false);
            rl_chexing.setEnabled(false);
            et_jieshao.setEnabled(false);
            et_name.setEnabled(false);
            rl_jiaoling.setEnabled(false);
            // Must run before the masking below, since it copies et_sfzh as typed into the draft.
            saveTempInfo();
            // SaveKey 1 marks a local save; submitEmpInfo and updateEmpInfo set it to 0 whenever a
            // server reply parses.
            XCBPreference.setInt("SaveKey", 1);
            if (TextUtils.isEmpty(et_name.getText().toString())) {
                et_name.setText("");
            }
            if (!TextUtils.isEmpty(jxid)) {
                XCBPreference.setString("et_jxid", jxid);
            }
            // Only a full 18-character number is masked, to its first character, 16 stars and its
            // last character.
            if (et_sfzh.getText().toString().length() == 18) {
                et_sfzh.setText(et_sfzh.getText().toString().substring(0, 1) + "****************" + et_sfzh.getText().toString().substring(et_sfzh.getText().toString().length() - 1, et_sfzh.getText().toString().length()));
            }
            // A record in state "1" is updated on the server at every save.
            if (isBinding.equals("1")) {
                progressDialog = ProgressDialog.show(mBaseActivity, "", "正在加载中...", true, true);
                updateEmpInfo();
            }
            if (issave == 1){
                if (!isEmpty()){
                    Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The chooser is dismissed before either branch runs, including when a permission
            // check stops the action.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:// 拍照
                    // Without camera permission the check returns false and nothing is started; 10
                    // is the request code passed to it.
                    if (!CheckPermissionUtil.getCameraPermission(BusinessCardActivity.this, "请您打开相机权限，否则无法正常使用相机拍照功能", 10)){
                        return;
                    }
                    // Each shot gets a new cache file named by the current milliseconds. Its
                    // FileProvider URI is kept in mProviderUri for the RESULT_CODE_1 branch of
                    // onActivityResult.
                    tempFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                    if (!tempFile.getParentFile().exists()) {
                        tempFile.getParentFile().mkdirs();
                    }
                    Intent itent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    mProviderUri = FileProvider.getUriForFile(BusinessCardActivity.this,
                            "com.wellano.carfriend_enterprise.fileprovider", tempFile);
                    itent.putExtra(MediaStore.EXTRA_OUTPUT, mProviderUri);
                    itent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivityForResult(itent, RESULT_CODE_1);
                    } catch (ActivityNotFoundException e) {
                        PromtTools.showToast(BusinessCardActivity.this, "相机未准备好！");
                    }
                    break;
                case R.id.pickPhotoBtn:// 从相册中选择
                    // Storage permission is checked with REQUESTCODE_PICK as its request code, and
                    // the picked image comes back under RESULT_CODE_2.
                    if (!CheckPermissionUtil.getReadPermission(BusinessCardActivity.this, "获取存储权限，以便您选择图片", REQUESTCODE_PICK)){
                        return;
                    }
                    Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(innerIntent, RESULT_CODE_2);
                    break;
            }
        }
    };

    /**
     * Shows a four-job drop-down under et_zhiwu. It is half of et_zhiwu's width, a fixed 370 px
     * tall, and shifted sideways by et_zhiwu's width minus 450. Each choice sets the job text and
     * the teaching rows' visibility, and only "教练" shows those rows.
     */
    protected void initPopuptWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.zhiwu_popwindow, null, false);

        TextView tv_xiaozhang = (TextView) contentView.findViewById(R.id.tv_popWindow_xiaozhang);
        TextView tv_zhuren = (TextView) contentView.findViewById(R.id.tv_popWindow_zhuren);
        TextView tv_jiaolian = (TextView) contentView.findViewById(R.id.tv_popWindow_jiaolian);
        TextView tv_yewu = (TextView) contentView.findViewById(R.id.tv_popWindow_yewu);
        popupWindow = new PopupWindow(contentView, et_zhiwu.getWidth() / 2, 370, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.danse1));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(et_zhiwu, et_zhiwu.getWidth() - 450, 0);
        tv_xiaozhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_zhiwu.setText("校长");
                popupWindow.dismiss();
                rl_jiaoling.setVisibility(View.GONE);
                rl_chexing.setVisibility(View.GONE);
            }
        });
        tv_zhuren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_zhiwu.setText("主任");
                popupWindow.dismiss();
                rl_jiaoling.setVisibility(View.GONE);
                rl_chexing.setVisibility(View.GONE);
            }
        });
        tv_jiaolian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_zhiwu.setText("教练");
                popupWindow.dismiss();
                rl_jiaoling.setVisibility(View.VISIBLE);
                rl_chexing.setVisibility(View.VISIBLE);
            }
        });
        tv_yewu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_zhiwu.setText("业务人员");
                popupWindow.dismiss();
                rl_jiaoling.setVisibility(View.GONE);
                rl_chexing.setVisibility(View.GONE);
            }
        });

    }

    public static final int REQUESTCODE_PICK = 0;// 相册选图标记
    public static final int REQUESTCODE_TAKE = 1;// 相机拍照标记
    public static final int REQUESTCODE_CUTTING = 2;// 裁剪结果标记
    public static final int REQUESTCODE_GETJOB = 3;// 车型
    public static final int REQUESTCODE_GETTESE = 4;// 特色
    /** Request codes of the camera (600) and the gallery (601) started in itemsOnClick. */
    private static final int RESULT_CODE_1 = 600;
    private static final int RESULT_CODE_2 = 601;

    private PopupWindow popupWindow;
    private UploadeImageBean uploadeImageBean;

    private OSS oss;
    private Intent intent;
    private Uri mProviderUri;
    private Uri uritempFile;
    private SelectPicPopupWindow menuWindow;
    private File tempFile;
    private MyDialog dialog;

    /**
     * 处理选择车型、特色、拍照、相册选图及裁剪的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // REQUESTCODE_GETJOB carries the et_chexing choice, which the chooser returns in the
            // "selectCheXing" extra, as the feature chooser also does. An empty choice keeps the
            // old text.
            case REQUESTCODE_GETJOB:
                if (data != null) {
                    String result = data.getExtras().getString("selectCheXing");
                    if (!TextUtils.isEmpty(result)) {
                        et_chexing.setText(result);
                    }
                }
                break;
            // Any returned value replaces tese, even an empty one, and the tags are rebuilt from
            // it.
            case REQUESTCODE_GETTESE:
                if (data != null) {
                    tese = data.getExtras().getString("selectCheXing");
                    setTags();
                }
                break;
            case RESULT_CODE_1:
                if (resultCode == RESULT_OK) {
                    // The camera wrote to the FileProvider uri created in itemsOnClick (EXTRA_OUTPUT),
                    // so the result intent carries no data uri.
                    cropRawPhoto(mProviderUri);
                }
                break;
            // The gallery branch treats a missing data intent or URI as a cancel.
            case RESULT_CODE_2:
                if (data != null && data.getData() != null) {
                    cropRawPhoto(data.getData());
                }
                break;
            // Reads the cropped file, shows it and uploads its bytes. The camera's temporary file
            // is deleted only after a successful decode.
            case UCrop.REQUEST_CROP://裁剪后回调
                if (data != null) {
                    uritempFile = UCrop.getOutput(data);
                    Bitmap bmpL = null;
                    // try-with-resources closes the stream; a read failure leaves bmpL null, and
                    // the branch below is skipped.
                    try (InputStream in = getContentResolver().openInputStream(uritempFile)) {
                        bmpL = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bmpL != null) {
                        image64 = BitmapUtils.bitmapToBase64(bmpL);
                        byte[] returnBytes = BitmapUtils.getBitmapToByte(bmpL);
                        head_img.setImageBitmap(bmpL);

                        upLoadimgByte(returnBytes);
                        if (tempFile != null && tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts uCrop with a square 1:1 frame, no bottom controls and JPEG at quality 100. Both sides
     * are capped at the screen width, e.g. 1080 x 1080 on a 1080-pixel-wide screen. The output
     * goes to a new cache file named by the current milliseconds, and the result returns under
     * UCrop.REQUEST_CROP. A null URI does nothing.
     */
    public void cropRawPhoto(Uri uri) {
        if (null == uri) {
            return;
        }
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(this.getResources().getColor(R.color.white));
        options.setStatusBarColor(this.getResources().getColor(R.color.white));
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setFreeStyleCropEnabled(false);
        options.setCompressionQuality(100);
        options.setCircleDimmedLayer(false);
        options.setShowCropGrid(false);

        // The cache directory must exist before uCrop writes its output file there.
        FileUtils.createOrExistsDir(getCacheDir());

        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(1, 1)//设置比例为1：1
                .withMaxResultSize(windowWidth, windowWidth)
                .withOptions(options)
                .start(this);
    }

    private String image64;

    /**
     * Uploads the JPEG bytes to AppPublicData.testBucket under a key made of
     * DeviceUtils.getDataYyMm(), a slash, getMyUUID() and ".jpg". putObject blocks until the
     * upload ends or throws. The photo view already shows the new crop, which is why the failure
     * branches reload the previous one.
     */
    private void upLoadimgByte(byte[] returnBytes) {

        // 构造上传请求
        String key = DeviceUtils.getDataYyMm() + "/" + DeviceUtils.getMyUUID() + ".jpg";
        PutObjectRequest put = new PutObjectRequest(AppPublicData.testBucket, key, returnBytes);
        try {
            oss.putObject(put);
            // After a successful put, head_Img becomes the public URL at the OSS
            // endpoint and is saved as "image_header". On an exception head_Img and
            // "image_header" keep their previous values and the "image_header" photo is shown again.
            head_Img = oss.presignPublicObjectURL(AppPublicData.testBucket, key);

            Logger.e(TAG, "head_Img--url: " + head_Img);
            // Saved at once so that commit validation and empInfo see the new photo even before
            // the draft is saved.
            XCBPreference.setString("image_header", head_Img);

            Toast.makeText(getApplicationContext(), "上传成功！", Toast.LENGTH_SHORT).show();
        } catch (ClientException e) {
            // 本地异常如网络异常等
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "网络异常，请重新上传图片", Toast.LENGTH_SHORT).show();
            ImageLoader.getInstance().displayImage(XCBPreference.getString("image_header"), head_img, getDisplay64ptions());
        } catch (ServiceException e) {
            // 服务异常
            Toast.makeText(getApplicationContext(), "上传失败，请重新上传图片", Toast.LENGTH_SHORT).show();
            ImageLoader.getInstance().displayImage(XCBPreference.getString("image_header"), head_img, getDisplay64ptions());
            // Service errors log the OSS request ID, error code, host ID and raw message.
            Log.e("RequestId", e.getRequestId());
            Log.e("ErrorCode", e.getErrorCode());
            Log.e("HostId", e.getHostId());
            Log.e("RawMessage", e.getRawMessage());
        }
    }

    /**
     * 裁剪图片
     */
    public void startPhotoZoom(Uri uri) {

        //设置打开类型和图像类型，然后直接跳转到裁切页面
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 2048);
        intent.putExtra("outputY", 2048);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            FileUtils.createImageFile(this, true);
            uritempFile = FileUtils.uri;
        } else {
            uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "2" + ".jpg");
        }
        intent.putExtra("output", uritempFile);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    /**
     * Writes the form into the draft keys that initUI and handleMessage read. et_sfzh is stored
     * only at 18 characters, and "image_header" and "tese" only when non-empty, so blanks never
     * erase them. Every other field, empty or not, overwrites its key.
     */
    private void saveTempInfo() {
        if (et_sfzh.getText().toString().length() == 18) {
            XCBPreference.setString("et_sfzh", et_sfzh.getText().toString());
        }
        XCBPreference.setString("et_name", et_name.getText().toString());
        XCBPreference.setString("et_jxmc", et_jxmc.getText().toString());
        XCBPreference.setString("et_zhiwu", et_zhiwu.getText().toString());
        XCBPreference.setString("et_jiaoling", et_jiaoling.getText().toString());
        XCBPreference.setString("et_chexing", et_chexing.getText().toString());
        XCBPreference.setString("et_phone", et_phone.getText().toString());
        XCBPreference.setString("et_jieshao", et_jieshao.getText().toString());
        if (head_Img != null && !head_Img.equals("")) {
            XCBPreference.setString("image_header", head_Img);
        }
        if (!TextUtils.isEmpty(tese) && tese.length() > 0) {
            XCBPreference.setString("tese", tese);
        }
    }

    /**
     * Set by empInfo from sex_tv: "1" for "男" and "0" for "女". Any other text keeps the previous
     * value, which starts as "".
     */
    private String gender = "";
    /**
     * URL of the shown photo, taken from the draft, the server or the last upload; isEmpty and
     * saveTempInfo read it.
     */
    private String head_Img = "";
    private String feature;
    private ProgressDialog progressDialog;

    /**
     * POSTs empInfo() as a new record. Any parsed reply resets "SaveKey" to 0. Code 0 opens
     * ReviewingActivity and closes this screen, and other codes toast the server message. The
     * caller must have shown progressDialog, since both callbacks dismiss it.
     */
    private void submitEmpInfo() {

        String httpUrl = AppPublicData.httpxcbUrl + "/baomingapi/EmpInfo/SubmitEmpInfo";
        Map<String, String> params = empInfo();
        OkHttpUtils.post()
                .url(httpUrl)
                .params(params)
                .build()
                .execute(new Callback<String>() {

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
                        // Network failures are recognised by the exception class name containing
                        // "NetworkException"; any other error shows its toString().
                        if (e != null && e.getClass().toString().contains("NetworkException")) {
                            Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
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
                                String message = baomingEntity.getMessage();
                                XCBPreference.setInt("SaveKey", 0);
                                if (baomingEntity.getCode() == 0) {
                                    intent = new Intent(BusinessCardActivity.this, ReviewingActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
     * Builds the form parameters shared by submit and update. The names in tese become IDs through
     * FeatureData: "A,C" with records (1,A), (2,B) and (3,C) gives "1,3,", and the trailing comma
     * is cut to "1,3". Names without a match are dropped, and if none match the value stays "".
     */
    private Map<String, String> empInfo() {
        String[] s1 = tese.split(",");
        feature = "";
        for (int i = 0; i < s1.length; i++) {
            for (int j = 0; j < FeatureData.size(); j++) {
                if (s1[i].equals(FeatureData.get(j).getNAME())) {
                    feature += (FeatureData.get(j).getID() + ",");
                }
            }
        }

        Logger.e(TAG, "onRun: " + "--------" + feature + "-----" + tese);

        // Cuts the trailing comma only when at least one ID was added, e.g. "7," becomes "7".
        if (feature.length() > 1) {
            feature = feature.substring(0, feature.length() - 1);
        }
        if (sex_tv.getText().toString().equals("男")) {
            gender = "1";
        } else if (sex_tv.getText().toString().equals("女")) {
            gender = "0";
        }
        teachtype = et_chexing.getText().toString();
        if (teachtype == null) {
            teachtype = "";
        }
        // The stored number is preferred because the on-screen field may hold the masked form. When
        // nothing was stored, the screen text is used, or the server record's number if it is masked.
        if (TextUtils.isEmpty(XCBPreference.getString("et_sfzh"))) {
            sfzh = et_sfzh.getText().toString().contains("*") && infoEntity != null && infoEntity.getData() != null ? infoEntity.getData().getSFZH() : et_sfzh.getText().toString();
        } else {
            sfzh = XCBPreference.getString("et_sfzh");
        }

        beginteachdate = XCBPreference.getString("beginteachdate");

        // Eleven entries are put here, and updateEmpInfo adds "id" as the twelfth.
        Map<String, String> params = new HashMap<>(13);
        params.put("feature", feature);
        params.put("beginteachdate", beginteachdate);
        params.put("gender", gender);
        params.put("introduce", et_jieshao.getText().toString());
        params.put("job", et_zhiwu.getText().toString());
        params.put("jxid", jxid);
        params.put("name", et_name.getText().toString());
        params.put("phonenum", et_phone.getText().toString());
        params.put("sfzh", sfzh);
        // The photo URL comes from "image_header", which upLoadimgByte and the fill paths keep
        // current.
        params.put("photo", XCBPreference.getString("image_header"));
        params.put("teachtype", teachtype);
        return params;
    }

    /**
     * Sends the same parameters plus the record's "id" from infoEntity, so getSignUpInfo must have
     * succeeded first. On code 0, state "2" moves on to ReviewingActivity and state "1" toasts the
     * server message and stays; other codes toast the message.
     */
    private void updateEmpInfo() {
        String httpUrl = AppPublicData.httpxcbUrl + "/baomingapi/EmpInfo/UpdateEmpInfo";
        final Map<String, String> params = empInfo();
        params.put("id", "" + infoEntity.getData().getID());
        OkHttpUtils.post()
                .url(httpUrl)
                .params(params)
                .build()
                .execute(new Callback<String>() {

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
                        if (e != null && e.getClass().toString().contains("NetworkException")) {
                            Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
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
                                String message = baomingEntity.getMessage();
                                XCBPreference.setInt("SaveKey", 0);
                                if (baomingEntity.getCode() == 0) {
                                    if (isBinding.equals("2")) {
                                        intent = new Intent(BusinessCardActivity.this, ReviewingActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else if (isBinding.equals("1")) {
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
     * Loads the feature list with an empty parameter map and fills FeatureData and s. Unlike the
     * other requests, it neither shows nor dismisses progressDialog.
     */
    private void getFeatureList() {
        String httpUrl = AppPublicData.httpxcbUrl + "/baomingapi/Feature/GetFeatureList";
        Map<String, String> params = new HashMap<>(1);

        OkHttpUtils.post()
                .url(httpUrl)
                .params(params)
                .build()
                .execute(new Callback<String>() {

                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        if (e != null && e.getClass().toString().contains("NetworkException")) {
                            Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            getFeatureListBean = gson.fromJson(response, GetFeatureListBean.class);
                            if (getFeatureListBean != null) {
                                if (getFeatureListBean.getCode() == 0) {
                                    // s is rebuilt in FeatureData order: records (1,A) and (2,B)
                                    // give {"A","B"}.
                                    FeatureData = getFeatureListBean.getData();
                                    s = new String[FeatureData.size()];
                                    for (int i = 0; i < FeatureData.size(); i++) {
                                        s[i] = FeatureData.get(i).getNAME();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), getFeatureListBean.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "解析错误，加载失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mBaseActivity, "获取数据异常，加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Loads the employee record with an empty parameter map. On code 0 it stores IDENTIFICATION in
     * the "isBinding" key and the field, then posts what 1 to handler, which fills the form.
     */
    private void getSignUpInfo() {
        String httpUrl = AppPublicData.httpxcbUrl + "/baomingapi/EmpInfo/GetEmpInfoByEmp";
        Map<String, String> params = new HashMap<>(1);

        OkHttpUtils.post()
                .url(httpUrl)
                .params(params)
                .build()
                .execute(new Callback<String>() {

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
                        if (e != null && e.getClass().toString().contains("NetworkException")) {
                            Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Commit is enabled again on any response, even one that fails to parse or
                        // carries a non-zero code.
                        tv_commit.setEnabled(true);
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            infoEntity = gson.fromJson(response, BMEmpInfoEntity.class);
                            if (infoEntity != null) {
                                if (infoEntity.getCode() == 0) {
                                    XCBPreference.setString("isBinding", infoEntity.getData().getIDENTIFICATION());
                                    isBinding = infoEntity.getData().getIDENTIFICATION();
                                    // The fill goes through handler rather than running here, and
                                    // isBinding is already set when it runs.
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } else {
                                    Toast.makeText(getApplicationContext(), infoEntity.getMessage(), Toast.LENGTH_SHORT).show();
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

    /**
     * Choosing the same school name as the stored one only marks the form as being saved. A
     * different name requires re-certification, but only when a school was already shown and the
     * server holds a record.
     */
    @Subscribe
    public void onEvent(SchoolInfo ce) {
        if (ce != null) {
            if (!et_jxmc.getText().toString().equals("")) {
                if (ce.getNAME().equals(XCBPreference.getString("et_jxmc"))) {
                    titleBar.setNextName("保存");
                    titleBar.updateTitleShow();

                } else if (!isBinding.equals("")) {
                    titleBar.setNextName("重新认证");
                    titleBar.updateTitleShow();

                }
            }
            // The picked school always replaces the shown name and jxid, whatever happened to the
            // title above.
            et_jxmc.setText(ce.getNAME());
            jxid = ce.getID();

        }
    }

    /**
     * EventBus subscribers to String receive this on every destroy, in addition to the post made
     * at commit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post("BusinessCardActivity");
    }

    /**
     * Builds new options on every call. The moren drawable shows while loading, for an empty URI
     * and on failure; nothing is cached on disk; images are stretched exactly to the view in
     * RGB_565.
     */
    public DisplayImageOptions getDisplay64ptions() {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.moren)
                .showImageForEmptyUri(R.drawable.moren)
                .showImageOnFail(R.drawable.moren)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        return options;
    }

    /**
     * Attaches only the et_sfzh watcher, which keeps sex_tv in step with the typed number.
     */
    private void setClickListener() {
        et_sfzh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At 18 characters, a '*' at index 16 marks the masked form, so sex_tv keeps the
                // value set alongside it; otherwise the parity of that character decides. Below 18
                // characters the label resets to "性别", and longer text leaves it unchanged.
                if (s.toString().length() == 18) {
                    Log.d(TAG, "afterTextChanged: " + s.charAt(16));
                    if (s.charAt(16) == '*') {
                        return;
                    }
                    if (s.charAt(16) % 2 != 0) {
                        sex_tv.setText("男");
                    } else if (s.charAt(16) % 2 == 0) {
                        sex_tv.setText("女");
                    }
                } else if (s.toString().length() < 18) {
                    sex_tv.setText("性别");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rebuilds mTags from tese. "".split(",") gives one empty element, so s1.length is never 0 and
     * tv_tese2 is always hidden here. The loop stops at the first empty name: "A,,B" gives only A,
     * and an empty tese gives no tags. Each tag is checked and takes its index as ID.
     */
    private void setTags() {
        mTags.clear();
        String[] s1 = tese.split(",");
        if (s1.length > 0) {
            tv_tese2.setVisibility(View.GONE);
            for (int i = 0; i < s1.length; i++) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setChecked(true);
                tag.setTitle(s1[i]);
                if (TextUtils.isEmpty(s1[i])) {
                    break;
                }
                mTags.add(tag);
            }
            card_tag.setTags(mTags);
        }
    }

    /**
     * In edit mode, Back asks for confirmation and returns false without calling super, so the
     * default back handling does not run. In view mode, and for every other key, the default
     * applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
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
                return super.onKeyDown(keyCode, event);
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * True only when all eight fields, head_Img and tese are empty. A hint such as "待完善" is not
     * text and counts as empty, while the masked number counts as filled.
     */
    public boolean isEmpty() {

        if (TextUtils.isEmpty(et_sfzh.getText().toString())
                && TextUtils.isEmpty(et_name.getText().toString())
                && TextUtils.isEmpty(et_jxmc.getText().toString())
                && TextUtils.isEmpty(et_zhiwu.getText().toString())
                && TextUtils.isEmpty(et_jiaoling.getText().toString())
                && TextUtils.isEmpty(et_chexing.getText().toString())
                && TextUtils.isEmpty(et_phone.getText().toString())
                && TextUtils.isEmpty(et_jieshao.getText().toString())
                && TextUtils.isEmpty(head_Img)
                && TextUtils.isEmpty(tese)
        ) {
            return true;
        }
        return false;
    }

}
