/*
 * Lets the user choose a location on an AMap map and returns it to whoever listens on EventBus. A
 * choice can come from tapping the map, tapping a map POI, a keyword POI search typed into the
 * box, or the first location fix. Each path writes the shared fields point and address and
 * replaces the single marker poiMark. Map taps and the first fix fill address later, through an
 * async reverse geocode that lands in onRegeocodeSearched. The confirm action posts
 * "GETLOCATION,address,lat,lng" and closes the screen, but only once both fields are set.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.utils.PromtTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaomingMap extends BaseActivity implements AMap.OnMyLocationChangeListener, AMap.OnMarkerClickListener,
        PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnPOIClickListener, View.OnClickListener {

    MapView mMapView;
    private AMap aMap;
    /**
     * 当前坐标
     */
    private Marker poiMark;
    /**
     * Coordinates of the current choice. This stays null until a fix, tap or search sets it, and
     * onMyLocationChange only writes it while it is still null.
     */
    LatLng point;

    /**
     * Text of the current choice. A map tap clears it until the reverse geocode returns, so
     * confirming in that window shows the "select a position" toast.
     */
    String address;//当前位置

    private String city = "北京";
    private EditText mAutoEdit;
    private ListView listView;
    private ImageView ivDelete;
    private TextView mLocationBtn, mStatBtn,btnSearch;
    /**
     * Read in onPoiSearched. With 1, the results fill the suggestion list and the first title
     * becomes address. With 0, the marker is only moved to the first hit.
     */
    private int searchType = 0;//0 代表确认搜索  1代表提示搜索
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private PoiResult result;
    private List<String> suggest;
    private ArrayAdapter<String> sugAdapter = null;

    private GeocodeSearch geocoderSearch;
    private MyLocationStyle myLocationStyle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_station);
        mAutoEdit = (EditText) findViewById(R.id.search_et_input);
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);
        btnSearch = (TextView) findViewById(R.id.search_btn_goto);
        mLocationBtn = (TextView) findViewById(R.id.activity_search_station_loc_btn);
        mStatBtn = (TextView) findViewById(R.id.activity_search_station_road_status_btn);
        listView = (ListView) findViewById(R.id.search_list);
        updateTitle();
        mMapView = (MapView) findViewById(R.id.activity_search_station_mapview);
        initMap(savedInstanceState);
        // With an empty argument this starts nothing on a fresh screen, because initPoiSearch
        // checks the edit box text rather than its argument.
        initPoiSearch("");
        setListener();
    }

    public void updateTitle() {
        titleBarNextAndBack();
        titleBar.setBackName("选择位置");
        titleBar.setShowNext(true);
        titleBar.setNextName("确定");
        titleBar.updateTitleShow();
    }

    private void initPoiSearch(String address) {
        //搜索定位
        if (!TextUtils.isEmpty(mAutoEdit.getText().toString())) {
            query = new PoiSearch.Query(address, "", "北京");
            query.setPageNum(0);
            try {
                poiSearch = new PoiSearch(this, query);
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.searchPOIAsyn();
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }

    }


    private void initMap(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        // The AMap instance is fetched and styled only once per activity instance. The listeners
        // below are re-set on every call.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }
        aMap.setOnMyLocationChangeListener(this);
        try {
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        if (myLocationStyle == null) {
            myLocationStyle = new MyLocationStyle();
        }
        myLocationStyle.showMyLocation(true);
        // The same numeric mode is restored by the locate button after it briefly switches to mode
        // 4.
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
        // The built-in location and zoom buttons are hidden; this screen's own locate button
        // stands in for the location control.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setOnPOIClickListener(this);
        aMap.setOnMarkerClickListener(this);

    }

    public void getAddress(final LatLonPoint latLonPoint) {
        // The result comes back asynchronously in onRegeocodeSearched. Only address is changed
        // there; point is already set by the caller.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");// 第一个参数表示经纬度点，第二个参数表示范围，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true marks the marker click as handled, so the map's default marker handling
        // is skipped.
        return true;
    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
        // 1000 is the AMap services success code. On any other code or a missing formatted
        // address, address keeps its previous value.
        if (rcode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                address = result.getRegeocodeAddress().getFormatAddress();
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }


    private void setListener() {
        btnSearch.setOnClickListener(this);
        mLocationBtn.setOnClickListener(this);
        mStatBtn.setOnClickListener(this);
        //监听地图点击
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng lng) {
                // A tap moves the marker and clears address immediately. The confirm button then
                // stays blocked until the geocode for these coordinates fills address again.
                double latitude = lng.latitude;
                double longitude = lng.longitude;
                if (poiMark != null) {
                    poiMark.remove();
                }
                point = new LatLng(latitude, longitude);
                MarkerOptions options = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.
                        fromResource(R.drawable.icon_gcoding));//设置图标样式
                poiMark = aMap.addMarker(options);//添加marker
                address = null;
                getAddress(new LatLonPoint(latitude, longitude));
            }
        });
        mAutoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the box starts no search and leaves the suggestion list as it is.
                if (s.length() <= 0) {
                    return;
                }
                if (city == null || city.equals("")) {
                    city = "北京";
                }
                // Typing sets searchType to 1 so the results fill the suggestion list. Each change
                // starts a new async search.
                searchType = 1;
                initPoiSearch(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }


    @Override
    public void onPOIClick(Poi poi) {
        double latitude = poi.getCoordinate().latitude;
        double longitude = poi.getCoordinate().longitude;
        if (poiMark != null) {
            poiMark.remove();
        }
        point = new LatLng(latitude, longitude);
        MarkerOptions options = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.
                fromResource(R.drawable.icon_gcoding));//设置图标样式
        poiMark = aMap.addMarker(options);//添加marker
        // The POI name is used directly as the address, so no reverse geocode is started for POI
        // taps.
        address = poi.getName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.RelativeLayoutNext:
                // Both parts are needed. For example, address "A" at 39.9, 116.4 posts
                // "GETLOCATION,A,39.9,116.4", and then the screen closes.
                if (!TextUtils.isEmpty(address) && point != null){
                    String loction = "GETLOCATION," + address+","+point.latitude +","+ point.longitude;
                    Log.e("LatLon","发送"+loction);
                    EventBus.getDefault().post(loction);
                    finish();
                }else {
                    Toast.makeText(getApplicationContext(), "请选择报名点位置", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.activity_search_station_loc_btn://定位按钮
                // Setting mode 4 and then mode 5 again re-applies the style, which lets the locate
                // button act on the current position without leaving mode 4 in place.
                myLocationStyle.myLocationType(4);
                aMap.setMyLocationStyle(myLocationStyle);
                myLocationStyle.myLocationType(5);
                aMap.setMyLocationStyle(myLocationStyle);
                break;
            case R.id.activity_search_station_road_status_btn://路况实时状态
                // The map's traffic layer state is the source of truth, and the button icon is
                // switched to match it.
                if (!aMap.isTrafficEnabled()) {
                    aMap.setTrafficEnabled(true);
                    mStatBtn.setBackgroundResource(R.drawable.road_status_open_icon);
                } else {
                    aMap.setTrafficEnabled(false);
                    mStatBtn.setBackgroundResource(R.drawable.road_status_close_icon);
                }
                break;
            case R.id.search_btn_goto:
                // 隐藏提示列表，有搜索内容时开始搜索
                listView.setVisibility(View.GONE);
                boolean isEmpty = mAutoEdit.getText().toString().isEmpty();

                if (isEmpty) {
                    PromtTools.showToast(getApplicationContext(),"搜索内容不能为空！");
                    Toast.makeText(getApplicationContext(), "搜索内容不能为空！", Toast.LENGTH_LONG).show();
                } else{
                    PromtTools.showProgressDialog(this,"正在努力搜索中...",true);
                    // The typed text becomes address before the search returns, so confirming
                    // works even if the search finds nothing. searchType 0 means a hit only moves
                    // the marker.
                    address = mAutoEdit.getText().toString();
                    searchType = 0;
                    initPoiSearch(mAutoEdit.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onPoiSearched(final PoiResult poiResult, int rcode) {
        // Runs for every result, including searches started by typing, where no progress dialog
        // was opened.
        PromtTools.closeProgressDialog();
        if (rcode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null
                    && poiResult.getPois() != null && !poiResult.getPois().isEmpty()) {
                this.result = poiResult;
                if (poiMark != null) {
                    poiMark.remove();
                }
                // Only the first POI positions the marker, in both search modes.
                point = new LatLng(result.getPois().get(0).getLatLonPoint().getLatitude(), result.getPois().get(0).getLatLonPoint().getLongitude());
                MarkerOptions options = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.
                        fromResource(R.drawable.icon_gcoding));//设置图标样式
                poiMark = aMap.addMarker(options);//添加marker
                // In suggestion mode, address becomes the first title. The list shows every
                // non-null title, so list positions can differ from positions in result.getPois().
                if (searchType == 1) {
                    address = result.getPois().get(0).getTitle();
                    suggest = new ArrayList<String>();
                    for (PoiItem item : result.getPois()) {
                        if (item.getTitle() != null) {
                            suggest.add(item.getTitle());
                        }
                    }

                    sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, suggest);
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(sugAdapter);
                    sugAdapter.notifyDataSetChanged();
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Picking a suggestion sets address to its title and searches that
                            // title again with searchType 0, so the marker moves to that search's
                            // first hit and the list is hidden.
                            address = (String) adapterView.getItemAtPosition(i);
                            searchType = 0;
                            initPoiSearch(address);
                            listView.setVisibility(View.GONE);
                        }
                    });

                }
            } else {
                PromtTools.showToast(getApplicationContext(),"没有找到您要搜索的位置！");
            }
        } else {
            PromtTools.showToast(getApplicationContext(),"没有找到您要搜索的位置！");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
    @Override
    public void onMyLocationChange(Location location) {
        // Only the first fix fills point and starts a reverse geocode. Later fixes, or fixes after
        // the user already chose a point, leave the choice alone.
        if (point == null) {
            point = new LatLng(location.getLatitude(), location.getLongitude());
            getAddress(new LatLonPoint(point.latitude, point.longitude));
        }
    }

}
