/*
 * Shows a bus line on an AMap map. onCreate reads the line id and flags from the launching Intent
 * and loads the line's stations into a line overlay. For a real bus it also starts a Timer that
 * asks the server for the bus position every 10 seconds, and moveToPoint slides a bus marker from
 * its last position to the new one. The periodic task picks one of two endpoints by the logged-in
 * organisation id, and both feed moveToPoint, which keeps the previous fix in latLng. The
 * getBusLocation path also tracks whether the current user has granted bus-location sharing; that
 * state lives in the stored boardXLID preference, the tv_board indicator and the keep-screen-on
 * flag. A non-zero code, unparsable JSON or failed request in either position call cancels the
 * Timer for the rest of the activity's life.
 */
package com.wellano.carfriend_enterprise.regularbus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.WebviewActivity;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.BusLocation;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.StationDetail;
import com.wellano.carfriend_enterprise.entity.StationListData;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.regularbus.overlays.BusAmapLineOverlay;
import com.wellano.carfriend_enterprise.regularbus.overlays.BusAmapLoctionOverlay;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TimeRender;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.carfriend_enterprise.view.BoardLocationDialog;
import com.wellano.carfriend_enterprise.view.BoardLocationStopDialog;
import com.wellano.carfriend_enterprise.view.DetailInfoDialog;
import com.wellano.carfriend_enterprise.view.TitleBarView;
import com.wellano.okhttp.AsyRequestData;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BusDetailActivity extends BaseMapActivity implements View.OnClickListener,
        AMap.OnMyLocationChangeListener,
        AMap.OnMarkerClickListener {

    /**
     * Map instance taken from mMapView; set once in initMap and used by every overlay, marker and
     * style call below.
     */
    private AMap aMap;
    private ArrayList<BusLocation> boardLocations;
    private Marker busMarker;
    private MyLocationStyle myLocationStyle;
    private BusAmapLoctionOverlay mBusLocationOverlay;
    /**
     * Draws the line's stations; getLineDetial fills it, and onMarkerClick maps a clicked marker
     * back to a station index through it.
     */
    private BusAmapLineOverlay mBusLineOverlay;
    /**
     * Polling task and its Timer are cancelled together on destroy or on a failed poll, and
     * polling does not restart afterwards, because a cancelled Timer accepts no new tasks.
     */
    private GetBusLocationTask mLocationTask;
    private Timer mTimer;
    private String TAG = "~~~";
    private TitleBarView mTitle;
    SharedPreferences mSharedPreferences;
    private TextView mLocBtn, mStatBtn;
    /**
     * Indicator shown while the current user is authorised to share this bus's location; tapping
     * it opens the stop-authorisation dialog.
     */
    private TextView tv_board;
    private boolean isLocateSelf = false;
    /**
     * Animates busMarker along the latest path; replaced on each new position and destroyed in
     * onDestroy.
     */
    private MovingPointOverlay smoothMarker;
    /**
     * Station list from the last successful getLineDetial reply; onMarkerClick indexes into its
     * ZDS list, so it stays null until that reply arrives.
     */
    private StationListData sld;
    /**
     * Set from the IsRealBus extra; position polling is started only when it is true.
     */
    boolean isRealBus = false;
    /**
     * Organisation id from the stored login data; keeps its empty default when no login is stored,
     * and is used in the station request and the station web page URL.
     */
    private String jgid = "";

    /**
     * Line id from the XLID extra, sent with every request made here.
     */
    private String xlid = "";
    MapView mMapView;
    /**
     * Path buffer reused by readLatLngs; cleared before each rebuild so it holds just the previous
     * and the newest fix.
     */
    private List<LatLng> points;
    /**
     * Last bus position drawn; null until the first fix, and compared against each new fix to skip
     * redundant redraws.
     */
    private LatLng latLng;

    /**
     * Views, login data and map are set up before the Intent is read. The polling task scheduled
     * below runs at once on the Timer thread and reads mSharedPreferences, and getLineDetial draws
     * into the overlays that initMap creates. Without an Intent nothing beyond the empty map is
     * loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_detail);
        mTitle = (TitleBarView) findViewById(R.id.title_bar);
        mLocBtn = (TextView) findViewById(R.id.activity_bus_detail_loc_btn);
        mStatBtn = (TextView) findViewById(R.id.activity_bus_detail_road_status_btn);
        tv_board = (TextView) findViewById(R.id.tv_board);
        Intent data = getIntent();
        initPublicData();
        initTitle();
        mMapView = (MapView) findViewById(R.id.activity_bus_detail_map);
        initMap(savedInstanceState);
        setListener();
        if (data != null) {
            xlid = data.getStringExtra("XLID");
            isRealBus = data.getBooleanExtra("IsRealBus", false);
            xLTitle = data.getStringExtra("xLTitle");
            xLMessage = data.getStringExtra("xLMessage");
            boolean isFail = data.getBooleanExtra("isFail", false);
            isShowBoardDialog = data.getBooleanExtra("isShowBoard", false);
            if (isRealBus) {
                if (mTimer == null) {
                    mTimer = new Timer();
                }
                if (mLocationTask == null)
                    mLocationTask = new GetBusLocationTask();
                // Delay 0 and period 10000 ms: the first poll runs right away, then one runs every
                // 10 seconds until the Timer is cancelled.
                mTimer.schedule(mLocationTask, 0, 10000);

                // The failure title extra may carry a second line id after a semicolon. For
                // example, "Title;L2" gives the dialog title "Title" and the retry target "L2".
                // Without a semicolon the whole extra is the title and the retry id is empty.
                if (isFail) {
                    String title;//登车失败弹窗title
                    final String rXlid;//重新登车
                    if (!TextUtils.isEmpty(xLTitle) && xLTitle.contains(";")) {
                        title = xLTitle.split(";")[0];
                        rXlid = xLTitle.split(";")[1];
                    } else {
                        title = xLTitle;
                        rXlid = "";
                    }
                    new BoardLocationDialog(this).builder()
                            .setIsFail(true)
                            .setMsg(xLMessage)
                            .setTitle(title)
                            .setCanceledOnTouchOutside(true)
                            .setCancelable(true)
                            .setButton("去查看", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Relaunches this same screen for the retry line as a real
                                    // bus, with the board dialog flag set, and finishes this
                                    // instance.
                                    Intent intent = new Intent(BusDetailActivity.this, BusDetailActivity.class);
                                    intent.putExtra("XLID", rXlid);
                                    intent.putExtra("IsRealBus", true);
                                    intent.putExtra("isShowBoard", true);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .show();
                } else {
                    // Shows the boarding prompt only when the stored boardXLID already matches
                    // this line and a title was passed. The screen then stays on until
                    // authorisation is stopped or the activity is destroyed.
                    if (TextUtils.equals(XCBPreference.getString("boardXLID"), xlid))
                        if(!TextUtils.isEmpty(xLTitle)) {
                            tv_board.setVisibility(View.VISIBLE);
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//时刻保持屏幕常亮状态

                            new BoardLocationDialog(this).builder()
                                    .setMsg(xLMessage)
                                    .setTitle(xLTitle)
                                    .setCanceledOnTouchOutside(true)
                                    .setCancelable(true)
                                    .setButton("准备出发", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        }
                }
            }
            // Station data is requested for every launch with an Intent, whether or not it is a
            // real bus.
            getLineDetial();
        }
    }

    /**
     * Reads jgid from the stored login JSON; with no stored login, jgid keeps its empty default.
     */
    private void initPublicData() {
        mSharedPreferences = AppUtils.getSharedPreferences();
        String data = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
        if (data != null && !"".equals(data)) {
            LoginEntity loginData = JsonToEntity.getLogin(data);
            jgid = loginData.getJgid();
        }
    }

    /**
     * mMapView.onCreate must run before getMap. aMap is fetched and styled only once, while the
     * overlays and the location listener are attached on each call.
     */
    void initMap(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }
        mBusLineOverlay = new BusAmapLineOverlay(this, aMap);
        mBusLocationOverlay = new BusAmapLoctionOverlay(this, aMap);
        //移动情况下回调此接口
        aMap.setOnMyLocationChangeListener(this);
    }

    /**
     * Enables the my-location layer with style type 5, the type that the locate button restores.
     * It hides the built-in locate and zoom controls, since locating goes through mLocBtn, and
     * routes marker clicks to onMarkerClick.
     */
    private void setUpMap() {
        if (myLocationStyle == null)
            myLocationStyle = new MyLocationStyle();//定位蓝点类
        myLocationStyle.showMyLocation(true);//显示定位蓝点,处理当前模式
        //定位模式类型 5
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);//换成小蓝点
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏放大缩小按钮
        aMap.setMyLocationEnabled(true);//可触发定位并显示当前位置
        aMap.setOnMarkerClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initTitle() {
        mTitle.setTitleName("线路详情");
        mTitle.setNextName("站点明细");
        mTitle.setNextOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusDetailActivity.this, WebviewActivity.class);
                // The station page URL carries jgid and xlid as query parameters, so an empty jgid
                // gives an empty value in the link.
                intent.putExtra("webview_url", AppPublicData.htmlUrl + "/xuechebu/banche.html?jgid=" + jgid + "&xlid=" + xlid);
                intent.putExtra("webview_title", "站点明细");
                Log.e(TAG, "onClick: " + AppPublicData.htmlUrl + "/xuechebu/banche.html?jgid=" + jgid + "&xlid=" + xlid);
                startActivity(intent);
            }
        });
        //返回按钮的监听
        mTitle.setBackOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.updateTitleShow();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        mLocBtn.setOnClickListener(this);
        mStatBtn.setOnClickListener(this);
        tv_board.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Handles the locate, traffic and board-indicator views registered in setListener.
        switch (v.getId()) {
            case R.id.activity_bus_detail_loc_btn:
                    // 先切换定位模式再恢复，以重新定位到当前位置
                    myLocationStyle.myLocationType(4);
                    aMap.setMyLocationStyle(myLocationStyle);
                myLocationStyle.myLocationType(5);
                aMap.setMyLocationStyle(myLocationStyle);
                break;
            case R.id.activity_bus_detail_road_status_btn:
                // Toggles the traffic layer and sets the button icon to match the new state.
                if (aMap.isTrafficEnabled()) {
                    aMap.setTrafficEnabled(false);
                    mStatBtn.setBackgroundResource(R.drawable.road_status_close_icon);
                } else {
                    aMap.setTrafficEnabled(true);
                    mStatBtn.setBackgroundResource(R.drawable.road_status_open_icon);
                }
                break;
            case R.id.tv_board:
                // Parses SCSJ with seconds to compute the elapsed time shown as Yxsc. If SCSJ is
                // still empty or has no seconds part, parse throws, the catch swallows it and no
                // dialog appears.
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//注意月份是MM
                    Date date = sdf.parse(SCSJ);
                    Date date2 = new Date(System.currentTimeMillis());

                    new BoardLocationStopDialog(this).builder()
                            .setTitle("班车定位")
                            .setXlmc(XLMC)
                            .setScsj(SCSJ)
                            .setYxsc(TimeRender.getTimeDiff(date, date2))
                            .setCanceledOnTouchOutside(true)
                            .setCancelable(true)
                            .setButton("停止班车定位授权", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    stopBoardLocationUpload();
                                }
                            })
                            .show();
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // getBusStationIndex returns -1 for markers it does not know as stations. Returning true
        // in both cases consumes the click, so the map's default marker handling does not run.
        int index = mBusLineOverlay.getBusStationIndex(marker);
        if (index == -1) {
            return true;
        }
        // The index is taken to line up with sld.getZDS(), the same list the overlay was built
        // from in getLineDetial.
        StationDetail sd = sld.getZDS().get(index);
        new DetailInfoDialog(this, null).builder()
                .setCanceledOnTouchOutside(true)
                .setStop(sd.getZDMC())
                .setStopStation(sd.getZDMS())
                .setStationTime(sd.getZDSJ())
                .setHeadImgWithUrl(sd.getZPDZ()).show();


        return true;
    }

    @Override
    protected void onPause() {
        // MapView needs the activity's pause and resume forwarded to it.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the moving overlay before disabling location and destroying the map view. Polling
        // is then cancelled so no new poll starts, and the keep-screen-on flag is cleared last.
        if (smoothMarker != null)
            smoothMarker.destroy();
        aMap.setMyLocationEnabled(false);
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mLocationTask != null) {
            mLocationTask.cancel();
        }
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 停止上传班车定位授权
     */
    private void stopBoardLocationUpload() {
        // The progress dialog is closed first in both callbacks, so it is always dismissed once a
        // reply or failure arrives.
        PromtTools.showProgressDialog(this);
        String url = AppPublicData.carTimeUrl + "xcbapi/busLine/unScanBoard";
        Map<String, String> params = new HashMap<>();
        // Sends the line stored in boardXLID, which need not be this screen's xlid.
        params.put("xlid", XCBPreference.getString("boardXLID"));
        AsyRequestData.get(url, params, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String data) {
                PromtTools.closeProgressDialog();
                try {
                    JSONObject obj = new JSONObject(data);
                    String code = obj.getString("code");
                    String message = obj.getString("message");
                    String data2 = obj.getString("data");
                    // On code "0" the authorisation state is reset everywhere it is mirrored: the
                    // preference, listeners of the "stopBoard" EventBus message, the indicator and
                    // the screen-on flag. The reply's data field is shown as the toast text.
                    if (TextUtils.equals(code, "0")) {
                        XCBPreference.setString("boardXLID", "");
                        EventBus.getDefault().post("stopBoard");
                        tv_board.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        PromtTools.showToast(BusDetailActivity.this, data2);
                    } else {
                        PromtTools.showToast(BusDetailActivity.this, message);
                    }

                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(String errorInfo) {
                PromtTools.closeProgressDialog();
                PromtTools.showToast(BusDetailActivity.this, errorInfo);
            }
        });
    }

    /**
     * 获取服务器班车位置
     */
    private void getBusLocation(String jgid) {
        Map<String, String> params = new HashMap<String, String>();
        String url = AppPublicData.httpxcbUrl + "/api/jxbc/GetPosition";
        params.put("Jgid", jgid);
        params.put("Xlid", xlid);
        OkHttpUtils.post().url(url).params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                // Connectivity failures are recognised by the exception class name containing
                // NetworkException and get a fixed message; other errors show the exception text.
                if (e != null && e.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(BusDetailActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(BusDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
                // Any request failure ends polling for the life of this activity.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (mLocationTask != null) {
                    mLocationTask.cancel();
                }

            }


            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jObject;
                    String code, message, data;
                    try {
                        jObject = new JSONObject(response);
                        code = jObject.getString("code");
                        message = jObject.getString("message");
                        data = jObject.getString("data");
                        if (code.equals("0")) {
                            Gson mGson = new Gson();
                            ArrayList<BusLocation> mLocations = mGson.fromJson(data, new TypeToken<ArrayList<BusLocation>>() {
                            }.getType());
                            // A reply continues only when its first entry has both coordinates.
                            // The marker always follows that first entry, while the loop looks
                            // through every entry for the current user's own record.
                            if (mLocations.size() > 0 && !TextUtils.isEmpty(mLocations.get(0).getLAT()) && !TextUtils.isEmpty(mLocations.get(0).getLNG())) {
                                for (int i = 0; i < mLocations.size(); i++) {
                                    // An entry belongs to the current user when its BCCH equals
                                    // the user id. SFSQ "1" means authorised, which records this
                                    // line as the boarded one.
                                    if (TextUtils.equals(XCBPreference.getUserId(), mLocations.get(i).getBCCH())) {
                                        if (TextUtils.equals(mLocations.get(i).getSFSQ(), "1")) {
                                            tv_board.setVisibility(View.VISIBLE);
                                            XCBPreference.setString("boardXLID", xlid);
                                        } else {
                                            tv_board.setVisibility(View.GONE);
                                            // When authorisation is gone but a line was still
                                            // stored, the same local teardown as in
                                            // stopBoardLocationUpload runs, without the server
                                            // call. The preference is cleared either way.
                                            if (!TextUtils.isEmpty(XCBPreference.getString("boardXLID"))) {
                                                //未授权时停止班车定位的上传
                                                EventBus.getDefault().post("stopBoard");
                                                tv_board.setVisibility(View.GONE);
                                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                            }
                                            XCBPreference.setString("boardXLID", "");
                                        }
                                        // Start time and line name from the user's entry feed the
                                        // text of both stop dialogs.
                                        SCSJ = mLocations.get(i).getSCSJ();
                                        XLMC = mLocations.get(i).getXLMC();

                                        // The stop dialog requested by the isShowBoard extra is
                                        // shown at most once per activity, on the first poll that
                                        // finds the user's entry and parses SCSJ. A parse failure
                                        // leaves isShowBoarded false, so a later poll tries again.
                                        if (isShowBoardDialog && !isShowBoarded) {
                                            try {
                                                // Parses to minute precision; any text after the
                                                // minutes is not required here.
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");//注意月份是MM
                                                Date date = sdf.parse(SCSJ);
                                                Date date2 = new Date(System.currentTimeMillis());

                                                new BoardLocationStopDialog(BusDetailActivity.this).builder()
                                                        .setXlmc(XLMC)
                                                        .setScsj(SCSJ)
                                                        .setTitle("班车定位")
                                                        .setYxsc(TimeRender.getTimeDiff(date, date2))
                                                        .setCanceledOnTouchOutside(true)
                                                        .setCancelable(true)
                                                        .setButton("停止班车定位授权", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                stopBoardLocationUpload();
                                                            }
                                                        })
                                                        .show();
                                                isShowBoarded = true;
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                                moveToPoint(mLocations);
                            }
                        } else {
                            // A non-zero code shows the server message in an alert that cannot be
                            // cancelled, and stops polling.
                            new AlertDialog(BusDetailActivity.this).builder().setCancelable(false).setMsg(message)
                                    .setPositiveButton("确定", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            if (mLocationTask != null) {
                                mLocationTask.cancel();
                            }
                        }

                    } catch (JSONException e) {
                        // Unparsable JSON also ends polling.
                        e.printStackTrace();
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        if (mLocationTask != null) {
                            mLocationTask.cancel();
                        }
                    }
                }

            }
        });
    }

    /**
     * 获取班车定位
     */
    private void getBancheGps() {
        Map<String, String> params = new HashMap<String, String>();
        // Signed position request used for one organisation id; it updates only the marker.
        String url = XCBPreference.getJiaXiaoHttps() + "/banche/getBancheGps";
        params.put("lineId", TrainCarUtils.encryptAES3(xlid));
        params.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
        params.put("ts", System.currentTimeMillis() + "");
        // The sign is computed from lineId, v and ts already in the map, so it has to be put last;
        // adding or changing params after this line changes what the server sees against the
        // signature. v falls back to "0" when no version is stored.
        params.put("sign", SignUtil.getSHA(params));

        OkHttpUtils.get().url(url).params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                if (e != null && e.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(BusDetailActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(BusDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (mLocationTask != null) {
                    mLocationTask.cancel();
                }

            }


            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jObject;
                    String code, message, data;
                    try {
                        jObject = new JSONObject(response);
                        code = jObject.getString("code");
                        message = jObject.getString("message");
                        data = jObject.getString("data");
                        if (code.equals("0")) {
                            Gson mGson = new Gson();
                            ArrayList<BusLocation> mLocations = mGson.fromJson(data, new TypeToken<ArrayList<BusLocation>>() {
                            }.getType());
                            // Same first-entry check as getBusLocation, but with no authorisation
                            // or dialog handling.
                            if (mLocations.size() > 0 && !TextUtils.isEmpty(mLocations.get(0).getLAT()) && !TextUtils.isEmpty(mLocations.get(0).getLNG())) {
                                moveToPoint(mLocations);
                            }
                        } else {
                            // As in getBusLocation, a non-zero code shows the message and stops
                            // polling.
                            new AlertDialog(BusDetailActivity.this).builder().setCancelable(false).setMsg(message)
                                    .setPositiveButton("确定", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            if (mLocationTask != null) {
                                mLocationTask.cancel();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparsable JSON stops polling here too.
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        if (mLocationTask != null) {
                            mLocationTask.cancel();
                        }
                    }
                }

            }
        });
    }

    /**
     * 获取线路站点数据
     */
    private void getLineDetial() {
        String mUserData = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
        // Stations are requested only when login data is stored; Xlid and jgid go as POST params.
        if (!TextUtils.isEmpty(mUserData)) {
            String url = AppPublicData.httpxcbUrl + "/api/jxbc/GetBCZDListByXLID";
            Map<String, String> params = new HashMap<>(2);
            params.put("Xlid", xlid);
            params.put("jgid", jgid);
            OkHttpUtils.post().url(url).params(params).build().execute(new Callback<String>() {
                @Override
                public String parseNetworkResponse(Response response, int id) throws Exception {
                    return response.body().string();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Unlike the position calls, a failure here only shows a toast and leaves
                    // polling running.
                    Log.d("ErrorRequest", "onError: " + e.getMessage());
                    if (e != null && e.getClass().toString().contains("NetworkException")) {
                        Toast.makeText(BusDetailActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(BusDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            String code = jObject.getString("code");
                            String message = jObject.getString("message");
                            String data = jObject.getString("data");
                            if (code.equals("0")) {
                                Gson gson = new Gson();
                                // Replaces any earlier station list, which onMarkerClick reads
                                // from.
                                sld = gson.fromJson(data, StationListData.class);
                                // When there are stations, they are handed to the overlay, drawn,
                                // and the camera is zoomed to fit them. An empty list or a
                                // non-zero code only sets isLocateSelf.
                                if (sld.getZDS().size() > 0) {
                                    mBusLineOverlay.setData(sld);
                                    mBusLineOverlay.addToMap();
                                    mBusLineOverlay.zoomToSpan();
                                } else {
                                    isLocateSelf = true;
                                }
                            } else {
                                isLocateSelf = true;
                            }
                        } catch (JSONException e) {
                            // A malformed reply is logged and leaves the map without stations.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 轨迹移动
     */
    private void moveToPoint(ArrayList<BusLocation> mBusLocations) {
        // On the first fix, latLng is seeded with it, so readLatLngs builds a path of two equal
        // points and the marker appears in place. A later fix whose coordinates exactly equal
        // latLng returns early and leaves the current marker and animation untouched.
        if (latLng == null) {
            latLng = new LatLng(Double.valueOf(mBusLocations.get(0).getLAT()), Double.valueOf(mBusLocations.get(0).getLNG()));
        } else if (latLng.latitude == Double.valueOf(mBusLocations.get(0).getLAT()) && latLng.longitude == Double.valueOf(mBusLocations.get(0).getLNG())) {
            return;
        }

        // The old marker and path are discarded before rebuilding. points must be empty before
        // readLatLngs appends, or the path would keep older fixes.
        if (busMarker != null)
            busMarker.remove();
        if (points != null) {
            points.clear();
        }
        List<LatLng> readLatLngs = readLatLngs(mBusLocations);

        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(readLatLngs.get(0));
        b.include(readLatLngs.get(readLatLngs.size() - 1));

        // Anchor (0.5, 0.5) centres the icon on its coordinate; setToTop keeps the bus above other
        // markers.
        busMarker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_icon4))
                .anchor(0.5f, 0.5f));
        busMarker.setToTop();//置顶布局

        // The previous overlay is destroyed before a new MovingPointOverlay is built, since its
        // marker was just removed.
        if (smoothMarker != null)
            smoothMarker.destroy();
        smoothMarker = new MovingPointOverlay(aMap, busMarker);

        // Snaps the path start to the previous position. calShortestDistancePoint returns the
        // index and point on the path nearest drivePoint. For path [A, B] with drivePoint A, that
        // index is 0, so A replaces itself, the sublist is [A, B] and the marker slides from A to
        // B.
        LatLng drivePoint = readLatLngs.get(0);
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(readLatLngs, drivePoint);
        readLatLngs.set(pair.first, drivePoint);
        List<LatLng> subList = readLatLngs.subList(pair.first, readLatLngs.size());
        smoothMarker.setPoints(subList);
        smoothMarker.setTotalDuration(3);
        smoothMarker.startSmoothMove();
    }

    /**
     * Appends the previous fix and then the newest one, and advances latLng to the newest. For
     * example, previous (30.0, 120.0) and new (30.1, 120.1) give exactly those two points. This
     * relies on moveToPoint having cleared points first.
     */
    private List<LatLng> readLatLngs(ArrayList<BusLocation> mBusLocations) {
        if (points == null) {
            points = new ArrayList<LatLng>();
        }
        points.add(latLng);
        LatLng Point = new LatLng(Double.valueOf(mBusLocations.get(0).getLAT()), Double.valueOf(mBusLocations.get(0).getLNG()));
        points.add(Point);
        latLng = Point;
        return points;
    }

    /**
     * Title and message extras from the launching Intent, used by the boarding dialogs in
     * onCreate.
     */
    private String xLTitle = "", xLMessage = "";
    /**
     * Start time and line name of the user's entry from the latest getBusLocation reply. They are
     * empty until then, so the indicator's dialog is not built before a poll fills SCSJ.
     */
    private String SCSJ="",XLMC="";
    /**
     * Set from the isShowBoard extra; getBusLocation shows the dialog once when this is true.
     */
    private boolean isShowBoardDialog = false;//是否显示班车定位停止对话框
    private boolean isShowBoarded = false;//班车定位停止对话框是否已经显示

    /**
     * Required by the listener registered in initMap; position changes are not acted on here.
     */
    @Override
    public void onMyLocationChange(Location location) {

    }

    /**
     * Runs on the Timer's background thread every 10 seconds and only starts a request. It
     * re-reads the stored login data on each tick, and empty login data skips that tick.
     */
    class GetBusLocationTask extends TimerTask {

        @Override
        public void run() {
            String mUserData = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
            if (TextUtils.isEmpty(mUserData)) {
                return;
            }
            LoginEntity loginData = JsonToEntity.getLogin(mUserData);
            // The exact organisation id "112001" goes to the signed getBancheGps endpoint; every
            // other id uses getBusLocation with that id.
            if (TextUtils.equals(loginData.getJgid(), "112001"))
            {
                getBancheGps();
            } else {
                getBusLocation(loginData.getJgid());
            }

        }

    }

}
