/*
 * Shows an employee attendance screen that loads the day's records from a server and submits
 * sign-in or sign-out requests tagged with a location. initData fetches the record list and reads
 * the returned locationType to choose the position source: a single AMap GPS fix, or Bluetooth
 * beacon ranging whose device addresses must match a server-supplied list. Server results reach
 * the views through handler messages numbered 1 to 6, and beacon results reach them through
 * mHandler. A sign-in click runs QiandaoClick, then qiandaoConfirm, then JLBrushupOrdownXl. In GPS
 * mode the request is sent from the location listener once a fresh fix arrives, and each
 * successful submission calls initData again to refresh state.
 */
package com.wellano.carfriend_enterprise;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.wellano.carfriend_enterprise.adapter.MyExpandableListAdapter;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.entity.AttenceBean;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.QianDaoBean;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.BitmapUtils;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.carfriend_enterprise.view.MyDialog;
import com.wellano.carfriend_enterprise.view.OneButtonDialog;
import com.wellano.carfriend_enterprise.view.PopStyleAlertDialog;
import com.wellano.carfriend_enterprise.view.iBeaconView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.builder.GetBuilder;
import com.wellano.okhttp.callback.Callback;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.google.gson.Gson;
import com.privilin.sdk.RangingBeaconsListener;
import com.privilin.sdk.ScanServiceStateCallback;
import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinManager;
import com.privilin.sdk.locate.SKYRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are filled from the JLBrushJl response and read on the click path. Together,
 * errorType, xlzt, positionType and isIBeacon decide whether a sign-in click goes any further.
 */
public class AttenceActivity extends BaseActivity implements OnClickListener {
    private SwipeRefreshLayout mSwipeRefresh;
    private ExpandableListView mListView;//考勤记录
    private TextView tv_jlyxm_attence;//教练员信息
    private TextView tv_dqwz_attence;//定位信息
    private LinearLayout ll_title_parent;
    private LinearLayout ll_qiandao;
    private ImageView iv_qiandao;
    private LinearLayout ll_tiban;
    private ImageView iv_tiban;
    /**
     * Record groups for the ExpandableListView. The list is replaced on each load and is never
     * null after handler message 1 has run.
     */
    private List<AttenceBean.DataBean.JlykqListBean> dataBean;
    private List<AttenceBean.DataBean.XnsdInfoBean> dataInfo;
    private String jlyxm;
    /**
     * The latest attendance state from the server. A value of 0 leads to the sign-in confirm
     * dialog, 1 leads to the two-option sign-out dialog, and 2 stops any click with a toast.
     */
    private int xlzt;
    private MyExpandableListAdapter adapter;
    /**
     * Arrives with cnbh as arg1 of message 3. Only type 1 may open CoverActivity, and only type 1
     * with an empty cnbh triggers the first-load dialog.
     */
    private int type;
    private String cnbh;//车牌编号
    private ScrollView mScrollView;
    private MyDialog dialog;

    private TextView tv_noMessage;
    private CardView card_attence;

    private String empid = "";
    private String url = "";
    private SharedPreferences mSharedPreferences = null;

    private int errorType = 0;//错误类型，0表示没有错误，其他表示有错误，无法签到。
    private int isSign = 0;// 1表示是点击签到时执行的定位，0表示不是。
    private QianDaoBean dataMessage;
    /**
     * Sent as a string with every submission. It is 1 for a sign-in or the default sign-out
     * option, and 2 for the tv_jiaban option.
     */
    private int kqlx = 1;

    /**
     * Latitude and longitude of the last successful fix, kept as strings. They stay empty until
     * GPS succeeds, so a Bluetooth-mode submission made without any earlier fix sends empty
     * values.
     */
    private String wzwd = "";
    private String wzjd = "";

    private boolean cnbhType = true;//是否是刚开始弹窗

