/*
 * Shows today's training list for the logged-in employee and runs the sign-in and sign-out flow
 * for each entry. initData reads the login entity, takes the booking API base from its API URL map
 * and requests the list; the reply either replaces the adapter's data or shows the inherited
 * load-fail layout. Tapping an item routes on its XLSTATE. States 0 and 1 start a location fix,
 * then send the coordinates, employee id and trainee number to fetch a QR code shown in
 * SignErWeiMaActivity; states 2 and 3 open evaluation screens. The fields progressDialog, type,
 * xybh, latitude and longitude carry state between these asynchronous steps, so SignCaozuo must
 * set them before the location callback reads them.
 */
package com.wellano.carfriend_enterprise.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.wellano.carfriend_enterprise.CourseDescriptionActivity;
import com.wellano.carfriend_enterprise.EvaluateActivity;
import com.wellano.carfriend_enterprise.Interface.SignViewItemClick;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.SignErWeiMaActivity;
import com.wellano.carfriend_enterprise.adapter.SignTodayAdapter;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.CreateQrcode_xlEntity;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.SignEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.sign.CheckEvaluateHJActivity;
import com.wellano.carfriend_enterprise.sign.EvaluateHJActivity;
import com.wellano.carfriend_enterprise.utils.BitmapUtils;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;
import com.wellano.carfriend_enterprise.utils.LocationListener;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.carfriend_enterprise.view.pullableview.AutoLoadRecyclerView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;

/**
 * 今日签到
 */
public class SignTodayFragment extends StatedFragment implements SwipeRefreshLayout.OnRefreshListener, SignViewItemClick {
    private AutoLoadRecyclerView mRecyclerView;
    protected final String TAG = "StudentSigninTrainActivity";
    private SwipeRefreshLayout mSwipeRefresh;
    private LinearLayoutManager mLayoutManager;
    /**
     * Backs the list; the first instance is handed to the adapter in initView, but each successful
     * response replaces this field with the parsed list.
     */
    private List<SignEntity.DataBean.XLINFOBean> mDatalist;
    private SignEntity.DataBean dataBean;
    private Activity mActivity;
    private View rootView;
    private SignTodayAdapter signTodayAdapter;
    private boolean isFirst = true;
    /**
     * Shared by the list load and the QR flow; each of them reassigns it, and every early exit in
     * both flows dismisses it.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences mSharedPreferences = null;
    /**
     * empid, url and jgid are filled by getYuyueInfo from the login entity and then reused by
     * getTodaySignInfo and gotoSeeKeCheng.
     */
    String empid = "";
    String url = "";
    String jgid = "";
    private String htmlUrl;
    private LocationListener mLocationlistener;
    /**
     * Chosen in SignCaozuo from the tapped item's XLSTATE and passed to SignErWeiMaActivity as the
     * "type" extra.
     */
    private int type = 1;//1：签到   2：签退
    /**
     * Trainee number of the item being signed, stored so getQrcodeInfo can send it after the
     * asynchronous location fix.
     */
    private String xybh;
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * Recreated on every initView call; the previous instance is destroyed first so two clients
     * are never left running.
     */
    private AMapLocationClient aMapLocationClient;
    /**
     * latitude and longitude keep the last fix as strings, so they stay set across later taps
     * until a new fix overwrites them.
     */
    private String latitude;
    private String longitude;
    private TextView layout_error_tv_kefu;

