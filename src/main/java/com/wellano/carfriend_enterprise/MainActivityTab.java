/*
 * Runs the main three-tab screen: it builds a tab bar and title bar, swaps between a home, an
 * appraisal and a user-center fragment, and routes scanned QR codes to vehicle sign-in,
 * lesson-hour purchase confirmation or bus boarding requests. onCreate checks the login first,
 * then applies privacy consent and device-identifier setup, lays out the views and fetches ads and
 * prompts; islogin re-sends stored credentials through autoLogin, and a wrong-password answer
 * makes loginOutConfirm wipe all stored state. Location fixes are written to the USERWD and USERJD
 * preference keys, which gotoScanPage requires before it starts a scan and which vehicle sign-in
 * and bus uploads read back. A non-empty boardXLID preference ties a successful boarding scan to
 * repeating location uploads until the server or a stopBoard event ends them.
 */
package com.wellano.carfriend_enterprise;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.BindingEmpinfoLogin;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.common.MoudleManager;
import com.wellano.carfriend_enterprise.common.UpdateManager;
import com.wellano.carfriend_enterprise.entity.ADtypeBean;
import com.wellano.carfriend_enterprise.entity.EventBusMsg;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.fragment.HomeFragment;
import com.wellano.carfriend_enterprise.fragment.MyAppraiseFragment;
import com.wellano.carfriend_enterprise.fragment.UserCenterFragment;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.push.JPushReceiver;
import com.wellano.carfriend_enterprise.push.PushMsgCenterActivity;
import com.wellano.carfriend_enterprise.regularbus.BusDetailActivity;
import com.wellano.carfriend_enterprise.update.CheckVersionTask;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.carfriend_enterprise.utils.BitmapUtils;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;
import com.wellano.carfriend_enterprise.utils.CookieUtil;
import com.wellano.carfriend_enterprise.utils.MD5;
import com.wellano.carfriend_enterprise.utils.NetUtil;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.carfriend_enterprise.utils.TwoButtonDialog;
import com.wellano.carfriend_enterprise.utils.Utils;
import com.wellano.carfriend_enterprise.view.ExitAlertDialog;
import com.wellano.carfriend_enterprise.view.OneButtonDialog;
import com.wellano.okhttp.AsyRequestData;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's own onClick is empty; the three tab containers are wired to tabOnClickListener in
 * initView, and the title-bar buttons get their listeners in initTitle.
 */
public class MainActivityTab extends BaseActivity implements OnClickListener {
    /**
     * Assigned in initCommentData, which onCreate calls before the state-restore lookups and
     * before any tab is selected, so every later use finds it set.
     */
    private FragmentManager fragmentManager;
    private ImageView imgTabTwo;
    private TextView tvTabTwo;
    private ImageView imgTabThree;
    private TextView tvTabThree;
    private ImageView imgTabFour;
    private TextView tvTabFour;

    /**
     * These references are refreshed by tag lookup on every setTabSelection, so a fragment that
     * the manager already holds is reused rather than added a second time.
     */
    private HomeFragment homeFragment;
    private MyAppraiseFragment myAppraiseFragment;
    private UserCenterFragment userCenterFragment;

    /**
     * Resolved once in initView; changeTabByPosition gives baseColorId to the selected tab's text
     * and defaultColorId to the other two.
     */
    private int baseColorId;
    private int defaultColorId;
    /**
     * The fragment shown by the last changletab call, which hides it before showing the next one;
     * it is null until the first selection, so the first switch hides nothing.
     */
    private Fragment currentFragment;

    /**
     * Passed to the scan page in gotoScanPage and matched in onActivityResult to pick out the scan
     * result.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 1;

    /**
     * The client is created lazily by the first initGPS call, shared by one-shot and interval
     * modes, and stopped, destroyed and nulled in onDestroy.
     */
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    /**
     * The listener assigns wzwd the latitude and wzjd the longitude as strings; the copies in
     * preferences are the ones other methods read.
     */
    private String wzwd = "", wzjd = "";
    /**
     * A value above 100 only triggers the weak-signal toast; the coordinates are stored anyway.
     */
    private float accuracy;
    /**
     * The type query parameter of the latest scanned code; it selects the request in
     * onActivityResult.
     */
    String type;
    /**
     * Query parameters of the latest scanned code; searchRecommendInfo and scanBuyHourQrCode add
     * to and rewrite this same map, so its contents change after each request.
     */
    HashMap<String, String> urlParams;

    /**
     * Started fresh in setTabSelection and committed in changletab, so changletab must only be
     * called after setTabSelection has opened the transaction.
     */
    FragmentTransaction ft;

    /**
     * 定位监听
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location is ignored completely, so the progress dialog stays open.
            if (null != location) {
                PromtTools.closeProgressDialog();
                int errorCode = location.getErrorCode();
                if (errorCode == 0) {

                    wzwd = location.getLatitude() + "";
                    wzjd = location.getLongitude() + "";
                    // Stored in preferences because gotoScanPage checks them before scanning and
                    // searchRecommendInfo and boardLocationUpload send them; initTitle clears them
                    // on every title rebuild.
                    XCBPreference.setString("USERWD", wzwd);
                    XCBPreference.setString("USERJD", wzjd);

                    accuracy = location.getAccuracy(); //获取精度信息
                    if (accuracy > 100) {
                        Toast.makeText(MainActivityTab.this, "GPS信号弱", Toast.LENGTH_LONG).show();
                    }
                    // The upload runs only while a boarding line id is stored; in interval mode
                    // that means one upload per fix, about every 5 seconds.
                    if (!TextUtils.isEmpty(XCBPreference.getString("boardXLID"))) {
                        boardLocationUpload();
                    }

                    Logger.e("TAG", "------11111-----------" + location.getLatitude() + ", " + location.getLongitude() + "," +
                            location.getDistrict() + "," + location.getStreet() + "," + location.getStreetNum() + "," + location.getAoiName() + "," + location.getAccuracy());
                } else {
                    // On a non-zero error code the stored coordinates are left as they were, so an
                    // earlier fix or an empty value stays in place.
                    Toast.makeText(MainActivityTab.this, "GPS定位失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Maps the three tab containers to indices 0, 1 and 2; initTitle runs first so the title bar
     * matches the tab, and it also clears the stored coordinates on each switch.
     */
    private OnClickListener tabOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.main_tab_two://教学

