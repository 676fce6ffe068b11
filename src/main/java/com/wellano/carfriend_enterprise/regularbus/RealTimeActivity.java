/*
 * Shows real-time shuttle bus lines in two sections, a recommended list and a list of the
 * remaining lines, loaded from a server. onCreate reads the stored login to get jgid, builds the
 * views, attaches one adapter per list and starts a load through getBusList. getBusList posts jgid
 * and the user id, parses the reply into a BusServiceBean, then fills or hides each section. A
 * pull-to-refresh gesture and a "stopBoard" message passed to onEventMainThread both reload the
 * lists. Tapping a row opens BusDetailActivity for that line's XLID, so mRecommendList and
 * mAllList must always match the rows each adapter shows.
 */
package com.wellano.carfriend_enterprise.regularbus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.adapter.BusNowTimerAdapter;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.entity.BusServiceBean;
import com.wellano.carfriend_enterprise.entity.LineOutLine;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.view.TitleBarView;
import com.wellano.carfriend_enterprise.view.pullableview.RefreshScrollviewLayout;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc :实时班车
 */
public class RealTimeActivity extends BaseMapActivity implements View.OnClickListener {
    private String TAG = "~~~~~";

    private TitleBarView titleView;
    private RefreshScrollviewLayout pullToRefreshLayout;
    private ListView lvRecommend, lvAll;
    private LinearLayout mBusLineRecommendll, mBusLinell;
    private BusNowTimerAdapter mAllAdapter;
    private BusNowTimerAdapter mRecommendAdapter;
    private ProgressDialog mProgressDialog;
    SharedPreferences mSharedPreferences;
    /**
     * Stays empty when no login is stored, and is then sent as an empty jgid parameter.
     */
    private String jgid = "";
    private String empid;
    /**
     * Both lists are replaced on each successful response and are indexed by row position in the
     * click handlers.
     */
    List<LineOutLine> mRecommendList;
    List<LineOutLine> mAllList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_real);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Must run before initview, because initview leads to the first getBusList call, which
        // sends jgid.
        initPublicData();
        initview();

    }

    private void initview() {
        titleView = (TitleBarView) findViewById(R.id.title_bar);
        titleView.setBackOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setTitleName("实时班车");
        titleView.updateTitleShow();
        lvAll = (ListView) findViewById(R.id.lv_realtime_all);
        lvRecommend = (ListView) findViewById(R.id.lv_realtime_recommend);
        mBusLineRecommendll = (LinearLayout) findViewById(R.id.bus_recommend_line_ll);
        mBusLinell = (LinearLayout) findViewById(R.id.bus_line_ll);
        pullToRefreshLayout = (RefreshScrollviewLayout) findViewById(R.id.refresh_layout);
        // The three colours cycle in the refresh spinner.
        pullToRefreshLayout.setColorSchemeResources(R.color.green, R.color.yellow, R.color.red);
        pullToRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        LinearLayout llLoadingBg = (LinearLayout) findViewById(R.id.ll_refresh_parent);
        pullToRefreshLayout.setLoadingLayout(llLoadingBg);
        pullToRefreshLayout.setLoading(false);
        // Adapters and the first load are set up before the row click handlers are attached.
        initData();
        setOnClickListener();
    }

    //读取登录信息
    private void initPublicData() {
        mSharedPreferences = AppUtils.getSharedPreferences();
        // An empty default means "not logged in"; parsing is then skipped and jgid keeps its empty
        // value.
        String mLoginData = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
        if (mLoginData != null && !"".equals(mLoginData)) {
            LoginEntity mLoginBean = JsonToEntity.getLogin(mLoginData);
            jgid = mLoginBean.getJgid();
            empid = mLoginBean.getEmpId();
        }
    }

    private void setOnClickListener() {
        lvAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mAllList, which onResponse sets to the same list it hands to
                // mAllAdapter.
                LineOutLine mBean = mAllList.get(position);
                Intent intent = new Intent(RealTimeActivity.this, BusDetailActivity.class);
                intent.putExtra("XLID", mBean.getXLID());
                intent.putExtra("IsRealBus", true);
                startActivity(intent);
            }
        });
        lvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same lookup as above, but against the recommended list and its adapter.
                LineOutLine mBean = mRecommendList.get(position);
                Intent intent = new Intent(RealTimeActivity.this, BusDetailActivity.class);
                intent.putExtra("XLID", mBean.getXLID());
                intent.putExtra("IsRealBus", true);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Both adapters are built before any response arrives; rows are supplied later through
        // setListData.
        mRecommendAdapter = new BusNowTimerAdapter(this, mRecommendList);
        mAllAdapter = new BusNowTimerAdapter(this, mAllList);
        lvRecommend.setAdapter(mRecommendAdapter);
        lvAll.setAdapter(mAllAdapter);
        //主动下拉刷新
        pullToRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.setRefreshing(true);
            }
        });
        // A user pull calls getBusList again, with the same request each time.
        pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBusList();
            }
        });
        getBusList();
    }

    @Override
    public void onClick(View v) {
        // Only the title back id is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    private void getBusList() {
        // Login data is read again on every call. If it is empty, or if the base URL is not set,
        // no request is sent and only the spinner is stopped.
        String mLoginData = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
        if (!TextUtils.isEmpty(mLoginData) && !TextUtils.isEmpty(AppPublicData.httpxcbUrl)) {
            // The endpoint path is appended to the configured base URL.
            String url = AppPublicData.httpxcbUrl + "/api/jxbc/GetBCXLList";
            Map<String, String> params = new HashMap<>();
            params.put("jgid", jgid);
            // userid comes from XCBPreference, while jgid comes from the login JSON read at
            // startup.
            params.put("userid", XCBPreference.getUserId());
            OkHttpUtils.post()
                    .url(url)
                    .params(params)
                    .build()
                    .execute(new Callback<String>() {
                        @Override
                        public String parseNetworkResponse(Response response, int id) throws Exception {
                            // The raw body text is passed unchanged to onResponse.
                            return response.body().string();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Stopping the spinner is posted onto the layout's own queue, as in
                            // every other exit path of this method.
                            pullToRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    pullToRefreshLayout.setRefreshing(false);
                                }
                            });
                            Log.d("ErrorRequest", "onError: " + e.getMessage());
                            // A failure whose exception class name contains "NetworkException"
                            // gets a fixed network message; any other failure shows the exception
                            // text.
                            if (e != null && e.getClass().toString().contains("NetworkException")) {
                                Toast.makeText(RealTimeActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RealTimeActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // An empty body only stops the spinner and leaves both lists as they
                            // were.
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    // The spinner is stopped before parsing, so it also stops when
                                    // the code is not "0".
                                    pullToRefreshLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            pullToRefreshLayout.setRefreshing(false);
                                        }
                                    });
                                    // The reply is an envelope with data, message and code.
                                    // getString throws JSONException if any of these keys is
                                    // missing, which sends control to the catch below.
                                    JSONObject jsonObject = new JSONObject(response);
                                    String data = jsonObject.getString("data");
                                    String message = jsonObject.getString("message");
                                    String code = jsonObject.getString("code");
                                    // Only code "0" updates the screen; any other code leaves the
                                    // previous lists and section visibility in place.
                                    if (code.equals("0")) {
                                        Log.d("~~~", "processData: " + response);
                                        // data is a JSON string that Gson parses a second time.
                                        // Its BDXL list feeds the recommended section and its
                                        // WBDXL list feeds the other section.
                                        BusServiceBean busServiceBean = new Gson().fromJson(data, BusServiceBean.class);
                                        if (busServiceBean != null) {
                                            // For example, a BDXL of size 0 takes the else branch.
                                            // mRecommendList and the adapter then keep their
                                            // earlier rows, but the section is hidden, so none of
                                            // those rows can be tapped.
                                            if (busServiceBean.getBDXL() != null && busServiceBean.getBDXL().size() > 0) {
                                                mBusLineRecommendll.setVisibility(View.VISIBLE);
                                                lvRecommend.setVisibility(View.VISIBLE);
                                                // The field is replaced before the adapter gets the
                                                // list, so a click on row n reads the same item the
                                                // adapter shows at n.
                                                mRecommendList = busServiceBean.getBDXL();
                                                mRecommendAdapter.setListData(mRecommendList);
                                                // Called after each data change so that the height
                                                // helper measures the new rows.
                                                DeviceUtils.setListViewHeightBasedOnChildren(lvRecommend);

                                            } else {
                                                // The list and its section header are both hidden.
                                                mBusLineRecommendll.setVisibility(View.GONE);
                                                lvRecommend.setVisibility(View.GONE);
                                            }

                                            // Same rule as the recommended section, applied to
                                            // WBDXL and the all-lines section.
                                            if (busServiceBean.getWBDXL() != null && busServiceBean.getWBDXL().size() > 0) {
                                                mBusLinell.setVisibility(View.VISIBLE);
                                                lvAll.setVisibility(View.VISIBLE);
                                                // The field is kept in step with mAllAdapter for the
                                                // lvAll click handler.
                                                mAllList = busServiceBean.getWBDXL();
                                                mAllAdapter.setListData(mAllList);
                                                DeviceUtils.setListViewHeightBasedOnChildren(lvAll);

                                            } else {
                                                // The list and its section header are both hidden.
                                                mBusLinell.setVisibility(View.GONE);
                                                lvAll.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed reply stops the spinner, and only the stack
                                    // trace is printed; no toast is shown.
                                    pullToRefreshLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            pullToRefreshLayout.setRefreshing(false);
                                        }
                                    });
                                    e.printStackTrace();
                                }
                            } else {
                                pullToRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }

                    });
        } else {
            // This is the path for no login data or no base URL: the spinner is stopped and
            // nothing is requested.
            pullToRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onEventMainThread(Object message) {
        // The base class gets the message first, then this screen checks for its own tag.
        super.onEventMainThread(message);
        // The message's toString() text is used as the tag.
        String tag = message.toString();
        if (tag != null && !TextUtils.isEmpty(tag)) {
            // "stopBoard" reloads both lists with the same request as a pull-to-refresh.
            if (tag.equals("stopBoard")) {
                getBusList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate, so this activity gets no
        // further bus events once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
