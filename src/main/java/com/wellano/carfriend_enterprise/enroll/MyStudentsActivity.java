/*
 * Shows the list of orders returned by the GetEmpBMOrderlist endpoint, fetched page by page and
 * appended into one list that backs the adapter. The query fields (type, bmdid, zflx, pageSize,
 * pageIndex) are shared state that getBMOrderList reads when it builds the request. A fresh load
 * always clears data and resets pageIndex to "1" before calling it, while load-more only advances
 * pageIndex. The initial load, pull-to-refresh, the payment-type popup and onResume all go through
 * that one request method, and a sequence counter lets only the newest request's callback touch
 * the UI.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.enroll.adapter.MyStudentAdapter;
import com.wellano.carfriend_enterprise.enroll.bean.MyStudentsBean;
import com.wellano.carfriend_enterprise.view.AlertDialog3;
import com.wellano.carfriend_enterprise.view.SwipeRefreshView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @描述：我的学员
 */

public class MyStudentsActivity extends BaseActivity implements View.OnClickListener {

    private ListView myListview_students;
    private TextView tv2;

    private ImageView bm_icon_right;
    private MyStudentAdapter adapter;

    /**
     * This activity owns this one list and hands it to the adapter; responses append to it, so
     * every new query must clear it first or rows from different filters and pages would mix.
     */
    private List<MyStudentsBean.DataBean.ResultBean> data;
    private PopupWindow popupWindow;
    private ProgressDialog progressDialog;
    private TextView tv_num;
    /**
     * Set in initData from the stored Identity: "3" for identity "1", "2" for identity "2",
     * otherwise it stays "0".
     */
    private String type = "0";//查询类型
    private String bmdid = "";//报名点ID
    private String zflx = "-1";//支付类型：-1全部、0线上、1线下
    /**
     * Fifteen matches the 15-row threshold that load-more checks before it asks for another page.
     */
    private String pageSize = "15";//每页数量
    /**
     * Kept as a string because it goes straight into the request params; load-more parses and
     * increments it, e.g. "1" becomes "2".
     */
    private String pageIndex = "1";//页数
    /**
     * Lets onResume skip its reload on the first resume, because initData has already started a
     * load from onCreate.
     */
    private boolean isFirst = true;
    /**
     * Incremented once per request; a callback whose captured number no longer equals it belongs
     * to a superseded request and is ignored.
     */
    private int requestSeq;
    private RelativeLayout rl_select;
    private SwipeRefreshView swipeRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_students);
        updateTitle();
        initView();
        initData();
    }

    private void initData() {
        if (XCBPreference.getString("Identity").equals("1")) {//驾校
            type = "3";
            // Only the school identity sends a point ID taken from the intent; for other
            // identities bmdid stays empty.
            bmdid = getIntent().getStringExtra("ID");
        } else if (XCBPreference.getString("Identity").equals("2")) {//教练
            type = "2";
        }
        // These guards create the list and adapter only once, so the adapter and the response
        // handler keep working on the same list object.
        if (data == null) {
            data = new ArrayList<>();
        }

        if (adapter == null) {
            adapter = new MyStudentAdapter(this, data);
        }
        myListview_students.setAdapter(adapter);
        // The preference is switched from 0 to 1 before the dialog is shown, so the notice appears
        // only on the first visit; the button handler adds no action of its own.
        if (XCBPreference.getInt("firstDialog") == 0) {
            XCBPreference.setInt("firstDialog", 1);
            new AlertDialog3(this).builder()
                    .setCancelable(false)
                    .setPositiveButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
        }

        // The last argument makes the dialog cancelable. onResponse or onError dismisses it.
        progressDialog = ProgressDialog.show(mBaseActivity, "", "正在加载中...", true, true);
        getBMOrderList();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("我的学员");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initView() {
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_num.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_num.getPaint().setAntiAlias(true);//抗锯齿
        rl_select = findViewById(R.id.rl_select);
        rl_select.setOnClickListener(this);
        tv2 = (TextView) findViewById(R.id.tv2);
        bm_icon_right = (ImageView) findViewById(R.id.bm_icon_right);
        myListview_students = (ListView) findViewById(R.id.myListview_students);
        myListview_students.setFooterDividersEnabled(true);
        swipeRefreshView = (SwipeRefreshView) findViewById(R.id.srl_refresh);
        swipeRefreshView.setProgressBackgroundColorSchemeColor(Color.WHITE);//设置背景颜色
        swipeRefreshView.setColorSchemeColors(Color.RED, Color.BLUE, Color.BLACK);

        swipeRefreshView.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshView.setDistanceToTriggerSync(50);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clear and rewind before fetching, because onResponse appends; without the clear
                // a refresh would duplicate rows.
                data.clear();
                pageIndex = "1";
                getBMOrderList();

            }
        });

        swipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Waits 1.5 s, then requests the next page only when at least 15 rows are loaded,
                // so fewer than 15 rows in total never triggers another request; the loading
                // footer is cleared straight away, whether or not a request was sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (data.size() >= 15) {
                            pageIndex = (Integer.parseInt(pageIndex) + 1) + "";
                            getBMOrderList();
                        }
                        swipeRefreshView.setLoading(false);
                    }
                }, 1500);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.rl_select:
                initPopuptWindow();
                break;
        }
    }

    protected void initPopuptWindow() {
        // 获取自定义布局文件shaixuan_popwindow.xml的视图
        View customView = LayoutInflater.from(this).inflate(R.layout.shaixuan_popwindow,
                null, false);
        TextView tv_popWindow_xianshang = customView.findViewById(R.id.tv_popWindow_xianshang);
        TextView tv_popWindow_xianxia = customView.findViewById(R.id.tv_popWindow_xianxia);
        TextView tv_popWindow_all = customView.findViewById(R.id.tv_popWindow_all);
        // The height is density times 87 dp, rounded by adding 0.5 before the cast, e.g. density
        // 2.0 gives 174.5, which becomes 174 px; the width is 8/5 of tv2's width, e.g. 200 px
        // gives 320 px.
        float scale = getResources().getDisplayMetrics().density;
        // 三行，每行29dp
        int dpHeight = (int) (scale * 29 * 3 + 0.5f);
        // 创建PopupWindow实例
        popupWindow = new PopupWindow(customView, tv2.getWidth() * 8 / 5, dpHeight,
                true);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.danse1));
        // The arrow switches to the up icon while the popup is open; the dismiss listener restores
        // it, which covers both option taps and outside touches.
        bm_icon_right.setImageResource(R.drawable.up_icon_lb);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // The popup is placed directly below tv2 and shifted 25 px to the left of its left edge.
        popupWindow.showAsDropDown(tv2, -25, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bm_icon_right.setImageResource(R.drawable.down_icon_lb);
            }
        });
        // Each option resets the list and the page, sets zflx and reloads; the spinner is started
        // first so the request's callback has something to stop.
        tv_popWindow_xianshang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!swipeRefreshView.isRefreshing()) {
                    swipeRefreshView.setRefreshing(true);
                }
                tv2.setText("线上支付");
                data.clear();
                pageIndex = "1";
                zflx = "0";
                getBMOrderList();
                popupWindow.dismiss();
            }
        });
        tv_popWindow_xianxia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!swipeRefreshView.isRefreshing()) {
                    swipeRefreshView.setRefreshing(true);
                }
                tv2.setText("线下支付");
                data.clear();
                pageIndex = "1";
                zflx = "1";
                getBMOrderList();
                popupWindow.dismiss();
            }
        });
        tv_popWindow_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!swipeRefreshView.isRefreshing()) {
                    swipeRefreshView.setRefreshing(true);

                }
                tv2.setText("订单筛选");
                data.clear();
                pageIndex = "1";
                zflx = "-1";
                getBMOrderList();
                popupWindow.dismiss();
            }
        });
    }

    /****
     *              [Desc] 获取报名订单数据
     * */
    private void getBMOrderList() {
        // Sends whatever the query fields hold at call time, so callers must set the filter and
        // page before calling.
        String url = AppPublicData.httpxcbUrl + "/baomingapi/EmpBaoMingOrder/GetEmpBMOrderlist";
        Map<String, String> params = new HashMap<>(5);//容量
        params.put("type", type);//查询类型
        params.put("bmdid", bmdid);//报名点ID
        params.put("zflx", zflx);//支付类型：-1全部、0线上、1线下
        params.put("pageSize", pageSize);//每页数量
        params.put("pageIndex", pageIndex);//页数
        // Captured before sending; e.g. if a filter is tapped while a refresh is in flight, the
        // two requests get seq 2 and 3, and the reply to 2 is dropped.
        final int seq = ++requestSeq;
        OkHttpUtils.post().url(url).params(params).build().execute(new Callback<String>() {

            @Override
            public String parseNetworkResponse(Response response, int i) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                // A stale request returns before it touches the indicators and leaves them to the
                // newer request.
                if (seq != requestSeq) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (swipeRefreshView.isRefreshing()) {
                    swipeRefreshView.setRefreshing(false);
                }
                // A network failure is recognised by the exception's class name containing
                // NetworkException; any other error shows its toString text.
                if (e != null && e.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (seq != requestSeq) {
                    return;
                }
                // Both loading indicators are cleared before parsing, so every current response
                // outcome stops them.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (swipeRefreshView.isRefreshing()) {
                    swipeRefreshView.setRefreshing(false);
                }

                if (!TextUtils.isEmpty(response)) {
                    MyStudentsBean myStudentsBean = new Gson().fromJson(response, MyStudentsBean.class);
                    if (myStudentsBean != null) {
                        String message = myStudentsBean.getMessage();
                        // Code 0 means success; any other code shows the server's message instead.
                        if (myStudentsBean.getCode() == 0) {//请求成功
                            // A non-empty page is appended; an empty page shows "no more data"
                            // when rows already exist, or "no data" when the list is empty, which
                            // separates an empty first page from an exhausted last page.
                            if (myStudentsBean.getData().getResult().size() > 0) {
                                data.addAll(myStudentsBean.getData().getResult());
                                swipeRefreshView.setData(data.size() + 5);
                            } else {
                                if (data.size() > 0) {
                                    Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The count label shows the server's total, not data.size(), and the
                            // adapter gets the same list after each success.
                            tv_num.setText(myStudentsBean.getData().getTotal() + "");
                            adapter.setData(data);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen comes back, except on the first resume, which
        // initData already covers.
        if (!isFirst) {
            if (!swipeRefreshView.isRefreshing()) {
                swipeRefreshView.setRefreshing(true);
            }
            data.clear();
            pageIndex = "1";
            getBMOrderList();
        } else {
            isFirst = false;
        }

    }
}
