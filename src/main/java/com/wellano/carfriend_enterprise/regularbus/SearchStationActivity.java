/*
 * Lets the user find bus stations near their own location or near a searched place, and bind one
 * of them to their account. The first location fix, or the first hit of a place search, becomes
 * the shared center field. getStationsWithBound copies that center and the chosen radius into form
 * fields, and getStationWithBound posts them to the station list endpoint. The reply fills
 * stationData, which the overlay draws. Marker taps index back into that same list to open a
 * detail dialog whose bind action posts the station id. The radius choice is static, so it carries
 * over to later instances of this screen.
 */
package com.wellano.carfriend_enterprise.regularbus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.wellano.carfriend_enterprise.ActivateActivity;
import com.wellano.carfriend_enterprise.LoginActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.Station4BoundData;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.regularbus.overlays.BusAmapBoundOverlay;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.carfriend_enterprise.view.ClickRadioGroup;
import com.wellano.carfriend_enterprise.view.DetailInfoDialog;
import com.wellano.carfriend_enterprise.view.TitleBarView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.builder.PostFormBuilder;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchStationActivity extends BaseMapActivity implements
        OnClickListener, AMap.OnMyLocationChangeListener,
        AMap.OnMarkerClickListener,
        PoiSearch.OnPoiSearchListener {
    /**
     * Index of the chosen radius: 0 for 3 km, 1 for 5 km, 2 for 10 km, or -1 if nothing has been
     * picked. It is static, so it outlives the activity. It is also the index into mGroupIds.
     */
    private static int mSelectedScale = -1;
    private AMap aMap;
    private TitleBarView mTitle;
    private EditText mAutoEdit;
    private ImageView ivDelete;
    private TextView btnSearch;
    private PoiSearch.Query query;
    private PoiResult result;
    private PoiSearch poiSearch;

    MapView mMapView;
    private MyLocationStyle myLocationStyle;
    private boolean isLocateSelf = false;
    private boolean isFirstLoc = true;
    private BusAmapBoundOverlay mBusStationOverlay;
    private TextView mLocationBtn, mStatBtn;
    private String mCity;
    private LatLng center;
    List<Station4BoundData> stationData;
    SharedPreferences mSharedPreferences;
    private String jgid = "";
    private String zdid = "";
    private String empid;
    private String TAG = "~~~~";
    /**
     * Radius in meters, derived when the instance is built from the static choice. For example,
     * mSelectedScale 1 gives 5000, and -1 or 0 gives 3000.
     */
    private int mScale = mSelectedScale == 2 ? 10000 : (mSelectedScale == 1 ? 5000 : 3000);
    /**
     * Radio button ids ordered to match mSelectedScale, so mGroupIds[1] is the 5 km button.
     */
    private int[] mGroupIds = new int[]{R.id.scale_3, R.id.scale_5, R.id.scale_10};

    /**
     * Form values for the last station query, kept as strings. Bdjd holds longitude and Bdwd holds
     * latitude.
     */
    private String Bdjd = "";
    private String Bdwd = "";
    private String Range = "";

    /**
     * Views are looked up before the init steps that use them. initPublicData runs before the map
     * exists so that empid and jgid are ready when the first location fix triggers a query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_station);
        mTitle = (TitleBarView) findViewById(R.id.title_bar);
        mAutoEdit = (EditText) findViewById(R.id.search_et_input);
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);
        btnSearch = (TextView) findViewById(R.id.search_btn_goto);
        mLocationBtn = (TextView) findViewById(R.id.activity_search_station_loc_btn);
        mStatBtn = (TextView) findViewById(R.id.activity_search_station_road_status_btn);

        initPublicData();
        initTitle();
        mMapView = (MapView) findViewById(R.id.activity_search_station_mapview);

        initMap(savedInstanceState);

        initPoiSearch();

        initSearchFrame();
        setListener();
    }

    /**
     * Starts an asynchronous place search for the box text, first page only, with the result
     * arriving in onPoiSearched. It does nothing when the box is empty, which is the case on its
     * onCreate call unless text was restored.
     */
    private void initPoiSearch() {
        if (!TextUtils.isEmpty(mAutoEdit.getText().toString())) {
            query = new PoiSearch.Query(mAutoEdit.getText().toString(), "", "北京");
            query.setPageNum(0);//设置查询第一页
            try {
                poiSearch = new PoiSearch(this, query);
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.searchPOIAsyn();
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the stored login JSON. Only when it is present are empid and jgid taken from it.
     * Otherwise empid stays null and jgid stays empty, which later blocks binding and is sent
     * as-is in station queries.
     */
    private void initPublicData() {
        mSharedPreferences = AppUtils.getSharedPreferences();
        String loginData = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
        if (loginData != null && !"".equals(loginData)) {
            LoginEntity entity = JsonToEntity.getLogin(loginData);
            empid = entity.getEmpId();
            jgid = entity.getJgid();
        }
    }

    /**
     * MapView.onCreate must receive the saved state before getMap is called. The overlay is built
     * only after aMap exists because it draws onto that map.
     */
    private void initMap(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }
        mBusStationOverlay = new BusAmapBoundOverlay(this, aMap);
        aMap.setOnMyLocationChangeListener(this);
    }

    /**
     * Enables the location layer with the default locate button and zoom controls hidden. Marker
     * taps are routed to onMarkerClick.
     */
    private void setUpMap() {
        if (myLocationStyle == null) {
            myLocationStyle = new MyLocationStyle();
        }
        myLocationStyle.showMyLocation(true);
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏缩放按钮
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        aMap.setOnMarkerClickListener(this);

    }

    /**
     * The title bar's extra button opens the radius picker popup.
     */
    private void initTitle() {
        mTitle.setTitleName("查询站点");
        mTitle.setBackOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setNext3OnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });
        mTitle.setNextImage(R.drawable.plus);
        mTitle.updateTitleShow();
    }

    /**
     * Both the search button and the keyboard search action refuse empty text with a warning.
     * Otherwise they show a progress dialog that onPoiSearched closes.
     */
    private void initSearchFrame() {
        btnSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SearchStationActivity.this.mAutoEdit.getText().toString().isEmpty()) {
                    PromtTools.showToast(getApplicationContext(), "搜索内容不能为空！");
                    Toast.makeText(getApplicationContext(), "搜索内容不能为空！", Toast.LENGTH_LONG).show();
                    return;
                }
                PromtTools.showProgressDialog(SearchStationActivity.this, "正在努力搜索中...", true);
                initPoiSearch();
            }
        });
        mAutoEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Any other editor action is still consumed, because true is returned below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (SearchStationActivity.this.mAutoEdit.getText().toString().isEmpty()) {
                        PromtTools.showToast(getApplicationContext(), "搜索内容不能为空！");
                        Toast.makeText(getApplicationContext(), "搜索内容不能为空！", Toast.LENGTH_LONG).show();
                        return true;
                    }
                    PromtTools.showProgressDialog(SearchStationActivity.this, "正在努力搜索中...", true);
                    initPoiSearch();
                }
                return true;
            }
        });
        ivDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!SearchStationActivity.this.mAutoEdit.getText().toString().isEmpty()) {
                    SearchStationActivity.this.mAutoEdit.setText("");
                }
            }
        });
        // The clear icon is shown only while the box has text.
        mAutoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(s)) {
                    SearchStationActivity.this.ivDelete.setVisibility(View.VISIBLE);
                } else {
                    SearchStationActivity.this.ivDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // When the box loses focus, the soft keyboard is hidden through hideInputMethod.
        mAutoEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (v instanceof EditText) {
                        EditText et = (EditText) v;
                        SearchStationActivity.this.hideInputMethod(et);
                    }
                }
            }
        });
    }

    private void setListener() {
        mLocationBtn.setOnClickListener(this);
        mStatBtn.setOnClickListener(this);
    }

    /**
     * Handles the two map buttons registered in setListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_station_loc_btn:
                // The style is applied with type 4 and then again with type 5, so the location
                // layer is re-applied once before returning to the type set in setUpMap.
                myLocationStyle.myLocationType(4);
                aMap.setMyLocationStyle(myLocationStyle);
                myLocationStyle.myLocationType(5);
                aMap.setMyLocationStyle(myLocationStyle);
                break;
            case R.id.activity_search_station_road_status_btn:

                // Toggles the traffic layer and swaps the button icon to match the new state.
                if (aMap.isTrafficEnabled()) {
                    aMap.setTrafficEnabled(false);
                    mStatBtn.setBackgroundResource(R.drawable.road_status_close_icon);
                } else {
                    aMap.setTrafficEnabled(true);
                    mStatBtn.setBackgroundResource(R.drawable.road_status_open_icon);
                }
                break;
        }
    }

    /**
     * Builds a new popup each time. If a radius was chosen before, it is preselected through
     * mGroupIds.
     */
    private void showPopWindow() {

        final PopupWindow pop = new PopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.pop_select_scale, null);

        ClickRadioGroup group = (ClickRadioGroup) view.findViewById(R.id.pop_select_scale_rg);
        if (mSelectedScale != -1) {
            group.check(mGroupIds[mSelectedScale]);
            group.setClick(mGroupIds[mSelectedScale]);
        }
        // Each choice stores both the index and the meter value, then re-queries around the
        // current center if one is known. Only the 3 km branch opens a progress dialog first.
        group.setOnItemClickListener(new ClickRadioGroup.OnItemClickListener() {
            @Override
            public void onItemClick(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.scale_3:
                        mSelectedScale = 0;
                        mScale = 3000;
                        if (center != null) {
                            PromtTools.showProgressDialog(SearchStationActivity.this, "正在努力搜索中...", true);
                            getStationsWithBound(center.latitude, center.longitude);
                        }
                        pop.dismiss();
                        break;
                    case R.id.scale_5:
                        mSelectedScale = 1;
                        mScale = 5000;
                        if (center != null)
                            getStationsWithBound(center.latitude, center.longitude);
                        pop.dismiss();
                        break;
                    case R.id.scale_10:
                        mSelectedScale = 2;
                        mScale = 10000;
                        if (center != null)
                            getStationsWithBound(center.latitude, center.longitude);
                        pop.dismiss();
                        break;
                }
            }
        });

        pop.setContentView(view);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_select_bg));
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // Anchored below the title bar's image button and shifted down by 10 dp converted to
        // pixels.
        pop.showAsDropDown(mTitle.getBtnNextImage(), 0, DeviceUtils.dip2px(this, 10));
    }

    /**
     * The map view must get the activity lifecycle calls forwarded to it.
     */
    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * The location layer is turned off before the map view is destroyed and released.
     */
    @Override
    protected void onDestroy() {
        aMap.setMyLocationEnabled(false);
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroy();
    }

    /**
     * overlay index -1 means the marker is not a station, so the tap is consumed with no dialog. A
     * marker whose title equals the first search hit is treated as the place marker and only shows
     * its info window. Any other index is read from stationData, which must still be the list the
     * overlay was given.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {

        final int index = mBusStationOverlay.getBusStationIndex(marker);
        if (index == -1)
            return true;
        if (result != null && result.getPois().size() > 0) {
            if (TextUtils.equals(result.getPois().get(0).getTitle(), marker.getTitle())) {
                marker.showInfoWindow();
                return true;
            }
        }

        // The station is captured so that the bind callback acts on the station that was tapped,
        // even if the list is reloaded later.
        final Station4BoundData sbd = stationData.get(index);
        final DetailInfoDialog dialog = new DetailInfoDialog(this, null)
                .builder()
                .setCanceledOnTouchOutside(true)
                .setStop(sbd.getZDMC())
                .setStopStation(sbd.getZDMS())
                .setHeadImgWithUrl(sbd.getZPDZ())
                .addContentItems(sbd.getJGXLS());
        // 为按钮设置点击监听
        dialog.setOnBindStationListener(new DetailInfoDialog.OnBindStationListener() {
            @Override
            public void bindStation() {
                zdid = sbd.getZDID();
                if (TextUtils.isEmpty(empid)) {
                    new AlertDialog(SearchStationActivity.this).builder()
                            .setMsg("请先登录账号,然后再操作此功能")
                            .setPositiveButton("去登录", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(SearchStationActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else if (TextUtils.isEmpty(jgid)) {
                    new AlertDialog(SearchStationActivity.this).builder()
                            .setMsg("请先绑定驾校,然后再操作此功能")
                            .setPositiveButton("去绑定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(SearchStationActivity.this, ActivateActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {
                    // The bind request sends the user id from XCBPreference, not empid, together
                    // with the station id.
                    String url = AppPublicData.httpxcbUrl + "/api/jxbc/BindBCZD";
                    Map<String, String> params = new HashMap<String, String>(2);
                    params.put("userid", XCBPreference.getUserId());
                    params.put("zdid", zdid);

                    PostFormBuilder postFormBuilder = OkHttpUtils.post();
                    postFormBuilder.url(url).params(params).build()
                            .execute(new Callback<String>() {
                                @Override
                                public String parseNetworkResponse(Response response, int id) throws Exception {
                                    return response.body().string();
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d("ErrorRequest", "onError: " + e.getMessage());
                                    PromtTools.closeProgressDialog();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    PromtTools.closeProgressDialog();
                                    if (!TextUtils.isEmpty(response)) {
                                        try {
                                            JSONObject jb = new JSONObject(response);
                                            String returnCode = jb.getString("code");
                                            String message = jb.getString("message");
                                            PromtTools.showToast(getApplicationContext(), message);
                                            // On code 0 the local station and the open dialog are
                                            // both marked bound. An event bus message also tells
                                            // other screens to refresh.
                                            if (returnCode.equals("0")) {
                                                stationData.get(index).setSFBD("1");
                                                dialog.setBindText("1");
                                                EventBus.getDefault().post("updateBusService");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                }
            }
        }, sbd.getSFBD());
        dialog.show();
        return true;
    }

    /**
     * Only the first fix is used, while center is still null. After that, including after a search
     * sets center, location changes start no queries.
     */
    @Override
    public void onMyLocationChange(Location location) {
        if (center == null) {
            center = new LatLng(location.getLatitude(), location.getLongitude());
            getStationsWithBound(center.latitude, center.longitude);
        }
    }

    /**
     * Only result code 1000 with at least one place is used. The first place becomes both the new
     * center and the result that the overlay and marker taps compare against. Every other outcome
     * shows a not-found toast.
     */
    @Override
    public void onPoiSearched(PoiResult result, int resultCode) {
        PromtTools.closeProgressDialog();
        if (resultCode == 1000) {
            if (result != null && result.getQuery() != null
                    && result.getPois() != null && result.getPois().size() > 0) {
                this.result = result;
                center = new LatLng(this.result.getPois().get(0).getLatLonPoint().getLatitude(),
                        this.result.getPois().get(0).getLatLonPoint().getLongitude());
                getStationsWithBound(center.latitude, center.longitude);
            } else {
                PromtTools.showToast(getApplicationContext(), "没有找到您要搜索的位置！");
            }
        } else {
            PromtTools.showToast(getApplicationContext(), "没有找到您要搜索的位置！");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
    }

    /**
     * A coordinate exactly equal to 0 is treated as missing and no query is sent. Example: lat
     * 39.9, lng 116.4 with mScale 5000 gives Bdjd "116.4", Bdwd "39.9" and Range "5000".
     */
    private void getStationsWithBound(double lat, double lng) {
        if (lat != 0 && lng != 0) {
            Bdjd = "" + lng;
            Bdwd = "" + lat;
            Range = "" + mScale;
            getStationWithBound();
        } else {
            Log.d(TAG, "getStationsWithBound: 经纬度为空");
        }
    }

    /**
     * Posts the stored center and radius along with the employee and organization ids. The reply
     * replaces stationData.
     */
    private void getStationWithBound() {
        String url = AppPublicData.httpxcbUrl + "/api/jxbc/GetBCZDList";
        HashMap<String, String> params = new HashMap<String, String>(5);
        params.put("Userid", empid);
        params.put("Jgid", jgid);
        params.put("Bdjd", Bdjd);
        params.put("Bdwd", Bdwd);
        params.put("Range", Range);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(url).params(params).build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        PromtTools.closeProgressDialog();
                        // Errors whose class name contains NetworkException get a network message.
                        // Anything else shows the exception text.
                        if (e != null && e.getClass().toString().contains("NetworkException")) {
                            Toast.makeText(SearchStationActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SearchStationActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PromtTools.closeProgressDialog();
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                PromtTools.closeProgressDialog();
                                JSONObject root = new JSONObject(response);
                                String returnCode = root.getString("code");
                                String message = root.getString("message");
                                String data = root.getString("data");
                                // Only code 0 is parsed. Any other code just shows the server
                                // message and leaves the map and stationData as they were.
                                if (returnCode.equals("0")) {
                                    Gson gson = new Gson();
                                    Log.d(TAG, "processData: 查询结果" + response);
                                    stationData = gson.fromJson(data, new TypeToken<List<Station4BoundData>>() {
                                    }.getType());
                                    if (stationData.size() > 0) {
                                        // The map is cleared before the overlay redraws, so
                                        // markers from the previous query and search disappear.
                                        // The last search result is passed along so its place
                                        // marker is drawn with the stations.
                                        aMap.clear();
                                        if (result != null)
                                            mBusStationOverlay.setData(stationData, result);
                                        else
                                            mBusStationOverlay.setData(stationData, null);
                                        mBusStationOverlay.addToMap();
                                        mBusStationOverlay.zoomToSpan();
                                    } else {
                                        // With no stations the map is still cleared. The searched
                                        // place alone is redrawn only if a search has succeeded.
                                        aMap.clear();
                                        PromtTools.showToast(getApplicationContext(), "您所查找的地点附近没有找到班车站点，您可以扩大搜索范围再试试");
                                        if (result != null) {
                                            mBusStationOverlay.setData(null, result);
                                            mBusStationOverlay.addToMap();
                                            mBusStationOverlay.zoomToSpan();
                                        }
                                    }
                                } else {
                                    PromtTools.showToast(getApplicationContext(), message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Hides the keyboard for the given box using its window token.
     */
    private void hideInputMethod(EditText et) {
        Context ctx = getApplicationContext();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * On a finger down, the keyboard is hidden when an EditText has focus and the touch lands
     * outside it. Normal dispatch then continues. Other events go to the window first and fall
     * back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Compares the touch point with the view's on-screen box. Example: a box at left 20, top 100,
     * size 300 by 50 spans x 20 to 320 and y 100 to 150, so a touch at y 200 returns true. Views
     * that are null or not EditText return false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0];
            int top = l[1];
            Log.d(TAG, "getLocationOnScreen(): left = " + l[0] + "  top=" + l[1]);
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() < left || event.getX() > right
                    || event.getY() < top || event.getY() > bottom) {
                // 点击位置在输入框之外，需要隐藏软键盘
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