    /**
     * True once Bluetooth is known to be on in Bluetooth mode. onPause reads it to decide whether
     * to unregister the receiver, and onClick reads it to choose between re-running the Bluetooth
     * check and ranging.
     */
    private boolean isEnabled = false;
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 100;
    private int positionType = 2;//2代表蓝牙定位 1代表GPS定位
    private String LocationType = "1";//1代表GPS定位 2代表蓝牙定位
    /**
     * Created with the default constructor on the thread that builds the activity, so it runs on
     * the main looper. It applies server data by message number: 1 is the record list, 2 the name
     * text, 3 cnbh with type in arg1, 4 xlzt in arg1, 5 dataInfo, and 6 the submission result.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                dataBean = (List<AttenceBean.DataBean.JlykqListBean>) msg.obj;
                // The adapter is rebuilt on every load rather than updated. A null list is treated
                // as empty so that the no-message label still shows.
                if (dataBean == null) {
                    dataBean = new ArrayList<>();
                }
                if (dataBean.size() < 1) {
                    tv_noMessage.setVisibility(View.VISIBLE);
                } else {
                    tv_noMessage.setVisibility(View.GONE);
                }
                adapter = new MyExpandableListAdapter(AttenceActivity.this, dataBean);
                mListView.setGroupIndicator(null);
                mListView.setDivider(null);
                mListView.setAdapter(adapter);
                // Every group is expanded up front. Because the group click listener below returns
                // true, tapping a group never collapses it.
                for (int i = 0; i < dataBean.size(); i++) {
                    mListView.expandGroup(i);
                }

                mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        return true;

                    }

                });
                // Returns the outer ScrollView to the top after the list content has been
                // replaced.
                mScrollView.smoothScrollTo(0, 0);
                mListView.setFocusable(false);//清除多余的选项单击事件
            } else if (msg.what == 2) {
                tv_jlyxm_attence.setText((String) msg.obj);
            } else if (msg.what == 3) {//车牌编号
                cnbh = (String) msg.obj;
                type = msg.arg1;
            } else if (msg.what == 4) {//线路状态
                xlzt = msg.arg1;
                // The tiban button keeps the same look in every state; only the qiandao button
                // follows xlzt. For example, xlzt 1 gives the yellow background with the sign-out
                // icon.
                iv_tiban.setImageResource(R.drawable.tiban);
                ll_tiban.setBackgroundResource(R.drawable.orange_circle_attence);
                switch (xlzt) {
                    case 0://最新考勤状态（0：未签到，1：已签到，2：已签退）
                        ll_qiandao.setBackgroundResource(R.drawable.green_circle_attence);
                        iv_qiandao.setImageResource(R.drawable.qiandao);
                        break;
                    case 1:
                        ll_qiandao.setBackgroundResource(R.drawable.yellow_circle_attence);
                        iv_qiandao.setImageResource(R.drawable.qiantui);
                        break;
                    default:
                        ll_qiandao.setBackgroundResource(R.drawable.gray_circle_attence);
                        iv_qiandao.setImageResource(R.drawable.qiandao);
                        break;
                }
            } else if (msg.what == 5) {
                dataInfo = (List<AttenceBean.DataBean.XnsdInfoBean>) msg.obj;
            } else if (msg.what == 6) {
                // Message 6 carries the submission result, and its server message is shown as a
                // long toast.
                dataMessage = (QianDaoBean) msg.obj;
                Toast.makeText(AttenceActivity.this, dataMessage.getMessage(), Toast.LENGTH_LONG).show();
            }
            // This check runs after every message type, so whichever load message is processed
            // first ends the refresh spinner.
            if (mSwipeRefresh.isRefreshing()) {
                mSwipeRefresh.setRefreshing(false);
            }
            // cnbhType turns false the first time the dialog is shown, so a later reload with the
            // same empty cnbh does not show it again. The check sits here because message 3 only
            // carries the values, which are stored above.
            if (cnbhType) {
                if (msg.what == 3) {
                    if (type == 1 && TextUtils.isEmpty(cnbh)) {
                        cnbhType = false;
                        dialog = new MyDialog(AttenceActivity.this, R.style.AlertDialogStyle, "没有查到今天车辆信息，是否前往替班？", "去替班", "取消");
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
                                dialog.cancel();
                                Intent intent = new Intent(AttenceActivity.this, CoverActivity.class);
                                startActivity(intent);

                            }
                        });
                    }
                }
            }


        }
    };
    /**
     * Holds 2 until the first location callback, then 0 after a successful fix or 1 after a failed
     * one. QiandaoClick refuses a click only while this is still 2 and LocationType is "1".
     */
    private int typeGPS = 2;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Closes any progress dialog opened by qiandaoConfirm or the GPS menu entry, whether
            // or not the fix succeeded.
            PromtTools.closeProgressDialog();
            if (null != location) {
                // AMap reports success as error code 0; any other code is handled as a failure.
                if (location.getErrorCode() == 0) {
                    typeGPS = 0;
                    wzwd = location.getLatitude() + "";
                    wzjd = location.getLongitude() + "";
                    aoi = location.getAoiName();
                    tv_dqwz_attence.setText("当前位置: " + aoi);
                    accuracy = location.getAccuracy();
                    // An accuracy above 100 only triggers a warning. The fix is still stored, and
                    // a pending sign-in is still sent.
                    if (accuracy > 100) {
                        Toast.makeText(AttenceActivity.this, "GPS信号弱", Toast.LENGTH_LONG).show();
                    }
                    // isSign is set by qiandaoConfirm. It is cleared before the request so that
                    // the initGPS call made by the initData reload after a successful submission
                    // does not submit a second time.
                    if (isSign == 1) {
                        isSign = 0;
                        JLBrushupOrdownXl(empid, wzjd, wzwd, kqlx + "", imei, positionType + "");
                    }
                    Logger.e("TAG", "------11111-----------" + location.getLatitude() + ", " + location.getLongitude() +","+ location.getDistrict() + ","+ location.getStreet() + ","+ location.getStreetNum() + ","+location.getAoiName()+","+ location.getAccuracy());
                } else {
                    typeGPS = 1;
                    Logger.e("TAG", "1111111location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                    // Stops the client and offers a retry. The retry re-checks location permission
                    // before initGPS builds a new client.
                    mLocationClient.stopLocation();
                    dialog = new MyDialog(AttenceActivity.this, R.style.AlertDialogStyle, "定位失败，请重新定位", "确定", "取消");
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
                            dialog.cancel();
                            if (CheckPermissionUtil.getLocPermission(AttenceActivity.this, "获取定位权限，以便获取您在考勤时的位置",1)) {
                                initGPS();
                            }
                        }
                    });
                }
            }
        }
    };
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Set only when the scan service reports it is connected, and cleared by stopRanging. The
     * Bluetooth paths read it so that startRanging is not called again while the service is bound.
     */
    private boolean isScanServiceBind = false;
    /**
     * Only STATE_ON does anything. When Bluetooth comes on while in Bluetooth mode, for example
     * after enable() in checkBluetoothAndScan(), scanning starts unless the scan service is already bound.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // If the extra is missing, the state defaults to 0, which matches none of the
                    // cases below, so such an intent changes nothing.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            Log.e("TAG", "STATE_OFF");
                            break;

                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e("TAG", "STATE_TURNING_OFF");
                            break;

                        case BluetoothAdapter.STATE_ON:
                            if (positionType==2) {
                                if (!isScanServiceBind) {
                                    startRanging();
                                }
                                isEnabled = true;
                            }
                            Log.e("TAG", "STATE_ON");
                            break;

                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e("TAG", "TURNING_ON");
                            break;
                    }
                    break;
            }
        }
    };
    /**
     * Device identifier copied from AppPublicData after getOaidPermission has had a chance to set
     * it. It is sent with every submission.
     */
    private String imei;
    private BluetoothAdapter mBluetoothAdapter;
    private String aoi;
    private String street;
    private float accuracy;
    private String message;
    /**
     * The only message code that mHandler handles. arg1 carries 1 for a matched beacon and 0 for
     * no match.
     */
    private final int UPDATE_LIST_VIEW = 1;
    private iBeaconView beacon = null;
    /**
     * Beacon entries from the server. Each entry's getMac value is compared by exact string
     * equality with every scanned device address.
     */
    private List<AttenceBean.DataBean.BluetoothListBean> BluetoothList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before anything else here, because initData's callbacks and both
        // handlers use the views it looks up.
        setContentView(R.layout.activity_attence);
        updateTitle();
        initView();
        // On a device without Bluetooth the adapter is null, and checkBluetoothAndScan reports
        // this with a toast.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // The beacon manager must be initialised before initData, because the server response can
        // lead to checkBluetoothAndScan() and startRanging(). Cache time and scan interval are both 5000 ms.
        PriviLinManager.getInstance().init(AttenceActivity.this);
        PriviLinManager.getInstance().setCacheTimeMillisecond(5000);
        PriviLinManager.getInstance().setScanTimerIntervalMillisecond(5000);
        initData();
        // initRefresh runs after initData, so the first load starts directly rather than through
        // the pull-to-refresh listener.
        initRefresh();
    }

    @Override
    @Subscribe
    public void onEventMainThread(Object event) {
        // Every event posted on the bus reaches this method. Only an event whose toString is
        // exactly "GPSyes" starts a new GPS fix.
        if (event.toString().equals("GPSyes")) {
            initGPS();
        }
    }

    private void initData() {
        // Runs first so that the imei read below picks up an identifier set by getOaidPermission
        // whenever one can be obtained.
        getOaidPermission();
        imei = AppPublicData.getImei();
        Logger.e("手机唯一标志",imei);
        // Without a connected network the load is skipped and errorType becomes 1. Sign-in and
        // tiban clicks are then ignored until a later load succeeds.
        if (isNetworkAvailable(AttenceActivity.this)) {
            mSwipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefresh.setRefreshing(true);
                }
            });
            // The login entity, stored as JSON under the login key, supplies empid and an API URL
            // string whose bookingcarapi entry is used as the base URL.
            mSharedPreferences = AppUtils.getSharedPreferences();
            String strEntity = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "").toString();
            LoginEntity entity = JsonToEntity.getLogin(strEntity);
            empid = entity.getEmpId();
            HashMap<String, String> hashMap = null;
            try {
                hashMap = BitmapUtils.spitUrl2Map(entity.getApiurl());
            } catch (Exception e) {
                e.printStackTrace();
            }

            url = hashMap.get("bookingcarapi");
            // When the ISNEWPAGE_AES_third preference is "1", two things change: the base URL
            // comes from getJiaXiaoHttps, and the request is sent with an AES-encrypted empid and
            // a signature.
            if (TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"),"1")){
                url = XCBPreference.getJiaXiaoHttps();
            }
            String strurl = url + "/qd/JLBrushJl";
            GetBuilder getBuilder = OkHttpUtils.get().url(strurl);
            Map<String, String> params = new HashMap<>();
            if (TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"),"1")){
                params.put("empid", TrainCarUtils.encryptAES3(empid));
                String bookCarV3Version = XCBPreference.getString("bookCarV3Version");
                // An empty stored version is sent as "0".
                bookCarV3Version= TextUtils.isEmpty(bookCarV3Version)?"0":bookCarV3Version;
                params.put("v", bookCarV3Version);
                params.put("ts", System.currentTimeMillis()+"");
                // The sign is computed after empid, v and ts are already in the map, so it covers
                // all three. The sign itself is added last.
                params.put("sign", SignUtil.getSHA(params));

            }else {
                params.put("empid", empid);
                params.put("os", "an");
            }

            getBuilder.params(params).build().execute(new Callback<String>() {
                @Override
                public String parseNetworkResponse(Response response, int id) throws Exception {
                    return response.body().string();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.d("ErrorRequest", "onError: " + e.getMessage());
                    mSwipeRefresh.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefresh.setRefreshing(false);
                        }
                    });
                    // errorType 1 blocks sign-in and tiban clicks until a later load succeeds.
                    errorType = 1;
                    Toast.makeText(AttenceActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    mSwipeRefresh.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefresh.setRefreshing(false);
                        }
                    });
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        String messagecode = jsonObject.getString("message");
                        // Only code "0" counts as success. Any other code shows the server message
                        // and leaves errorType unchanged.
                        if (code.equals("0")) {
                            Gson gson = new Gson();
                            AttenceBean bean = gson.fromJson(response, AttenceBean.class);
                            if (null != bean && null != bean.getData()) {
                                // These fields are assigned directly here, so LocationType,
                                // positionType and BluetoothList are set before the handler
                                // messages below are queued.
                                errorType = 0;
                                dataBean = bean.getData().getJlykqList();
                                dataInfo = bean.getData().getXnsdInfo();
                                jlyxm = bean.getData().getJlyxm();
                                cnbh = bean.getData().getCnbh();
                                type = bean.getData().getType();
                                xlzt = bean.getData().getXlzt();
                                LocationType = bean.getData().getLocationType();
                                Message msg = new Message();
                                msg.obj = dataBean;
                                msg.what = 1;
                                Message msgJlyxm = new Message();
                                msgJlyxm.obj = jlyxm;
                                msgJlyxm.what = 2;
                                Message msgCpbh = new Message();
                                msgCpbh.obj = cnbh;
                                msgCpbh.arg1 = type;
                                msgCpbh.what = 3;
                                Message msgXlzt = new Message();
                                msgXlzt.arg1 = xlzt;
                                msgXlzt.what = 4;
                                Message msgXnsdInfo = new Message();
                                msgXnsdInfo.obj = dataInfo;
                                msgXnsdInfo.what = 5;
                                // The server chooses the locating mode on each load. "2" starts
                                // beacon scanning and registers the Bluetooth state receiver; any
                                // other value requests a single GPS fix after the permission
                                // check.
                                if (LocationType.equals("2")) {
                                    positionType = 2;
                                    // BluetoothList must be assigned before checkBluetoothAndScan() can start
                                    // ranging, because onRangedBeacons compares every scanned MAC
                                    // against it.
                                    BluetoothList = bean.getData().getBluetoothList();
                                    checkBluetoothAndScan();
                                    // From Android 13 (TIRAMISU) the receiver is registered
                                    // through the helper with RECEIVER_NOT_EXPORTED. Older
                                    // versions use the two-argument form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        ApiCompatHelper.registerReceiverCompat(AttenceActivity.this, mReceiver, makeFilter(), Context.RECEIVER_NOT_EXPORTED);
                                    } else {
                                        registerReceiver(mReceiver, makeFilter());
                                    }
                                }else {
                                    positionType = 1;
                                    if (CheckPermissionUtil.getLocPermission(AttenceActivity.this, "获取定位权限，以便获取在考勤时的位置",1)) {
                                        initGPS();
                                    }
                                }
                                // The messages are queued in numeric order, 1 to 5. Message 3 is
                                // the one that may trigger the first-load dialog in handleMessage.
                                handler.sendMessage(msg);
                                handler.sendMessage(msgJlyxm);
                                handler.sendMessage(msgCpbh);
                                handler.sendMessage(msgXlzt);
                                handler.sendMessage(msgXnsdInfo);
                            } else {
                                // errorType 2 marks a success code that came with no data; sign-in
                                // stays blocked.
                                errorType = 2;
                                String message = bean.getMessage();
                                Toast.makeText(AttenceActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            PromtTools.showToast(AttenceActivity.this, messagecode);
                        }
                    } catch (Exception e) {

                    }

                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "请检查网络！", Toast.LENGTH_LONG).show();
            errorType = 1;
            mSwipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefresh.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Makes sure AppPublicData holds a device identifier. It returns false only when the device
     * supports OAID but none could be read; in that case it first shows a dialog that opens a help
     * page in WebviewActivity.
     */
    private boolean getOaidPermission() {
        // Below Android 10 (Q), the identifier comes from AppPublicData.setOnlyId and the OAID
        // path is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                AppPublicData.setOnlyId(this);
                return true;
        }
        // On Android 10 and later, an identifier that is already stored is kept, and the method
        // returns true at the end.
        if (TextUtils.isEmpty(AppPublicData.getImei())) {
            String oaid = DeviceID.getOAID();
            if (!TextUtils.isEmpty(oaid)) {
                AppPublicData.setImei(oaid);
                return true;
            }
            if (DeviceID.supportedOAID(this)) {
                new OneButtonDialog(AttenceActivity.this).builder().setMsg("由于APP未获取到该机型的唯一标识权限，请查看设置进行操作").setTitle("提示").setCanceledOnTouchOutside(true).setCancelable(true).setButton("查看设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AttenceActivity.this, WebviewActivity.class);
                        intent.putExtra("webview_url", "https://m.portal.example/article.html?wzcode=wz_weiyibiaoshi");
                        startActivity(intent);
                    }
                }).show();
                return false;
            } else {
                if (TextUtils.isEmpty(AppPublicData.getImei())) {
                    long time = System.currentTimeMillis();
                    Random random = new Random();
                    // nextInt(999999) gives 0 to 999998. Taking that modulo 900000 and adding
                    // 100000 gives 100000 to 999999, which is always six digits. For example,
                    // 950000 % 900000 = 50000, which gives 150000, so the ID reads
                    // XQ-<millis>-150000.
                    String str_random = (random.nextInt(999999)%(999999-100000+1)+100000)+"";//随机位数
                    String m_szUniqueID =  "XQ"+"-"+time+"-"+str_random;
                    Logger.e("m_szUniqueID",m_szUniqueID);
                    AppPublicData.setImei(m_szUniqueID);
                }

                return true;
            }
        }
        return true;
    }

    /**
     * Looks up the views and wires ll_qiandao to this activity's onClick. card_attence opens a
     * menu for switching between GPS and Bluetooth locating.
     */
    private void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mListView = (ExpandableListView) findViewById(R.id.lv_attence);
        mScrollView = (ScrollView) findViewById(R.id.scrollView_attence);
        tv_jlyxm_attence = (TextView) findViewById(R.id.tv_jlyxm_attence);
        tv_dqwz_attence = (TextView) findViewById(R.id.tv_dqwz_attence);
        ll_title_parent = (LinearLayout) findViewById(R.id.ll_title_parent);
        iv_qiandao = (ImageView) findViewById(R.id.iv_qiandao);
        iv_tiban = (ImageView) findViewById(R.id.iv_tiban);
        tv_noMessage = (TextView) findViewById(R.id.tv_noMessage);
        ll_qiandao = (LinearLayout) findViewById(R.id.ll_qiandao);
        ll_tiban = (LinearLayout) findViewById(R.id.ll_tiban);
        card_attence = (CardView) findViewById(R.id.card_attence);
        ll_qiandao.setOnClickListener(this);
        card_attence.setVisibility(View.GONE);
        card_attence.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top entry selects GPS, and the bottom entry selects Bluetooth beacons.
                PopStyleAlertDialog popDialog=new PopStyleAlertDialog(AttenceActivity.this).builder();
                popDialog.setTopMenu("GPS定位")
                        .setBottom("蓝牙基站定位(需开启手机蓝牙)");
                popDialog.setOnTopClickListener(new PopStyleAlertDialog.OnTopClickListener() {
                    @Override
                    public void onTopClick() {
                        // Switching to GPS stops beacon ranging first so that the scan service
                        // does not keep running. It then requests a fix if location permission is
                        // granted.
                        PromtTools.showProgressDialog(AttenceActivity.this);
                        positionType = 1;
                        card_attence.setVisibility(View.GONE);
                        stopRanging();
                        if (CheckPermissionUtil.getLocPermission(AttenceActivity.this, "获取定位权限，以便获取您在考勤时的位置",1)) {
                            initGPS();
                        }
                        popDialog.cancle();
                    }
                });
                popDialog.setOnBottomClickListener(new PopStyleAlertDialog.OnBottomClickListener() {
                    @Override
                    public void onBottomClick() {
                        // Switching to Bluetooth goes through checkBluetoothAndScan, which handles
                        // missing support, permissions and a disabled adapter.
                        positionType = 2;
                        checkBluetoothAndScan();
                        popDialog.cancle();
                    }
                });
                popDialog.show();
            }
        });
    }

    /**
     * 更新标题
     */
    public void updateTitle() {
        // Uses the BaseActivity title bar with only a back button and a fixed title text.
        titleBarOnlyBack();
        titleBar.setBackName("员工考勤");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initRefresh() {
        mSwipeRefresh.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE);
        mSwipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        // Sets the pull distance needed to start a refresh to 50.
        mSwipeRefresh.setDistanceToTriggerSync(50);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The thread only posts work back to the UI thread. The isRefreshing check there
                // means initData runs only if the spinner is still showing when the posted task
                // executes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mSwipeRefresh.isRefreshing()) {
                                    initData();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the back view, the qiandao button and the tiban button. Both action buttons do
        // nothing while errorType is non-zero.
        int id = v.getId();
        if (id == R.id.RelativeLayoutBack) {
            finish();
        } else if (id == R.id.ll_qiandao) {
            if (errorType == 0) {
                // xlzt 2 ends the flow with a toast; 0 and 1 go on to the locating checks.
                if (xlzt == 2) {
                    Toast.makeText(AttenceActivity.this, "签到已结束", Toast.LENGTH_SHORT).show();
                } else {
                    // In GPS mode the click goes ahead only with location permission. QiandaoClick
                    // itself then waits if no fix has arrived yet.
                    if (positionType == 1) {
                        card_attence.setVisibility(View.GONE);
                        if (CheckPermissionUtil.getLocPermission(AttenceActivity.this, "获取定位权限，以便获取您在考勤时的位置",1)) {
                            QiandaoClick(xlzt);
                        }
                    }else {//蓝牙定位
                        // A scan result is still pending while the label shows this exact text.
                        // The literal must match the one set in checkBluetoothAndScan, onResume and onPause.
                        if (tv_dqwz_attence.getText().toString().equals("正在搜索附近蓝牙基站...")) {
                            Toast.makeText(AttenceActivity.this, "正在搜索附近蓝牙基站,请稍后", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // With Bluetooth off, the click only re-runs the Bluetooth check. The user
                        // has to tap again once a scan has reported a match.
                        if (!isEnabled) {//未开启蓝牙
                            checkBluetoothAndScan();
                        } else {//已开启蓝牙
                            // Ranging is started if the service is not yet bound. The decision
                            // below still uses the current isIBeacon, which changes only when a
                            // later scan result arrives.
                            if (!isScanServiceBind) {
                                startRanging();
                            }
                            if (isIBeacon != 0) {//感应到蓝牙信号
                                QiandaoClick(xlzt);
                            } else {
                                Toast.makeText(AttenceActivity.this, "未感应到附近有蓝牙定位设备，请重试！", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }

            }

        } else if (id == R.id.ll_tiban) {
            if (errorType == 0) {
                // Only type 1 may open CoverActivity; any other type gets a toast.
                if (type == 1) {
                    Intent intent = new Intent(AttenceActivity.this, CoverActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(AttenceActivity.this, "只有教练才可替班", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows the confirmation dialog that matches xlzt once locating and the device identifier are
     * ready. The option the user picks sets kqlx and hands off to qiandaoConfirm.
     */
    private void QiandaoClick(int xlzt) {
        // Only GPS mode waits for the first fix. A typeGPS of 1 (a failed fix) passes this check,
        // and qiandaoConfirm then requests a new fix.
        if (typeGPS == 2 && LocationType.equals("1")) {
            Toast.makeText(AttenceActivity.this, "正在定位，请稍后...", Toast.LENGTH_LONG).show();
            return;
        } else if (!TextUtils.isEmpty(imei) || getOaidPermission()) {
                    if (xlzt == 0) {
                        dialog = new MyDialog(AttenceActivity.this, R.style.AlertDialogStyle, "您确定要签到吗？", "确定", "取消");
                        dialog.show();
                        // The left button only cancels and reloads data through initData. The
                        // right button submits a sign-in with kqlx 1.
                        dialog.setOnLeftClickListener(new MyDialog.OnLeftClickListener() {
                            @Override
                            public void onLeftClick() {
                                dialog.cancel();
                                mSwipeRefresh.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSwipeRefresh.setRefreshing(true);
                                    }
                                });
                                initData();
                            }
                        });
                        dialog.setOnRightClickListener(new MyDialog.OnRightClickListener() {
                            @Override
                            public void onRightClick() {
                                dialog.cancel();
                                mSwipeRefresh.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSwipeRefresh.setRefreshing(true);
                                    }
                                });
                                kqlx = 1;
                                qiandaoConfirm();
                            }
                        });

                    } else if (xlzt == 1) {
                        // xlzt 1 uses a custom layout with two choices: tv_default submits with
                        // kqlx 1 and tv_jiaban submits with kqlx 2. Any other xlzt shows nothing.
                        View contentView = getLayoutInflater().inflate(R.layout.qiantui_dialog, null);
                        dialog = new MyDialog(AttenceActivity.this, contentView, R.style.AlertDialogStyle);
                        final TextView tv_default = (TextView) contentView.findViewById(R.id.tv_default_qiantui);
                        final TextView tv_jiaban = (TextView) contentView.findViewById(R.id.tv_jiaban_qiantui);
                        dialog.show();
                        tv_default.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                kqlx = 1;
                                qiandaoConfirm();
                            }
                        });
                        tv_jiaban.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                kqlx = 2;
                                qiandaoConfirm();
                            }
                        });
                    }

        }
    }

    /**
     * In GPS mode this does not submit directly: it sets isSign and requests a fresh fix, and the
     * location listener submits when that fix succeeds. In Bluetooth mode it submits at once, but
     * only if isIBeacon is 1, sending whatever coordinates the last GPS fix left behind.
     */
    private void qiandaoConfirm() {
        if (positionType == 1){//GPS定位
            isSign=1;
            PromtTools.showProgressDialog(AttenceActivity.this,"正在定位");
            initGPS();
        }else {//蓝牙定位
            if (isIBeacon == 0) {
                Toast.makeText(AttenceActivity.this, "未感应到附近有蓝牙定位设备，请重试！", Toast.LENGTH_SHORT).show();
                return;
            }
            JLBrushupOrdownXl(empid, wzjd, wzwd, kqlx + "", imei, positionType + "");
        }
    }

    /**
     * Sends the sign request with the position, kqlx, the device identifier, and app and system
     * details. On success it queues message 6 to toast the server message, then reloads with
     * initData so that xlzt and the buttons reflect the new state.
     */
    private void JLBrushupOrdownXl(String empid, String wzjd, String wzwd, final String kqlx,String imei,String locationType) {
        String strUrl = url + "/qd/JLBrushupOrdownXl";
        // As in initData, the AES preference replaces the base URL and encrypts each value. Only v
        // and ts stay plain before the sign is added.
        if (TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"),"1")){
            strUrl = XCBPreference.getJiaXiaoHttps() + "/qd/JLBrushupOrdownXl";
        }
        GetBuilder getBuilder = OkHttpUtils.get().url(strUrl);
        Map<String, String> params = new HashMap<>();
        if (TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"),"1")) {
            // In the encrypted format, cnbh is included only for one specific JGID value. The
            // plain format always includes it.
            if (TextUtils.equals(XCBPreference.getJGID(),"115001")){
                params.put("cnbh", TrainCarUtils.encryptAES3(cnbh));
            }
            params.put("empid", TrainCarUtils.encryptAES3(empid));
            params.put("wzjd", TrainCarUtils.encryptAES3(wzjd));
            params.put("wzwd", TrainCarUtils.encryptAES3(wzwd));
            params.put("kqlx", TrainCarUtils.encryptAES3(kqlx));
            params.put("imei", TrainCarUtils.encryptAES3(imei));
            params.put("locationType", TrainCarUtils.encryptAES3(locationType+""));
            params.put("appClient", TrainCarUtils.encryptAES3("Android"));//客户端
            params.put("appVersion", TrainCarUtils.encryptAES3(DeviceUtils.getAppVersion(this)));//版本号
            params.put("sysVersion", TrainCarUtils.encryptAES3(Build.VERSION.RELEASE));//系统版本
            params.put("phoneModel", TrainCarUtils.encryptAES3(Build.MODEL));//手机机型
            String bookCarV3Version = XCBPreference.getString("bookCarV3Version");
            bookCarV3Version= TextUtils.isEmpty(bookCarV3Version)?"0":bookCarV3Version;
            params.put("v", bookCarV3Version);
            params.put("ts", System.currentTimeMillis()+"");
            // The sign is computed after everything else is in the map, so it covers every
            // encrypted field plus v and ts.
            params.put("sign", SignUtil.getSHA(params));

        } else {
            params.put("empid", empid);
            params.put("wzjd", wzjd);
            params.put("wzwd", wzwd);
            params.put("kqlx", kqlx);
            params.put("imei", imei);
            params.put("cnbh", cnbh);
            params.put("locationType", locationType+"");
            params.put("os", "an");
            params.put("appClient", "Android");//客户端
            params.put("appVersion", DeviceUtils.getAppVersion(this));//版本号
            params.put("sysVersion", Build.VERSION.RELEASE);//系统版本
            params.put("phoneModel", Build.MODEL);//手机机型
        }

        getBuilder.params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                mSwipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefresh.setRefreshing(false);
                    }
                });
                errorType = 1;
                Toast.makeText(AttenceActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                mSwipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefresh.setRefreshing(false);
                    }
                });
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String messagecode = jsonObject.getString("message");
                    // On a non-zero code only the server message is shown, and nothing is
                    // reloaded.
                    if (code.equals("0")) {
                        Gson gson = new Gson();
                        QianDaoBean bean = gson.fromJson(response, QianDaoBean.class);
                        Message msgMessage = new Message();
                        msgMessage.obj = bean;
                        msgMessage.what = 6;
                        handler.sendMessage(msgMessage);
                        // The reload refreshes xlzt. In GPS mode it also calls initGPS again,
                        // which is why the location listener clears isSign before submitting.
                        initData();
                    } else {
                        PromtTools.showToast(AttenceActivity.this, messagecode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A missing
     * ConnectivityManager, or no connected network, gives false.
     */
    public boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] netWorkInfos = cm.getAllNetworkInfo();
            if (netWorkInfos != null) {
                for (int i = 0; i < netWorkInfos.length; i++) {
                    NetworkInfo.State state = netWorkInfos[i].getState();
                    if (NetworkInfo.State.CONNECTED == state) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Replaces any existing client with a fresh high-accuracy single-fix request. The result
     * arrives in mLocationListener.
     */
    public void initGPS() {
        try {
            // The privacy-show and privacy-agree flags are set before the client is constructed.
            AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
            //初始化定位
            if (null != mLocationClient) {
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
            mLocationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving低功耗模式，Device_Sensors仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //是否强制刷新WIFI

            mLocationOption.setWifiActiveScan(false);
            //设置是否GPS优先
            mLocationOption.setGpsFirst(false);

            //设置网络请求超时时间
            mLocationOption.setHttpTimeOut(30000);
            //设置是否返回逆地理地址信息
            mLocationOption.setNeedAddress(true);

            // setNeedAddress above makes the result carry the AOI name shown in the location
            // label. setOnceLocation makes each call ask for a single result instead of continuous
            // updates.
            mLocationOption.setOnceLocationLatest(true);



            mLocationOption.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);

            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The entry point for Bluetooth mode. It checks BLE support, the adapter, and on Android 12
     * and later the nearby-devices permission. It then either asks the user to turn Bluetooth on
     * or starts ranging straight away.
     */
    public void checkBluetoothAndScan() {
        // isEnabled is cleared first, so any early return below leaves Bluetooth treated as off,
        // and the next click re-runs this check.
        isEnabled = false;
        // Use this check to determine whether BLE is supported on the device.  Then you can
// selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }

// Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 200 matches onPermissionsGranted, which calls this method again once
            // the permission is granted.
            if (!CheckPermissionUtil.getBlutoothPermission(AttenceActivity.this, "获取附近设备权限，以便您使用员工考勤",200)) {
                return;
            }
        }

        if (!mBluetoothAdapter.isEnabled()) {
            // This dialog cannot be cancelled; it closes only through its button. The button
            // enables the adapter on a background thread. The STATE_ON broadcast handled by
            // mReceiver then starts ranging and sets isEnabled.
            new AlertDialog(this).builder().setCancelable(false).setMsg("检测到您未开启蓝牙，会导致无法签到！请点击确定后打开蓝牙服务！")
                    .setNegativeButton("确定", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            tv_dqwz_attence.setText("正在搜索附近蓝牙基站...");
                            PromtTools.showProgressDialog(AttenceActivity.this);
                            positionType = 2;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Asks for coarse location with request code 100 if it is not
                                    // yet granted, then enables the adapter.
                                    if (ContextCompat.checkSelfPermission(AttenceActivity.this,
                                            Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                                        ActivityCompat.requestPermissions(AttenceActivity.this,new String[]{
                                                Manifest.permission.ACCESS_COARSE_LOCATION
                                        }, MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
                                    }
                                    mBluetoothAdapter.enable();
                                }
                            }).start();
                        }
                    }).show();
        } else {
            // Bluetooth is already on, so the searching label and progress dialog are shown.
            // mHandler replaces the label and closes the dialog once a scan result arrives.
            card_attence.setVisibility(View.GONE);
            PromtTools.showProgressDialog(AttenceActivity.this);
            tv_dqwz_attence.setText("正在搜索附近蓝牙基站...");
            isEnabled = true;
            if (!isScanServiceBind) {
                startRanging();
            }
        }

    }

    /**
     * Builds a filter with ACTION_STATE_CHANGED as its only action; it is used wherever mReceiver
     * is registered.
     */
    private IntentFilter makeFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress dialog that is still open when the activity returns to the
        // foreground.
        PromtTools.closeProgressDialog();
        if (LocationType.equals("2")){
            if (positionType == 2) {
                // A beacon match from before the pause is discarded. The searching label makes
                // onClick refuse a sign-in until a new scan result replaces it.
                isIBeacon = 0;
                tv_dqwz_attence.setText("正在搜索附近蓝牙基站...");
                // When Bluetooth is known to be on, the receiver is registered again to balance
                // the unregister in onPause, and ranging resumes if the service is not bound.
                // Otherwise the full Bluetooth check runs.
                if (isEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ApiCompatHelper.registerReceiverCompat(AttenceActivity.this, mReceiver, makeFilter(), Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        registerReceiver(mReceiver, makeFilter());
                    }
                    if (!isScanServiceBind) {
                        startRanging();
                    }
                } else {
                    checkBluetoothAndScan();
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters only when Bluetooth mode is active and Bluetooth is on. onDestroy
        // unregisters again and ignores the error if the receiver is not registered.
        if (isEnabled && LocationType.equals("2")) {
            unregisterReceiver(mReceiver);
        }
        if (LocationType.equals("2")){
            if (positionType == 2) {
                // Clearing the match here means a stale beacon result cannot authorise a sign-in
                // after the activity comes back.
                isIBeacon = 0;
                tv_dqwz_attence.setText("正在搜索附近蓝牙基站...");
            }
        }


    }

    /**
     * Holds 1 when the latest scan matched a server beacon, and 0 otherwise. Both onRangedBeacons
     * and mHandler write it, and only a value of 1 lets a Bluetooth-mode sign-in through.
     */
    private int isIBeacon = 0;

    /**
     * Starts the beacon scan service and installs the ranging listener. Scanning begins only once
     * the service connects. Each ranging result updates isIBeacon and posts UPDATE_LIST_VIEW to
     * mHandler.
     */
    private void startRanging() {
        // 启动扫描服务
        PriviLinManager.getInstance().startScanService(new ScanServiceStateCallback() {
            @Override
            public void onServiceConnected() {
                isScanServiceBind = true;
                // 开始检测所有Beacon
                PriviLinManager.getInstance().startRangingBeacons(null);
            }

            @Override
            public void onServiceDisconnected() {
            }
        });

        // 设置区域内Beacon状态监听
        PriviLinManager.getInstance().setRangingBeaconsListener(new RangingBeaconsListener() {
            @Override
            public void onRangedNearbyBeacons(SKYRegion skyRegion, List beaconList) {
            }

            @Override
            public void onRangedBeacons(SKYRegion skyRegion, List beaconList) {
                // Each result is judged on its own: the flag is reset here, then set to 1 by any
                // scanned device whose address matches a BluetoothList entry.
                isIBeacon = 0;
                if (beaconList.size() > 0) {
                    for (int i = 0; i < beaconList.size(); i++) {
                        iBeaconView iBeacon = new iBeaconView();
                        iBeacon.mac = ((PriviLin) beaconList.get(i)).getDeviceAddress();
                        iBeacon.rssi = ((PriviLin) beaconList.get(i)).getRssi();
                        iBeacon.isMultiIDs = false;
                        iBeacon.detailInfo = ((PriviLin) beaconList.get(i)).getProximityUUID() + "\r\nMajor: " + String.valueOf(((PriviLin) beaconList.get(i)).getMajor()) + "\tMinir: " + String.valueOf(((PriviLin) beaconList.get(i)).getMinor()) + "\r\n";
                        iBeacon.detailInfo += "version: " + String.valueOf(((PriviLin) beaconList.get(i)).getHardwareVersion() + "." + String.valueOf(((PriviLin) beaconList.get(i)).getFirmwareVersionMajor()) + "." + String.valueOf(((PriviLin) beaconList.get(i)).getFirmwareVersionMinor()));
                        iBeacon.name = ((PriviLin) beaconList.get(i)).getDeviceName();
                        iBeacon.proximityUuid = ((PriviLin) beaconList.get(i)).getProximityUUID();
                        iBeacon.major = ((PriviLin) beaconList.get(i)).getMajor();
                        iBeacon.minor = ((PriviLin) beaconList.get(i)).getMinor();

                        // The inner loop stops at the first server entry that matches and sends
                        // one message carrying this beacon. A later matching beacon in the same
                        // result sends another message, and the last one sent is what mHandler
                        // shows.
                        for (int j=0; j<BluetoothList.size();j++){
                            Logger.e("TAG", "run: -----设备mac="+iBeacon.mac+",,,,,,接口mac="+ BluetoothList.get(j).getMac());
                            if (iBeacon.mac.equals(BluetoothList.get(j).getMac())) {//判断蓝牙签到可以定位
                                iBeacon.isIBeacon = true;
                                isIBeacon = 1;
                                Message msg = new Message();
                                msg.obj = iBeacon;
                                msg.arg1 = isIBeacon;
                                msg.what = UPDATE_LIST_VIEW;
                                mHandler.sendMessage(msg);
                                break;
                            }
                        }
                        // After the last beacon, one no-match message is sent, but only if nothing
                        // matched. For example, three beacons where the second matches produce one
                        // match message and no no-match message.
                        if (i == beaconList.size() - 1 && isIBeacon == 0){
                            Message msg = new Message();
                            msg.arg1 = isIBeacon;
                            msg.what = UPDATE_LIST_VIEW;
                            mHandler.sendMessage(msg);
                        }

                    }
                } else {
                    // An empty result also reports no match, so the label and progress dialog are
                    // updated even when no devices are in range.
                    isIBeacon = 0;
                    Message msg = new Message();
                    msg.arg1 = isIBeacon;
                    msg.what = UPDATE_LIST_VIEW;
                    mHandler.sendMessage(msg);
                }


            }

            @Override
            public void onRangedBeaconsMultiIDs(SKYRegion skyRegion, List beaconList) {
            }
        });
    }

    /**
     * Stops the scan service and ranging, and clears isScanServiceBind so that a later Bluetooth
     * check starts the service again.
     */
    private void stopRanging() {
        PriviLinManager.getInstance().stopScanService();
        isScanServiceBind = false;
        PriviLinManager.getInstance().stopRangingBeasons(null);
    }

    /**
     * Applies beacon results to the UI. An arg1 of 1 shows the matched beacon's minor after the
     * JXMC name, and 0 shows the no-device text. In both cases the searching label is replaced and
     * the progress dialog closes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_LIST_VIEW) {
                isIBeacon = msg.arg1;
                beacon = null;
                if (isIBeacon == 1) {
                    beacon = (iBeaconView) msg.obj;
                    card_attence.setVisibility(View.GONE);
                    // The minor value is appended to the name with no separator. For a name of A
                    // and a minor of 3, the label ends in A3.
                    tv_dqwz_attence.setText("当前基站名称: " + XCBPreference.getJXMC()+beacon.minor);
                } else {
                    isIBeacon = 0;
                    tv_dqwz_attence.setText("未感应到附近有蓝牙定位设备 ");
                    card_attence.setVisibility(View.GONE);
                }

                PromtTools.closeProgressDialog();
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Releases the location client, the scan service if it is bound, and the receiver.
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // and that exception is ignored.
        super.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        if (isScanServiceBind) {
            stopRanging();
        }
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // 未注册时忽略
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 200 is the request code passed to getBlutoothPermission in checkBluetoothAndScan(), so this retries
        // the Bluetooth check once the permission is granted.
        if (requestCode == 200) {
            checkBluetoothAndScan();
        }
    }

}