                    initTitle("教学");
                    setTabSelection(0);
                    break;
                case R.id.main_tab_three://评价

                    initTitle("评价");
                    setTabSelection(1);
                    break;
                case R.id.main_tab_four://我的

                    initTitle("我的");
                    setTabSelection(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Built on the first exit() call and reused afterwards; only its button listeners are set
     * again each time.
     */
    ExitAlertDialog exitAlertDialog = null;
    /**
     * Host plus path for the current sign-in or purchase request, rebuilt from scratch by each of
     * those methods.
     */
    private String url = "";
    /**
     * True only after a purchase request returned code 11; onActivityResult then sends isValid "0"
     * instead of "1". Each purchase request and the dialog's cancel button reset it to false.
     */
    private boolean isValidBool = false;


    /**
     * Read from preferences when the activity is constructed; islogin overwrites both, and
     * autoLogin sends them.
     */
    public String username = XCBPreference.getUserPhone();
    public String password = XCBPreference.getUserPassWord();
    /**
     * Filled by islogin or loginOutConfirm; autoLogin's success path writes through it, so it must
     * be set before a login response arrives.
     */
    private SharedPreferences mSharedPreferences = null;
    /**
     * Loaded in autoLogin and used there to encrypt the phone number.
     */
    private SecretKey aesKey = null;

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first so that the message-center listener and loginOutConfirm can reach this
        // instance through mMainActivity.
        mMainActivity = this;
        // Must run before the restore lookups below because it assigns fragmentManager.
        initCommentData();
        // The layout is set before islogin, which may open the login screen or start an auto-login
        // request right away.
        setContentView(R.layout.main_tab);

        //***尊重用户隐私***
        islogin();
        MapsInitializer.updatePrivacyShow(MainActivityTab.this, true, true);
        // Nothing in this block runs until the privacy agreement is accepted. On API 29 and up, an
        // identifier is fetched only if none is stored; below API 26 the Android ID is used; API
        // 26 to 28 match neither branch, so no identifier is set here.
        if (XCBPreference.getBoolean("隐私协议")) {
            MapsInitializer.updatePrivacyAgree(MainActivityTab.this, true);
            CheckVersionTask.getTrainCarAESkey();
            CheckVersionTask.getAppMessage();
            /*初始化设备IMEI获取*/
            //Android 10手机设备OAID适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //用户同意隐私后，就获取一次OAID
                if (TextUtils.isEmpty(AppPublicData.getImei())) {
                    // The OAID becomes the stored identifier when it is non-empty.
                    String m_szUniqueID = DeviceID.getOAID();

                    if (TextUtils.isEmpty(m_szUniqueID) == false) {
                        //保存获取到的oaid
                        AppPublicData.setImei(m_szUniqueID);

                    } else {
                        //未获取到oaid
                        if (DeviceID.supportedOAID(MainActivityTab.this)) {
                            // When the device supports OAID but returned nothing, the user is
                            // pointed to a help page and no fallback identifier is stored in this
                            // branch.
                            new OneButtonDialog(MainActivityTab.this).builder().setMsg("由于APP未获取到该机型的唯一标识权限，请查看设置进行操作").setTitle("提示").setCanceledOnTouchOutside(true)
                                    .setCancelable(true).setButton("查看设置", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    /*跳转webview*/
                                    Intent inte = new Intent(MainActivityTab.this, WebviewActivity.class);
                                    inte.putExtra("webview_url", "https://m.driving-school.example/articles/article.html?wzcode=wz_weiyibiaoshi");
                                    startActivity(inte);
                                }
                            }).show();
                        } else if (TextUtils.isEmpty(AppPublicData.getImei())) {
                            //获取oaid为空的时候，生成自定义标识（生成规则：随机，以时间戳组合）
                            m_szUniqueID = "XQ-" + System.currentTimeMillis() + "-"
                                    + (new Random().nextInt(999999) % 900000 + 100000);
                            // Fallback form is "XQ-", the current milliseconds, "-" and a
                            // six-digit number: nextInt(999999) yields 0 to 999998, % 900000 folds
                            // that to 0 to 899999, and + 100000 gives 100000 to 999999; for
                            // example a draw of 950000 becomes 50000 and then 150000.
                            Logger.e("m_szUniqueID", m_szUniqueID);
                            AppPublicData.setImei(m_szUniqueID);
                            // Type "2" marks the generated-identifier case; saveImeiLog only sends
                            // it if a user id is already stored.
                            saveImeiLog("获取OAID为空，生成自定义标识", m_szUniqueID, "2");
                        }

                    }
                }

            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Android8.0以下的设备直接设置ANDROID_ID获取imei
                AppPublicData.setOnlyId(MainActivityTab.this);

            }
        }

        // The tags match those that changletab registers, so fragments kept by the manager across
        // recreation are picked up instead of rebuilt.
        if (savedInstanceState != null) {
            homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("homeFragment");
            myAppraiseFragment = (MyAppraiseFragment) fragmentManager.findFragmentByTag("myAppraiseFragment");
            userCenterFragment = (UserCenterFragment) fragmentManager.findFragmentByTag("userCenterFragment");
        }
        super.onCreate(savedInstanceState);


        // initView selects tab 0, which runs initTitle, so the tabs and title bar are ready before
        // the network calls below.
        initView();
        EditText editText = new EditText(MainActivityTab.this);
        editText.clearFocus();
        editText.requestFocus();
        //获取广告
        getAD();
        // Ads and prompts are fetched on every creation whether or not a user is logged in; their
        // results go only to preferences.
        getAllPrompt();
    }

    /**
     * Sends nothing unless a user id is stored; the server's answer or failure message is only
     * logged.
     */
    public void saveImeiLog(String errorMsg, String customId, String type) {
        if (!TextUtils.isEmpty(XCBPreference.getUserId())) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("content", setImeiLog(errorMsg, customId));
            paramsMap.put("type", type);
            paramsMap.put("phoneBrand", Build.MANUFACTURER);
            // A GET request whose content parameter is the multi-line report from setImeiLog,
            // together with the type code and the device manufacturer.
            AsyRequestData.get(AppPublicData.carTimeUrl + "xcbapi/imeilog/saveimeilog", paramsMap, new AsyRequestData.RequestCallback() {
                @Override
                public void processData(String result) {
                    Logger.e("saveImeiLog", "saveImeiLog--" + result);

                }

                @Override
                public void onFailure(String message) {
                    Logger.e("saveImeiLog", "saveImeiLog--" + message);
                }
            });
        }

    }

    private String setImeiLog(String errorMsg, String customId) {
        // One labelled line per field; the support and restriction lines carry no value, and the
        // error text and custom identifier come from the caller.
        String imeiLog = "应用版本：" + DeviceUtils.getAppVersion(this) + "\n" +
                "是否支持：" + "\n" +
                "是否限制：" + "\n" +
                "报错信息：" + errorMsg + "\n" +
                "自定义：" + customId + "\n" +
                "型号：" + Build.MODEL + "\n" +
                "安卓版本：" + Build.VERSION.RELEASE + "\n" +
                "生产厂商：" + Build.MANUFACTURER + "\n";

        return imeiLog;
    }

    /**
     * Runs before setContentView: it initialises AppUtils, takes the fragment manager and starts
     * an update check on every creation.
     */
    private void initCommentData() {
        AppUtils.init(this);
        fragmentManager = getSupportFragmentManager();
        UpdateManager updateManager = new UpdateManager(this);
        updateManager.checkVersionByUmeng();
        /**
         * 隐私未同意之前，不需要请求写入seek
         */
        if (XCBPreference.getBoolean("隐私协议")) {
            // The log cache is read from storage only after privacy consent, so nothing is loaded
            // before the user agrees.
            Utils.logStringCache = Utils.getLogText(getApplicationContext());

        }

    }

    /**
     * Each tab container holds a tab_img and a tab_text child; all three start in the unselected
     * style, and setTabSelection(0) then highlights the first.
     */
    private void initView() {
        initTitle("教学");
        // Colors are resolved once here and reused by changeTabByPosition on every switch.
        baseColorId = getResources().getColor(R.color.base_blue_color);
        defaultColorId = getResources().getColor(R.color.home_text_defaul);

        RelativeLayout rlTabTwo = (RelativeLayout) findViewById(R.id.main_tab_two);
        rlTabTwo.setOnClickListener(tabOnClickListener);
        imgTabTwo = (ImageView) rlTabTwo.findViewById(R.id.tab_img);
        imgTabTwo.setImageResource(R.drawable.home_jx_g);
        tvTabTwo = (TextView) rlTabTwo.findViewById(R.id.tab_text);
        tvTabTwo.setText("教学");
        tvTabTwo.setTextColor(defaultColorId);

        RelativeLayout rlTabThree = (RelativeLayout) findViewById(R.id.main_tab_three);
        rlTabThree.setOnClickListener(tabOnClickListener);
        imgTabThree = (ImageView) rlTabThree.findViewById(R.id.tab_img);
        imgTabThree.setImageResource(R.drawable.home_pj_g);
        tvTabThree = (TextView) rlTabThree.findViewById(R.id.tab_text);
        tvTabThree.setText("评价");
        tvTabThree.setTextColor(defaultColorId);

        RelativeLayout rlTabFour = (RelativeLayout) findViewById(R.id.main_tab_four);
        rlTabFour.setOnClickListener(tabOnClickListener);
        imgTabFour = (ImageView) rlTabFour.findViewById(R.id.tab_img);
        imgTabFour.setImageResource(R.drawable.home_wd_g);
        tvTabFour = (TextView) rlTabFour.findViewById(R.id.tab_text);
        tvTabFour.setText("我的");
        tvTabFour.setTextColor(defaultColorId);

        // Opens the first tab, which also commits the first fragment transaction.
        setTabSelection(0);
    }

    /**
     * Rebuilds the title bar for a tab: "我的" blanks both titles and hides the scan button, "教学"
     * shows the title on the left with the scan icon, and any other title shows it on the left
     * without the scan button.
     */
    public void initTitle(String title) {

        titleBarNextAndBack();
        titleBar.setShowBack(false);
        titleBar.setShowNext(true);
        titleBar.setShowNextLayout(false);
        // Compared against the literal tab names passed in by tabOnClickListener, initView and
        // loginOutConfirm.
        if (TextUtils.equals(title, "我的")) {
            titleBar.setLeftTitleName("");
            titleBar.setTitleName("");
            titleImg.setVisibility(View.GONE);
            btnNextImage2.setVisibility(View.GONE);
        } else if (TextUtils.equals(title, "教学")) {
            titleBar.setLeftTitleName(title);
            titleBar.setTitleName("");
            titleImg.setVisibility(View.GONE);
            btnNextImage2.setVisibility(View.VISIBLE);
            btnNextImage2.setImageResource(R.drawable.sys_icon_jx);
        } else {
            titleBar.setLeftTitleName(title);
            titleBar.setTitleName("");
            titleImg.setVisibility(View.GONE);
            btnNextImage2.setVisibility(View.GONE);
        }


        btnNextImage.setImageResource(R.drawable.img_person_message);
        // The badge flag is kept as the strings "true" or "false"; onEventMainThread and the
        // message button write it.
        String msgshow = XCBPreference.getString("HomemsgShow");
        // A null value means the flag was never set, so "false" is stored and the badge visibility
        // is left unchanged this time.
        if (msgshow == null) {
            XCBPreference.setString("HomemsgShow", "false");
        } else {
            if (TextUtils.equals(msgshow, "true")) {
                tv_home_msg.setVisibility(View.VISIBLE);
            } else {
                tv_home_msg.setVisibility(View.GONE);
            }
        }

        titleBar.setNext3OnclickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The badge is hidden and the flag saved as "false" before the message center
                // opens, so it stays hidden on the next title rebuild.
                tv_home_msg.setVisibility(View.GONE);

                XCBPreference.setString("HomemsgShow", "false");
                Intent intent = new Intent();
                intent.setClass(mMainActivity, PushMsgCenterActivity.class);
                mMainActivity.startActivity(intent);
            }
        });
        //重置touchWD和jd
        XCBPreference.setString("USERWD", "");
        // Clearing the coordinates on every rebuild means that after any tab switch gotoScanPage
        // finds them empty and asks for a fresh fix before the next scan.
        XCBPreference.setString("USERJD", "");
        titleBar.setNext2OnclickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission request code 10; when the permissions are not yet granted this
                // returns, and onRequestPermissionsResult resumes the scan once both are granted.
                if (!CheckPermissionUtil.getSaomaPermission(MainActivityTab.this, "请您打开相机和相册权限，以便正常使用相机和相册的二维码扫描功能", 10)) {
                    return;
                }
                gotoScanPage();


            }
        });
        titleBar.updateTitleShow();
        // Restarts interval location whenever a boarding line id is still stored, for example
        // after the app is relaunched during a trip.
        if (!TextUtils.isEmpty(XCBPreference.getString("boardXLID"))) {
            initGPS(2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only when at least two results exist and both the first and the second are
        // granted; only request code 10 (the camera and album prompt) leads on to the scan, so
        // code 1 from the location prompt does not.
        if (permissions != null && grantResults != null && grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

            if (requestCode == 10) {
                gotoScanPage();
            }
        }
    }

    private void gotoScanPage() {
        // Checks run in order: logged-in user, bound employee, stored coordinates; the first
        // failure shows its toast and stops.
        if (TextUtils.isEmpty(XCBPreference.getUserId())) {
            Toast.makeText(MainActivityTab.this, "请登录账号", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(XCBPreference.getEMPID())) {
            Toast.makeText(MainActivityTab.this, "请绑定驾校", Toast.LENGTH_LONG).show();
            return;
        }
        // Missing coordinates start a one-shot fix and ask the user to retry; the scan does not
        // open by itself when the fix arrives, so a second tap is needed.
        if (TextUtils.isEmpty(XCBPreference.getString("USERWD")) || TextUtils.isEmpty(XCBPreference.getString("USERJD"))) {
            //高德定位权限请求
            if (CheckPermissionUtil.getLocPermission(MainActivityTab.this, "获取定位权限，以便获取您在签到签退时的位置", 1)) {
                Toast.makeText(MainActivityTab.this, "正在定位，稍后重试", Toast.LENGTH_LONG).show();
                initGPS(1);
            } else {
                return;
            }
        } else {
            // Opens the scan page for QR codes only, with error checking on; the result comes back
            // in onActivityResult under REQUEST_CODE_SCAN_ONE.
            ScanUtil.startScan(MainActivityTab.this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE)
                    .setViewType(1)
                    .setErrorCheck(true)
                    .create());
        }
    }

    /**
     * 定位代码。
     *
     * @param i 1为单次定位，其他为间隔定位
     */
    public void initGPS(int i) {
        try {
            // Privacy consent for the location library is declared on every call, before the
            // client can be constructed.
            AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
            // The client and its options are built once; later calls reuse them and only switch
            // between the one-shot and interval settings below.
            if (null == mLocationClient) {
                mLocationClient = new AMapLocationClient(getApplicationContext());
                //设置定位监听
                mLocationClient.setLocationListener(mLocationListener);
                //初始化定位参数
                mLocationOption = new AMapLocationClientOption();
                //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置是否wifi扫描
                mLocationOption.setWifiActiveScan(false);
                //设置是否优先返回GPS定位结果
                mLocationOption.setGpsFirst(false);
                //设置网络请求超时时间
                mLocationOption.setHttpTimeOut(30000);
                //设置是否需要地址信息。
                mLocationOption.setNeedAddress(false);
            }

            // Mode 1 asks for one fix, preferring the most recent accurate one; any other value
            // repeats every 5000 ms, so initGPS(2) yields about twelve fixes a minute.
            if (i == 1) {
                //设置是否只定位一次
                mLocationOption.setOnceLocation(true);
                //获取最近精度最高的一次定位结果
                mLocationOption.setOnceLocationLatest(true);
            } else {
                mLocationOption.setOnceLocation(false);

                //设置定位间隔,单位毫秒
                mLocationOption.setInterval(5 * 1000);
            }

            // Options are reapplied on each call so that a mode change takes effect, then location
            // is started again.
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();// 启动定位
        } catch (Exception e) {
            // On an exception no fix is delivered, so a progress dialog opened by a caller is not
            // closed here.
            e.printStackTrace();
        }
    }


    //获取广告
    public void getAD() {

        Map<String, String> params = new HashMap<>();
        // A GET with no parameters; only a successful, parseable response changes anything.
        OkHttpUtils.get().
                url(AppPublicData.httpxcbUrl + "/api/Parameter/GetAppAd")
                .params(params).build().execute(new Callback<String>() {

            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                ADtypeBean info = null;
                try {
                    // A body that fails to parse leaves info null, so no ad preference is written.
                    info = new Gson().fromJson(response, ADtypeBean.class);
                } catch (Exception e) {

                }
                // For each entry, type 1 stores its first useSort value as InterstitialAD and type
                // 2 as BannerAD; a later entry of the same type overwrites an earlier one, and
                // other types are skipped.
                if (info != null && info.getData() != null) {
                    for (int i = 0; i < info.getData().size(); i++) {
                        if (info.getData().get(i).getType() == 1) {
                            XCBPreference.setString("InterstitialAD", info.getData().get(i).getUseSort().get(0));
                        } else if (info.getData().get(i).getType() == 2) {
                            XCBPreference.setString("BannerAD", info.getData().get(i).getUseSort().get(0));
                        }
                    }
                }


            }

        });
    }


    @Override
    protected void onDestroy() {
        // Stopping, destroying and nulling the client ensures the listener gets no fixes after the
        // activity is gone, and a later initGPS would build a new client.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When isFirst is 1 the login screen opens once and the flag drops to 0, so later resumes
        // do not open it again.
        if (isFirst == 1) {
            Intent i = new Intent(MainActivityTab.this, LoginHomeActivity.class);
            startActivity(i);//跳转到登陆界面
            isFirst = 0;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示教学，1表示评价，2表示我的。
     */
    public void setTabSelection(int index) {
        // Each selection opens a new transaction, which changletab commits; an index other than 0,
        // 1 or 2 leaves it uncommitted and the tabs unchanged.
        ft = fragmentManager.beginTransaction();
        switch (index) {
            case 0:
                titleBar.updateTitleShow();
                changeTabByPosition(0);
                // The tag lookup runs before construction, so a fragment already in the manager is
                // reused rather than added twice.
                homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("homeFragment");
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                changletab(homeFragment, "homeFragment");

                break;
            case 1:
                titleBar.updateTitleShow();
                changeTabByPosition(1);
                myAppraiseFragment = (MyAppraiseFragment) fragmentManager.findFragmentByTag("myAppraiseFragment");
                if (myAppraiseFragment == null) {
                    myAppraiseFragment = new MyAppraiseFragment();
                }
                changletab(myAppraiseFragment, "myAppraiseFragment");

                break;
            case 2:
                titleBar.updateTitleShow();
                changeTabByPosition(2);
                userCenterFragment = (UserCenterFragment) fragmentManager.findFragmentByTag("userCenterFragment");
                if (userCenterFragment == null) {
                    userCenterFragment = new UserCenterFragment();
                }
                changletab(userCenterFragment, "userCenterFragment");

                break;

        }

    }


    /**
     * 根据传入的index参数来设置tab的选中样式。
     *
     * @param index 每个tab页对应的下标。0表示教学，1表示评价，2表示我的。
     */
    public void changeTabByPosition(int index) {

        // All three tabs are first reset to the grey icon and default color, so exactly one is
        // highlighted afterwards for indices 0 to 2 and none for any other value.
        imgTabTwo.setImageResource(R.drawable.home_jx_g);
        tvTabTwo.setTextColor(defaultColorId);

        imgTabThree.setImageResource(R.drawable.home_pj_g);
        tvTabThree.setTextColor(defaultColorId);

        imgTabFour.setImageResource(R.drawable.home_wd_g);
        tvTabFour.setTextColor(defaultColorId);

        switch (index) {
            case 0:
                imgTabTwo.setImageResource(R.drawable.home_jx_b);
                tvTabTwo.setTextColor(baseColorId);
                break;
            case 1:
                imgTabThree.setImageResource(R.drawable.home_pj_b);
                tvTabThree.setTextColor(baseColorId);
                break;
            case 2:

                imgTabFour.setImageResource(R.drawable.home_wd_b);
                tvTabFour.setTextColor(baseColorId);
                break;

        }

    }


    /**
     * Adds the fragment under its tag when needed, hides the previous one, shows this one and
     * commits the transaction that setTabSelection opened.
     */
    private void changletab(Fragment fragment, String tag) {
        if (fragment == null) {
            try {
                fragment = fragment.getClass().newInstance();
                if (!fragment.isAdded()) {
                    ft.add(R.id.main_content_fragment, fragment, tag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (!fragment.isAdded()) {
            // A fragment not yet in the manager is placed in main_content_fragment with its tag,
            // which is what the later findFragmentByTag calls rely on.
            ft.add(R.id.main_content_fragment, fragment, tag);
        }

        // If the selected fragment is already current it is hidden and then shown again in the
        // same transaction, so it stays visible.
        if (null != currentFragment) {
            ft.hide(currentFragment);
        }
        ft.show(fragment);
        currentFragment = fragment;
        // Allowing state loss lets a tab switch that happens after the state has been saved, such
        // as the one from loginOutConfirm, commit instead of throwing.
        ft.commitAllowingStateLoss();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation instead of reaching the superclass, and the menu key is
        // swallowed; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    public void exit() {
        // The dialog and its message are built once and reused on later back presses.
        if (exitAlertDialog == null) {
            exitAlertDialog = new ExitAlertDialog(MainActivityTab.this).builder();
            exitAlertDialog.setMsg("是否退出学车不教练版？").setTitle("系统提示");
        }
        exitAlertDialog.setOnCancelClickListener(new ExitAlertDialog.OnCancelClickListener() {
            @Override
            public void onCancleClick() {
                exitAlertDialog.cancle();
            }
        });
        exitAlertDialog.setOnSureClickListener(new ExitAlertDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                exitAlertDialog.cancle();
                finish();
            }
        });
        // The dialog is not shown once the activity is finishing, which avoids showing a window
        // for an activity that is going away.
        if (!isFinishing()) {
            exitAlertDialog.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the scan request are handled; a missing intent or scan object is
        // ignored silently.
        if (requestCode == REQUEST_CODE_SCAN_ONE) {

            if (data != null) {
                HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
                if (null != obj) {
                    String url = obj.originalValue;
                    // An empty scanned value returns silently; a value without "?" is treated as a
                    // bad code, since all three request types read their data from the query
                    // string.
                    if (!TextUtils.isEmpty(url)) {
                        if (url.contains("?")) {
                            // The previous map is cleared before the new one replaces it.
                            if (url != null && urlParams != null) {
                                urlParams.clear();
                            }
                            urlParams = NetUtil.getUrlParams(url);
                        } else {
                            Toast.makeText(MainActivityTab.this, "二维码错误", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        return;
                    }

                    // A null type falls through to the invalid-code toast; a non-null type that
                    // matches none of the three values returns without any message.
                    if (urlParams != null) {
                        type = urlParams.get("type");
                        if (type != null) {
                            if (type.equals("czqd")) {//车辆签到：type=czqd
                                searchRecommendInfo(url);

                            } else if (type.equals("buyHour")) {//购买课时确认：type=buyHour
                                // isValid "0" is sent only after the user confirmed the code-11
                                // dialog and scanned again; otherwise "1" is sent.
                                if (isValidBool) {
                                    scanBuyHourQrCode(url, "0");
                                } else {
                                    scanBuyHourQrCode(url, "1");
                                }
                            } else if (type.equals("busLine")) {//上下车：type=busLine
                                // Only the path before "?" is kept and the parameters are sent
                                // separately; for example "a/b?type=busLine&xlid=7" becomes "a/b",
                                // which scanBoardQrCode appends to carTimeUrl.
                                url = url.substring(0, url.indexOf("?"));
                                scanBoardQrCode(url, urlParams);
                            }
                            return;
                        }
                    }
                    Toast.makeText(MainActivityTab.this, "无效二维码！", Toast.LENGTH_LONG).show();
                }
            }
        }

    }


    private void searchRecommendInfo(String url) {
        // Vehicle sign-in stops early with a toast when there is no network or the login record
        // has no employee id.
        if (!DeviceUtils.isNetWorkAvailable(MainActivityTab.this)) {
            Toast.makeText(MainActivityTab.this, "网络没有链接,请重新加载", Toast.LENGTH_LONG).show();
            return;
        }
        LoginEntity loginResultBean = AppUtils.getloginEntity(0);
        if (loginResultBean.getEmpId() == null || "".equals(loginResultBean.getEmpId())) {
            Toast.makeText(this, "请先绑定员工帐号", Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        try {
            // If the login API URL cannot be split, the map stays empty and the fallback host
            // below comes out null.
            map = BitmapUtils.spitUrl2Map(loginResultBean.getApiurl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String host;
        // Without a host parameter the host comes from the drivingschoolapi entry of the login API
        // URL; a host given in the code is used instead and the coach number is added to the
        // parameters.
        if (TextUtils.isEmpty(urlParams.get("host"))) {
            host = map.get("drivingschoolapi");
            this.url = host;
        } else {
            /*二维码中的host*/
            host = urlParams.get("host");
            this.url = host;
            /*
             *把驾校码拼接到后面
             */
            urlParams.put("usercoachnum", XCBPreference.getCoachNum());
        }

        // A missing host from either source stops the request with a toast.
        if (TextUtils.isEmpty(this.url)) {
            Toast.makeText(MainActivityTab.this, "Host can't be  null！", Toast.LENGTH_LONG).show();
            return;
        }

        // These fields are written into the shared scan map, so they remain in it until the next
        // scan replaces the map.
        urlParams.put("empid", XCBPreference.getEMPID());
        /*合同编号暂时没有，置空*/
        urlParams.put("xybh", "");
        urlParams.put("imei", AppPublicData.getImei());

        /*停车签到坐标*/
        urlParams.put("gpsjd", XCBPreference.getString("USERJD"));
        // The coordinates are read from preferences; gotoScanPage refuses to scan while they are
        // empty, so they come from a recent fix.
        urlParams.put("gpswd", XCBPreference.getString("USERWD"));
        Logger.e("GPSJD", XCBPreference.getString("USERJD"));
        Logger.e("GPSWD", XCBPreference.getString("USERWD"));

        //判断url
        if (TextUtils.isEmpty(urlParams.get("url"))) {
            // Without a url parameter, the path part of the scanned string is lower-cased and
            // appended to the host; for example host "H/" and scanned "Api/Sign?type=czqd" give
            // "H/api/sign". With a url parameter, that value is appended as given.
            String[] childs = url.split("[?]");
            this.url = this.url + childs[0].toLowerCase();
        } else {
            this.url = this.url + urlParams.get("url");
        }
        Log.e("TAG", "searchRecommendInfo: ----url======" + this.url);
        OkHttpUtils.post().
                url(this.url)
                .params(urlParams)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        Toast.makeText(MainActivityTab.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            Log.e("json数据", response);
                            String code = json.getString("code");
                            String message = json.getString("message");
                            // The data field is read only to check that it exists; a missing field
                            // throws and ends in the exception toast, even when the code is "0".
                            json.getString("data");
                            // Code "0" opens the result screen; any other code shows the server
                            // message.
                            if (code.equals("0")) {
                                Intent intent = new Intent(MainActivityTab.this, QrVehicleResultActivity.class);
                                startActivity(intent);
                            } else {
                                if (message != null) {
                                    Toast.makeText(MainActivityTab.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception ex) {
                            Toast.makeText(MainActivityTab.this, ex.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    private ProgressDialog progressDialog;

    /**
     * Sends a lesson-hour purchase confirmation; isValid is "0" after a confirmed retry and "1"
     * otherwise.
     */
    private void scanBuyHourQrCode(String url, String isValid) {
        if (!DeviceUtils.isNetWorkAvailable(MainActivityTab.this)) {
            Toast.makeText(MainActivityTab.this, "网络没有链接,请重新加载", Toast.LENGTH_LONG).show();
            return;
        }

        // Same network and employee-id checks as vehicle sign-in, each stopping with a toast.
        if (TextUtils.isEmpty(AppUtils.getloginEntity(0).getEmpId())) {
            Toast.makeText(this, "请先绑定员工帐号", Toast.LENGTH_LONG).show();
            return;
        }

        // The host comes from the stored school address; unlike sign-in, the scanned path is
        // appended without lower-casing.
        this.url = XCBPreference.getJiaXiaoHttps();
        if (TextUtils.isEmpty(this.url)) {
            Toast.makeText(MainActivityTab.this, "Host can't be  null！", Toast.LENGTH_LONG).show();
            return;
        }
        String[] childs = url.split("[?]");
        this.url = this.url + childs[0];
        // The cancelable progress dialog is dismissed in both the error and the response callback.
        progressDialog = progressDialog.show(this, "", "正在加载", true, true);

        // Each existing value is replaced by its encrypted form; put on a key that is already
        // present does not change the map's structure, so the iteration continues safely.
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            urlParams.put(entry.getKey(), TrainCarUtils.encryptAES3(entry.getValue()));
        }
        // isValid is encrypted while v and ts stay plain; v falls back to "0" when no version is
        // stored.
        urlParams.put("isValid", TrainCarUtils.encryptAES3(isValid));
        urlParams.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
        urlParams.put("ts", "" + System.currentTimeMillis());
        // The signature is computed last, over every parameter including isValid, v and ts, so any
        // parameter added after this line would not be covered by it.
        urlParams.put("sign", SignUtil.getSHA(urlParams));

        // The flag is reset before each request; only a code-11 answer sets it again.
        isValidBool = false;

        OkHttpUtils.get().
                url(this.url)
                .params(urlParams)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The progress dialog is closed on both paths before any message is shown.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(MainActivityTab.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            String code = json.getString("code");
                            final String message = json.getString("message");
                            // Code "0" only shows the server message; code "11" asks for
                            // confirmation, and any other code shows the message in a one-button
                            // dialog.
                            if (code.equals("0")) {
                                Toast.makeText(MainActivityTab.this, message, Toast.LENGTH_SHORT).show();
                            } else if (code.equals("11")) {
                                //确认后重新扫码，扫码时isValid传0
                                isValidBool = true;
                                // Confirm calls gotoScanPage while the flag is still true, so the
                                // next purchase scan sends isValid "0"; cancel clears the flag
                                // instead.
                                new TwoButtonDialog(MainActivityTab.this).builder()
                                        .setCanceledOnTouchOutside(false)
                                        .setCancelable(false).setMsg(message)
                                        .setLeftButton("取消", new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                isValidBool = false;
                                            }
                                        }).setRightButton("确认", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gotoScanPage();
                                    }
                                }).show();

                            } else {
                                new OneButtonDialog(MainActivityTab.this).builder()
                                        .setTitle("提示")
                                        .setMsg(message).setCanceledOnTouchOutside(false)
                                        .setCancelable(false).setButton("确定", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(MainActivityTab.this, ex.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    //上下车
    private void scanBoardQrCode(String scanUrl, Map<String, String> urlParams) {
        // The urlParams parameter hides the field of the same name; when called from
        // onActivityResult both refer to the same map.
        PromtTools.showProgressDialog(this);
        AsyRequestData.get(AppPublicData.carTimeUrl + scanUrl, urlParams, new AsyRequestData.RequestCallback() {

            @Override
            public void processData(String result) {
                PromtTools.closeProgressDialog();

                // When the home fragment exists and judgeIsKanOnclick(19) returns false, the
                // response is dropped after the progress dialog has closed.
                if (homeFragment != null && !homeFragment.judgeIsKanOnclick(19)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    final String code = json.getString("code");
                    String msg = json.getString("message");
                    String xLMessage = json.getString("data");
                    // Code "0" stores the line id, opens the bus detail page and starts interval
                    // fixes that drive boardLocationUpload; code "100" opens the page with isFail
                    // set and starts no tracking; any other code shows the message.
                    if (code.equals("0")) {
                        // The line id stored here is what keeps location uploads running until it
                        // is cleared again.
                        XCBPreference.setString("boardXLID", MainActivityTab.this.urlParams.get("xlid"));
                        Intent i = new Intent(MainActivityTab.this, BusDetailActivity.class);
                        i.putExtra("XLID", urlParams.get("xlid"));
                        i.putExtra("IsRealBus", true);
                        i.putExtra("xLMessage", xLMessage);
                        i.putExtra("xLTitle", msg);
                        startActivity(i);
                        //启动定位上传
                        initGPS(2);
                    } else if (code.equals("100")) {
                        Intent i = new Intent(MainActivityTab.this, BusDetailActivity.class);
                        i.putExtra("XLID", urlParams.get("xlid"));
                        i.putExtra("IsRealBus", true);
                        i.putExtra("xLMessage", xLMessage);
                        i.putExtra("xLTitle", msg);
                        i.putExtra("isFail", true);
                        startActivity(i);
                    } else {
                        new OneButtonDialog(MainActivityTab.this).builder()
                                .setTitle("扫码结果")
                                .setMsg(msg).setCanceledOnTouchOutside(false)
                                .setCancelable(false).setButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }


                } catch (JSONException jsonE) {
                    // An unparseable body or a missing field shows the generic system error text.
                    new OneButtonDialog(MainActivityTab.this).builder()
                            .setTitle("扫码结果")
                            .setMsg(R.string.system_error)
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false).setButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }

            @Override
            public void onFailure(String result) {
                PromtTools.closeProgressDialog();
                // Network failures close the progress dialog and show the failure text in the same
                // result dialog.
                new OneButtonDialog(MainActivityTab.this).builder()
                        .setTitle("扫码结果")
                        .setMsg(result).setCanceledOnTouchOutside(false)
                        .setCancelable(false).setButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });
    }

    /**
     * Sends the stored line id and the location as "longitude,latitude", for example "116.4,39.9";
     * the longitude comes first.
     */
    private void boardLocationUpload() {
        String url = AppPublicData.carTimeUrl + "xcbapi/busLine/locationUpload";
        Map<String, String> params = new HashMap<>();
        params.put("xlid", XCBPreference.getString("boardXLID"));
        params.put("location", XCBPreference.getString("USERJD") + "," + XCBPreference.getString("USERWD"));
        AsyRequestData.get(url, params, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    final String code = json.getString("code");
                    String msg = json.getString("message");
                    Logger.e("boardLocationUpload", code + "--" + msg);
                    // Server code "100" stops location and clears the line id, which ends further
                    // uploads; other codes are only logged, and parse errors and failures are
                    // ignored.
                    if (TextUtils.equals(code, "100")) {
                        //停止定位
                        if (mLocationClient != null) {
                            // The line id is cleared only when a client exists; without one the id
                            // stays stored.
                            mLocationClient.stopLocation();
                            XCBPreference.setString("boardXLID", "");
                        }

                    }
                } catch (JSONException jsonE) {

                }
            }

            @Override
            public void onFailure(String result) {

            }
        });
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // String events are matched against fixed flags through toString; any other value matches
        // no branch.
        String flag = event.toString();
        if (flag != null && !TextUtils.isEmpty(flag)) {
            // LoginOut closes this screen; the two badge flags update both the badge view and the
            // stored flag; stopBoard ends tracking the same way a server code "100" does.
            if (flag.equals("LoginOut")) {
                finish();
            } else if (flag.equals("HomemsgShow")) {
                tv_home_msg.setVisibility(View.VISIBLE);
                XCBPreference.setString("HomemsgShow", "true");
            } else if (flag.equals("HomemsgNotShow")) {
                tv_home_msg.setVisibility(View.GONE);
                XCBPreference.setString("HomemsgShow", "false");
            } else if (flag.equals("stopBoard")) {
                if (mLocationClient != null) {
                    mLocationClient.stopLocation();
                    XCBPreference.setString("boardXLID", "");
                }

            }
        }
    }


    @Subscribe
    public void onEventMainThread(EventBusMsg msg) {
        // Only the MainActivityLoginAutho message is acted on; it re-runs the login check.
        String msgEv = msg.getMsg();
        if (msgEv != null && !TextUtils.isEmpty(msgEv)) {
            if (msgEv.equals("MainActivityLoginAutho")) {
                islogin();
            }
        }
    }

    public void islogin() {
        // Credentials are re-read from preferences on every call, so a login made elsewhere is
        // picked up.
        username = XCBPreference.getUserPhone();
        password = XCBPreference.getUserPassWord();

        // With a missing phone or password, the push tags are reset to the single coach-app tag
        // and the login screen opens.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            //跳转到登陆界面
            Set<String> tags = new HashSet<>();
            tags.add(AppPublicData.xcb_jld);
            //第二个标签类型
            JPushInterface.setTags(MainActivityTab.this, 1, tags);

            Intent i = new Intent(MainActivityTab.this, LoginHomeActivity.class);
            startActivity(i);//跳转到登陆界面
        } else {
            mSharedPreferences = AppUtils.getSharedPreferences();
            // With credentials present but no cached login JSON, nothing further happens and no
            // auto-login is sent.
            String json = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
            if (!TextUtils.isEmpty(json)) {
                LoginEntity loginResultBean = JsonToEntity.getLogin(json);
                // The cached login record replaces the preference values for the phone and
                // password that autoLogin sends.
                username = loginResultBean.getPhoneNum();
                password = loginResultBean.getPassword();
                /**
                 * 自动登陆
                 */
                this.autoLogin();
            }
        }
    }

    private String encryptRequest;
    private String encryptContent;

    private void autoLogin() {
        String url = AppPublicData.getHostPort() + "UserCenter/EmpInfo/Login";
        Map<String, String> params = new HashMap<>(2);
        try {
            // If key loading or encryption throws, the exception is only printed and
            // encryptContent keeps whatever it held before.
            aesKey = AESUtils.loadKeyAES("YOUR_AES_KEY_16B");
            encryptRequest = AESUtils.encryptAES(username, (SecretKeySpec) aesKey, "YOUR_AES_KEY_16B");
            // Line breaks are stripped from the encrypted text so that it can be sent as one form
            // value.
            encryptContent = encryptRequest.replaceAll("\n", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("username", encryptContent);
        // The password is sent as an MD5 hex digest together with the device identifier and login
        // type "8".
        params.put("password", MD5.hexdigest(password));
        params.put("imei", AppPublicData.getImei());
        params.put("logintype", "8");

        OkHttpUtils.post()
                .url(url)
                .params(params).build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        Toast.makeText(MainActivityTab.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("autoLogin", "response received");

                        // An empty body or an unparseable login record shows a toast and changes
                        // no stored state.
                        if (TextUtils.isEmpty(response)) {
                            Toast.makeText(MainActivityTab.this, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        LoginEntity loginEntity = JsonToEntity.getLogin(response);
                        if (loginEntity == null) {
                            Toast.makeText(MainActivityTab.this, "解析错误，登录失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String code = loginEntity.getCode();
                        // Code "0" overwrites the cached login data, copies the user fields into
                        // preferences, loads the module list when a school code is present, binds
                        // push and closes earlier pages.
                        if (TextUtils.equals("0", code)) {
                            //保证只存一份最新的
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            // mSharedPreferences must already be set; islogin assigns it before
                            // calling autoLogin.
                            editor.putString(AppPublicData.getSharedPreferences_Login_Data(), loginEntity.getData());
                            // 保存标记
                            editor.apply();
                            XCBPreference.setUserId(loginEntity.getId());
                            XCBPreference.setJGID(loginEntity.getJgid());
                            XCBPreference.setEMPID(loginEntity.getEmpId());
                            XCBPreference.setJXMC(loginEntity.getJxmc());
                            XCBPreference.setSFZH(loginEntity.getSfzh());
                            XCBPreference.setXKH(loginEntity.getXkh());
                            XCBPreference.setXM(loginEntity.getXm());
                            XCBPreference.setNickName(loginEntity.getNickName());
                            XCBPreference.setUserHeadImg(loginEntity.getHANDIMAGE());
                            XCBPreference.setCoachNum(loginEntity.getCoachnum());
                            XCBPreference.setWXBind(loginEntity.getISBINDWX());
                            if (!TextUtils.isEmpty(loginEntity.getJxcode())) {
                                MoudleManager.QueryOpenModuleList(loginEntity.getJxcode());
                            }
                            //登录成功绑定极光推送
                            BindingEmpinfoLogin login = new BindingEmpinfoLogin(MainActivityTab.this);
                            login.setBindingEmpinfo();
                            //退出之前的页面
                            MyReactApplication.getInstance().exit();

                        } else if (TextUtils.equals("1", code) && loginEntity.getMessage().contains("密码错误")) {
                            // Code "1" with a wrong-password message wipes the stored login
                            // through loginOutConfirm; any other failure only shows the server
                            // message.
                            loginOutConfirm();

                        }else {
                            Toast.makeText(MainActivityTab.this, loginEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * The privacy flag is read before the wipe and written back afterwards, so clearing the stored
     * data does not make the user accept the agreement again.
     */
    private void loginOutConfirm() {
        //注销前存储隐私协议状态
        boolean agreePrivacy = XCBPreference.getBoolean("隐私协议");
        //移除登录状态和用户信息
        mSharedPreferences = AppUtils.getSharedPreferences();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // commit writes synchronously, so the reads that follow already see the cleared
        // preferences.
        editor.clear(); // 清空数据
        editor.commit();
        XCBPreference.destroyClear();
        AppPublicData.cleanData();
        AppUtils.cleanData();
        // The tabs are reset to the first one through mMainActivity, which onCreate points at this
        // instance.
        if (mMainActivity != null) {
            mMainActivity.initTitle("教学");
            mMainActivity.setTabSelection(0);
        }

        // Broadcasts an Integer 100 and an "updatead" string to other subscribers after the stored
        // data has been cleared.
        EventBus.getDefault().post(new Integer(100));
        EventBus.getDefault().post("updatead");
        //极光注销
        Set<String> tags = new HashSet<>();
        // The push tags are reset to the single coach-app tag, the same set islogin uses for a
        // logged-out user.
        tags.add(AppPublicData.xcb_jld);
        //第二个标签类型
        JPushInterface.setTags(MainActivityTab.this, 1, tags);
        //注销服务端推送绑定
        if (!TextUtils.isEmpty(XCBPreference.getRegID())) {
            // The server-side push binding is removed only when a registration id is stored.
            JPushReceiver.upRemoveBind(XCBPreference.getRegID());
        }
        XCBPreference.setBoolean("隐私协议", agreePrivacy);
        //移除cookie
        CookieUtil.removeCookie(MainActivityTab.this);
        //跳转登录界面
        Intent intent = new Intent(MainActivityTab.this, LoginHomeActivity.class);
        startActivity(intent);
    }

    /**
     * Fetches reminder texts of type "2"; code "0" stores the raw data string under AllPrompt,
     * while other codes, parse errors and failures change nothing.
     */
    private void getAllPrompt() {
        String url = AppPublicData.httpxcbUrl + "/Phone/getReminder";
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        AsyRequestData.post(url, params, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String result) {
                // The shared progress dialog is closed on every successful response, whichever
                // code it carries.
                PromtTools.closeProgressDialog();
                try {
                    Log.d("TAG", "processData: " + result);
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    json.getString("message");
                    String data = json.getString("data");
                    if (code.equals("0")) {
                        XCBPreference.setString("AllPrompt", data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String result) {

            }
        });
    }
}