    public TextView getLayout_error_tv_kefu() {
        return layout_error_tv_kefu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached here because the network and location callbacks use mActivity for
        // toasts, dialogs and navigation.
        mActivity = getActivity();
        mSharedPreferences = AppUtils.getSharedPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so the same views and scroll state
        // come back when the fragment is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.signin_lesson_layout, null);
        }
        // A view can have only one parent, so the kept root is detached from its previous
        // container before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every view creation, so the adapter, data list and location client are rebuilt
        // each time, and initData then reloads the list.
        initView();
        initData();
        return rootView;
    }

    protected void initView() {
        //下拉刷新控件
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.green,
                R.color.yellow, R.color.red);
        mSwipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefresh.setOnRefreshListener(this);
        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView = (AutoLoadRecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mDatalist = new ArrayList<>();
        // The adapter shares this list object until the first response swaps the field for the
        // parsed list, which is then passed in through setListDatas.
        signTodayAdapter = new SignTodayAdapter(getActivity(), mDatalist, 0);
        signTodayAdapter.setViewItemClick(SignTodayFragment.this);
        mRecyclerView.setAdapter(signTodayAdapter);
        signTodayAdapter.setShowFooterStyle(2, false);
        mLocationlistener = new LocationListener();
        try {
            // The location SDK needs privacy display and consent recorded before a client can be
            // constructed, so these two calls must come first.
            AMapLocationClient.updatePrivacyShow(getContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(getContext(), true);
            if (aMapLocationClient != null) {
                aMapLocationClient.onDestroy();
                aMapLocationClient = null;
            }
            aMapLocationClient = new AMapLocationClient(getContext());
            // Location options come from the LocationListener wrapper, which is also registered as
            // the client's listener in initGpS.
            AMapLocationClientOption aMapLocationClientOption = mLocationlistener.initLocationOptions();
            aMapLocationClient.setLocationOption(aMapLocationClientOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initData() {
        // The adapter's error text view is cached here and its visibility is switched whenever the
        // list or the load-fail layout is shown.
        layout_error_tv_kefu = signTodayAdapter.getLayout_error_tv_kefu();
        getYuyueInfo();
    }


    /**
     * relLoadFail is not declared in this class, so it comes from StatedFragment; initLoadFail
     * fills it before it is shown.
     */
    public RelativeLayout getRelativeLayout() {
        return relLoadFail;
    }

    //判断网络是否可用
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Checks the network, the session cookie and the login entity in that order; only when all
     * pass, and the employee id and booking URL are non-empty, does it call getTodaySignInfo.
     */
    private void getYuyueInfo() {
        boolean isNetWorkConected = isNetworkConnected(mActivity);
        if (!isNetWorkConected) {
            if (signTodayAdapter.getLayout_error_tv_kefu() != null) {
                signTodayAdapter.getLayout_error_tv_kefu().setVisibility(View.GONE);
            }
            mRecyclerView.setVisibility(View.GONE);
            initLoadFail(rootView, 2, "网络异常，请检查网络！");
            relLoadFail.setVisibility(View.VISIBLE);
            // The refresh spinner is stopped through post so the change runs on the view's message
            // queue after the current pass.
            mSwipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefresh.setRefreshing(false);
                }
            });
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            if (signTodayAdapter.getLayout_error_tv_kefu() != null) {
                signTodayAdapter.getLayout_error_tv_kefu().setVisibility(View.VISIBLE);
            }
            if (relLoadFail != null) {
                relLoadFail.setVisibility(View.GONE);
            }
            // Without a session cookie no request is made; jiaxiaoLogin is started instead and the
            // user has to refresh again.
            if (AppUtils.getCookie() != null) {
                // The dialog is cancelable; each failure branch below dismisses it, and otherwise
                // the request callbacks do.
                progressDialog = ProgressDialog.show(mActivity, "", "正在加载...", true, true);
                LoginEntity entity = AppUtils.getloginEntity(0);
                if (entity != null) {
                    if (entity.getEmpId() != null && !"".equals(entity)) {
                        empid = entity.getEmpId();
                        jgid = entity.getJgid();
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            // If parsing throws, the map stays empty, url becomes null and the
                            // "please log in again" branch runs.
                            map = BitmapUtils.spitUrl2Map(entity.getApiurl());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the "bookingcarapi" entry of the parsed API map is used as the base
                        // for the list request.
                        url = map.get("bookingcarapi");

                        if (!"".equals(empid) && !TextUtils.isEmpty(url)) {
                            getTodaySignInfo();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(mActivity, "请重新登录", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(mActivity, "请先绑定员工帐号", Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                }
            } else {
                Toast.makeText(mActivity, "正在与驾校建立连接，请稍后再试！", Toast.LENGTH_LONG).show();
                AppUtils.jiaxiaoLogin("", getActivity());
            }
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    protected void reLoad() {
        super.reLoad();
        initData();
    }

    @Override
    public void onResume() {
        isFirst = false;
        super.onResume();
    }

    public RelativeLayout getRelLoadFail() {
        return relLoadFail;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 请求今日训练信息
     */
    private void getTodaySignInfo() {
        String dingdanHttp;
        // With the flag set to "1", the base URL comes from XCBPreference and the booking URL
        // taken from the login data is ignored.
        if (TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"), "1")) {
            dingdanHttp = XCBPreference.getJiaXiaoHttps();
        } else {
            dingdanHttp = url;
        }
        String signInfoUrl = dingdanHttp + "/JrQd/JrQd/GetJlQdList";
        Map map = new HashMap();
        // In the encrypted mode each value is AES-encrypted and v, ts and sign are added; sign
        // must be put last because SignUtil.getSHA computes it over the entries already in the
        // map.
        if (TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"), "1")) {
            map.put("empid", TrainCarUtils.encryptAES3(empid));
            map.put("xlzt", TrainCarUtils.encryptAES3("0"));
            map.put("jgid", TrainCarUtils.encryptAES3(jgid));
            // Only the encrypted mode sends paging, asking for page 1 with 20 rows; the plain mode
            // sends an "os" tag and no paging.
            map.put("pageindex", TrainCarUtils.encryptAES3("1"));
            map.put("pagesize", TrainCarUtils.encryptAES3("20"));
            map.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
            map.put("ts", System.currentTimeMillis() + "");//时间戳
            map.put("sign", SignUtil.getSHA(map));
        } else {
            map.put("empid", empid);
            map.put("xlzt", "0");
            map.put("os", "an_emp");
            map.put("jgid", jgid);
        }
        OkHttpUtils.get().url(signInfoUrl).params(map).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {

                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {

                // The dialog is dismissed only if it is still showing, because the user may
                // already have cancelled it.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                //更新UI
                mSwipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefresh.setRefreshing(false);
                    }
                });
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                // Network failures are recognised by their class name containing
                // "NetworkException"; any other exception has its own text shown in the toast.
                if (e != null && e.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(mActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String result, int id) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                //更新UI
                mSwipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefresh.setRefreshing(false);
                    }
                });
                // Clears the current list, which may still be the one the adapter was built with,
                // before the parsed list replaces the field.
                if (mDatalist != null) {
                    mDatalist.clear();
                }
                if (!TextUtils.isEmpty(result)) {
                    if (relLoadFail != null) {
                        relLoadFail.setVisibility(View.GONE);
                    }
                    if (signTodayAdapter.getLayout_error_tv_kefu() != null) {
                        signTodayAdapter.getLayout_error_tv_kefu().setVisibility(View.VISIBLE);
                    }
                    dataBean = JsonToEntity.getJlYyWxinfoEntityList(result);
                    if (dataBean != null) {
                        mDatalist = dataBean.getXLINFO();
                        if (relLoadFail != null) {
                            relLoadFail.setVisibility(View.GONE);
                        }
                        if (signTodayAdapter.getLayout_error_tv_kefu() != null) {
                            signTodayAdapter.getLayout_error_tv_kefu().setVisibility(View.VISIBLE);
                        }
                        // The code is compared as a string, so a numeric 0 and a string "0" both
                        // pass. For example, code 0 with 3 rows shows the list, while code 0 with
                        // no rows shows the server message in the load-fail layout.
                        if ("0".equals(dataBean.getCode() + "") && mDatalist.size() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            if (relLoadFail != null) {
                                relLoadFail.setVisibility(View.GONE);
                            }
                            if (signTodayAdapter.getLayout_error_tv_kefu() != null) {
                                signTodayAdapter.getLayout_error_tv_kefu().setVisibility(View.VISIBLE);
                            }
                            // The adapter receives the new list object here; it does not keep the
                            // list cleared above.
                            signTodayAdapter.setListDatas(mDatalist);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            initLoadFail(rootView, 1, dataBean.getMessage());
                            relLoadFail.setVisibility(View.VISIBLE);
                            if (signTodayAdapter.getLayout_error_tv_kefu() != null) {
                                signTodayAdapter.getLayout_error_tv_kefu().setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (dataBean != null) {
                            initLoadFail(rootView, 1, dataBean.getMessage());
                            relLoadFail.setVisibility(View.VISIBLE);
                        }
                        if (signTodayAdapter.getLayout_error_tv_kefu() != null) {
                            signTodayAdapter.getLayout_error_tv_kefu().setVisibility(View.GONE);
                        }

                    }
                } else {
                    // An empty body shows a generic data-error message, and the list view keeps
                    // whatever visibility it had.
                    initLoadFail(rootView, 1, "数据异常！");
                    relLoadFail.setVisibility(View.VISIBLE);
                    if (signTodayAdapter.getLayout_error_tv_kefu() != null) {
                        signTodayAdapter.getLayout_error_tv_kefu().setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 销毁定位
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener before stopping and destroying the client, so no location
        // callback reaches a destroyed fragment.
        if (null != aMapLocationClient) {
            aMapLocationClient.unRegisterLocationListener(mLocationlistener);
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
        }
    }

    /**
     * 去系统设置中开启权限
     */
    private void startAppSettings() {
        // Opens this app's details page in the system settings, where the user can grant
        // permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onItemClick(SignEntity.DataBean.XLINFOBean data, int position, int id) {
        SignEntity.DataBean.XLINFOBean xlinfoBean;
        switch (id) {
            case 1200://签到签退
                if (null == data) {
                    return;
                }
                xlinfoBean = data;
                // Only states 0 to 3 are handled; any other state falls through both switches and
                // does nothing.
                int state = xlinfoBean.getXLSTATE();//（0（待签到）1（待签退）2（已签退待评价）3（已评价））
                switch (state) {
                    case 0:
                    case 1://签到签退
                        SignCaozuo(data);
                        break;
                    case 2:
                    case 3://评价 2-待评价(已签到已签退) 3-查看评价
                        // Organisations whose JGID is one of these three values get the HJ
                        // evaluation screens, with state 2 opening the entry screen and state 3
                        // the viewing screen; all others share EvaluateActivity.
                        if (XCBPreference.getJGID().equals("115001") || XCBPreference.getJGID().equals("117001") || XCBPreference.getJGID().equals("140002")) {
                            if (state == 2) {
                                Intent intent = new Intent(mActivity, EvaluateHJActivity.class);
                                intent.putExtra("xybh", data.getXYBH());
                                intent.putExtra("xllx", data.getXLLX());
                                intent.putExtra("yyrq", data.getXLRQ());
                                intent.putExtra("xnsd", data.getXNSD());
                                intent.putExtra("jlybh", data.getJLYBH());
                                mActivity.startActivity(intent);
                            } else if (state == 3) {
                                Intent intent = new Intent(mActivity, CheckEvaluateHJActivity.class);
                                intent.putExtra("xybh", data.getXYBH());
                                intent.putExtra("yyrq", data.getXLRQ());
                                intent.putExtra("xnsd", data.getXNSD());
                                intent.putExtra("xnsdName", data.getXNSDNAME());
                                intent.putExtra("jlybh", data.getJLYBH());
                                intent.putExtra("jlyName", data.getJLXM());
                                mActivity.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(mActivity, EvaluateActivity.class);
                            String xybh = data.getXYBH();
                            String yyrq = data.getXLRQ();
                            String xnsd = data.getXNSD();
                            String xllx = data.getXLLX();
                            Bundle bundle = new Bundle();
                            // Type 0 together with the item's own XLSTATE tells EvaluateActivity
                            // whether it is entering or viewing an evaluation.
                            bundle.putInt("Type", 0);
                            bundle.putString("XYBH", xybh);
                            bundle.putString("XLRQ", yyrq);
                            bundle.putString("XNSD", xnsd);
                            bundle.putString("XLLX", xllx);
                            bundle.putInt("XLSTATE", state);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                }
                break;
            case 1203://查看评价
                Intent intent = new Intent(mActivity, EvaluateActivity.class);
                String xybh = data.getXYBH();
                String xlrq = data.getXLRQ();
                String xnsd = data.getXNSD();
                String xllx = data.getXLLX();
                String zfts = data.getZFTS();
                String scyyrq = data.getSCYYRQ();
                String scxnsd = data.getSCXNSD();
                String pjid = data.getLASTPJID();
                Bundle bundle = new Bundle();
                // Type 1 with XLSTATE forced to 3 opens EvaluateActivity in viewing mode, passing
                // the previous booking date, slot and evaluation id as well.
                bundle.putInt("Type", 1);
                bundle.putString("XYBH", xybh);
                bundle.putString("XLRQ", xlrq);
                bundle.putString("XNSD", xnsd);
                bundle.putString("XLLX", xllx);
                bundle.putInt("XLSTATE", 3);
                bundle.putString("ZFTS", zfts);
                bundle.putString("SCYYRQ", scyyrq);
                bundle.putString("SCXNSD", scxnsd);
                bundle.putString("pjid", pjid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 1202://看课程
                xlinfoBean = data;
                gotoSeeKeCheng(xlinfoBean);
                break;

        }
    }

    //去看课程
    private void gotoSeeKeCheng(SignEntity.DataBean.XLINFOBean data) {
        String server = System.getProperty("carfriend.server"); // a stand-in server replaces the fixed host
        // An unset or empty property falls back to the fixed default host; the chosen base is also
        // kept in htmlUrl.
        htmlUrl = TextUtils.isEmpty(server) ? "http://m.drivingschool.example" : server;
        // jgid is the value stored by the last getYuyueInfo call, not one read from the item.
        String urlHtml = htmlUrl + "/school/kecheng.html?" + "jgid=" + jgid + "&stage=" + data.getXLLX() +
                "&xlrq=" + data.getXLRQ() + "&xybh=" + data.getXYBH() + "&xnsd=" + data.getXNSD();
        Intent intent = new Intent(getActivity(), CourseDescriptionActivity.class);
        intent.putExtra("url", urlHtml);
        getActivity().startActivity(intent);
    }

    //签到签退
    private void SignCaozuo(SignEntity.DataBean.XLINFOBean data) {
        if (!CheckPermissionUtil.getLocPermission(getActivity(), "获取定位权限，以便获取您在签到签退时的位置",
                1))
            return;
        xybh = data.getXYBH();
        // This dialog is cancelable, and is dismissed when the QR request ends or the sign flow
        // stops early.
        progressDialog = ProgressDialog.show(mActivity, "", "获取二维码...", true, true);
        // onItemClick only sends states 0 and 1 here, so type is always set on this path; state 0
        // signs in and state 1 signs out.
        if (data.getXLSTATE() == 0) {
            type = 1;//签到
        } else if (data.getXLSTATE() == 1) {
            type = 2;//签退
        }
        initGpS();
    }

    /**
     * Runs from the location callback and needs both coordinates; every early return dismisses the
     * dialog that SignCaozuo opened.
     */
    private void getTrainInfo() {
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            progressDialog.dismiss();
            Toast.makeText(mActivity, "获取位置信息失败，请重新获取！", Toast.LENGTH_LONG).show();
            return;
        }
        // The login is read here from the stored login JSON in shared preferences, not through
        // AppUtils.getloginEntity as the list load does.
        String loginJsonString = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
        LoginEntity loginEntity;
        if (!TextUtils.isEmpty(loginJsonString)) {
            loginEntity = JsonToEntity.getLogin(loginJsonString);
            if (loginEntity.getEmpId() == null || "".equals(loginEntity)) {
                progressDialog.dismiss();
                Toast.makeText(mActivity, "请先绑定员工帐号", Toast.LENGTH_LONG).show();
                return;
            }
            String userId = loginEntity.getEmpId();
            String bookCarUrl = "";
            // A parse failure in spitUrl2Map only dismisses the dialog and prints the stack trace;
            // no message is shown.
            try {
                HashMap<String, String> map = BitmapUtils.spitUrl2Map(loginEntity.getApiurl());
                bookCarUrl = map.get("bookingcarapi");
                if (!"".equals(userId) && !TextUtils.isEmpty(bookCarUrl)) {
                    //请求服务器获取签到二维码
                    getQrcodeInfo(bookCarUrl, userId);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(mActivity, "获取二维码失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }
        } else {
            progressDialog.dismiss();
            Toast.makeText(mActivity, "请先登录", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取签到二维码
     */
    private void getQrcodeInfo(String urlApi, String userId) {
        String dingdanHttp;
        if (TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"), "1")) {
            dingdanHttp = XCBPreference.getJiaXiaoHttps();
        } else {
            dingdanHttp = urlApi;
        }
        String theUrl = dingdanHttp + "/qd/CreateQrcode_xl";
        // The initial capacity of 7 matches the seven entries either mode puts in the map.
        Map map = new HashMap(7);
        if (TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"), "1")) {
            map.put("empid", TrainCarUtils.encryptAES3(userId));
            map.put("xybh", TrainCarUtils.encryptAES3(xybh));
            // wzjd carries the longitude and wzwd the latitude, in both modes.
            map.put("wzjd", TrainCarUtils.encryptAES3(longitude));
            map.put("wzwd", TrainCarUtils.encryptAES3(latitude));
            map.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
            map.put("ts", System.currentTimeMillis() + "");//时间戳
            map.put("sign", SignUtil.getSHA(map));
        } else {
            map.put("empid", userId);
            map.put("xybh", xybh);
            map.put("wzjd", longitude);
            map.put("wzwd", latitude);
            map.put("os", "an_emp");
            // Only the plain mode sends the app version and package name; the encrypted mode
            // relies on v, ts and sign instead.
            map.put("version", AppUtils.getVersionName());
            map.put("packageName", AppUtils.getPackageName());
        }
        OkHttpUtils.get().url(theUrl).params(map).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {

                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                if (e != null && e.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(mActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String result, int id) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (!TextUtils.isEmpty(result)) {
                    CreateQrcode_xlEntity createQrcode_xlEntity = JsonToEntity.getCreateQrcode_xlEntity(result);
                    if (createQrcode_xlEntity != null) {
                        String resultStr = createQrcode_xlEntity.getCode();
                        // Only code "0" opens the QR screen; any other code shows the server's
                        // message, and a body that is empty or cannot be parsed shows a generic
                        // failure.
                        if ("0".equals(resultStr)) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, SignErWeiMaActivity.class);
                            intent.putExtra("type", type);
                            // The "stringphoto" extra passes the server's data field unchanged for
                            // SignErWeiMaActivity to display.
                            intent.putExtra("stringphoto", createQrcode_xlEntity.getData());
                            mActivity.startActivity(intent);
                        } else {
                            Toast.makeText(mActivity, createQrcode_xlEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "获取二维码失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "获取二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    @Subscribe
    public void onEventMainThread(Object bean) {
        // Every posted event object reaches this method; only one whose text is exactly
        // "signshuaxin1" reloads the list.
        if (!TextUtils.isEmpty(bean.toString())) {
            if (bean.toString().equals("signshuaxin1")) {
                // Calls the request directly, skipping the network and login checks and reusing
                // empid, url and jgid from the last getYuyueInfo call.
                getTodaySignInfo();
            }
        }
    }

    /**
     * Installs a callback on the LocationListener wrapper, registers the wrapper with the client
     * and starts locating; the callback then continues the sign flow.
     */
    private void initGpS() {
        mLocationlistener.setLocationListener(new LocationListener.NotifyLocListener() {
            @Override
            public void updateLocation(AMapLocation bdLocation) {
                // Accuracy is truncated to whole metres before the check. For example, 150.7
                // becomes 150, which is over 100, so a weak-signal toast appears but the fix is
                // still used.
                if ((int) bdLocation.getAccuracy() > 100) {
                    Toast.makeText(getContext(), "GPS信号弱", Toast.LENGTH_LONG).show();
                }
                latitude = String.valueOf(bdLocation.getLatitude());//latitude
                longitude = String.valueOf(bdLocation.getLongitude());//longitude
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(latitude)) {
                    // Without a session cookie the dialog is closed and a fresh login starts, so
                    // the user must tap the item again once it completes.
                    if (AppUtils.getCookie() != null) {
                        getTrainInfo();
                    } else {
                        progressDialog.dismiss();
                        AppUtils.jiaxiaoLogin("", mActivity);
                    }
                } else {
                    Toast.makeText(getContext(), "GPS信号弱,重新定位中", Toast.LENGTH_LONG).show();
                    // The retry installs the callback again and restarts locating, replacing the
                    // previous callback on the wrapper.
                    initGpS();
                }
            }

            @Override
            public void updateLocationFaild() {
                // The dialog's button restarts locating on the same client, and the callback
                // installed above is still the one that handles the result.
                new AlertDialog(mActivity).builder().setMsg("定位失败请重试！").setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aMapLocationClient.startLocation();
                    }
                }).show();
            }
        });
        // The listener must be registered before startLocation so the first fix reaches the
        // callback above.
        aMapLocationClient.setLocationListener(mLocationlistener);
        aMapLocationClient.startLocation();
    }
}
