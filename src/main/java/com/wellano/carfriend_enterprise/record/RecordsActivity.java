/*
 * Shows the card's usage records as an expandable list of time-period groups that are always
 * expanded, loaded ten records per page from a POST endpoint. Pull-down refresh resets to page 1
 * and replaces the list. Load-more, after a 1.2 s delay, requests the next page only while pages
 * remain. onResponse recomputes the page count, merges the page into the shared group list and
 * re-expands every group. The docking header shows the time period of whichever group is at the
 * top. The title bar's next button opens RemainingTimesActivity.
 */
package com.wellano.carfriend_enterprise.record;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.record.adapter.RecordsAdapterDataSource;
import com.wellano.carfriend_enterprise.record.adapter.RecordsExpandableListViewAdapter;
import com.wellano.carfriend_enterprise.record.bean.RecordBean;
import com.wellano.carfriend_enterprise.record.controller.IDockingHeaderUpdateListener;
import com.wellano.carfriend_enterprise.record.view.RecordsExpandableListView;
import com.wellano.carfriend_enterprise.record.view.SwipeRefreshView2;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RecordsActivity extends BaseActivity implements View.OnClickListener {

    private Intent intent;
    private RecordsExpandableListView listView;
    private RecordsAdapterDataSource listData;
    private RecordsExpandableListViewAdapter adapter;
    private SwipeRefreshView2 swipeRefreshView;
    private ProgressDialog progressDialog;
    /**
     * Group list shared by the adapter data source and the docking header. It is replaced, not
     * refilled, when page 1 arrives, so listData.setData must follow every change.
     */
    private List<RecordBean.DataBean.ResultBean> data;
    /**
     * Last page requested, starting at 1. onError steps it back so that a failed page is requested
     * again.
     */
    private int pageIndex = 1;               //页码标识
    /**
     * Page count derived from the server's total, not a record count; load-more stops once
     * pageIndex reaches it.
     */
    private int total = 1;          //数据总页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        updateTitle();
        initView();
        data = new ArrayList<>();
        listData = new RecordsAdapterDataSource(this, data);
        listView = (RecordsExpandableListView) findViewById(R.id.docking_list_view);
        listView.setGroupIndicator(null);
        listView.setOverScrollMode(RecordsExpandableListView.OVER_SCROLL_NEVER);
        adapter = new RecordsExpandableListViewAdapter(this, listView, listData);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;  //拦截分组点击，分组始终保持展开
            }
        });
        // Inflated from the same layout as a group row, without attaching it, so the docking
        // header looks like the group it covers.
        View dockView = getLayoutInflater().inflate(R.layout.records_group_item, listView, false);
        listView.setDockingHeader(dockView, new IDockingHeaderUpdateListener() {
            @Override
            public void onUpdate(View dockView, int dataPosition, boolean isExpanded) {
                TextView tab = (TextView) dockView.findViewById(R.id.tv_tab);
                // Reads the field data at call time, so it sees the list that page 1 put in place.
                tab.setText(data.get(dataPosition).getTimequantum());
            }
        });
        // Cancelable, so back can close it; the request callbacks dismiss it.
        progressDialog  = ProgressDialog.show(mBaseActivity, "", "加载中...", true, true);
        getRecords();
    }

    private void initView() {
        swipeRefreshView = (SwipeRefreshView2) findViewById(R.id.srl_refresh);
        // 加载颜色 设置下拉刷新进度条的颜色变化，最多可以设置4种颜色
        swipeRefreshView.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshView.setColorSchemeColors(Color.RED, Color.BLUE, Color.BLACK);
        // 进度圈大小
        swipeRefreshView.setSize(SwipeRefreshLayout.DEFAULT);
        // 触发刷新所需的下拉距离
        swipeRefreshView.setDistanceToTriggerSync(50);

        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes onResponse replace data instead of appending to it.
                pageIndex = 1;
                getRecords();
            }
        });

        swipeRefreshView.setOnLoadListener(new SwipeRefreshView2.OnLoadListener() {
            @Override
            public void onLoad() {
                // The 1200 ms delay runs before the page check, so each load shows its spinner at
                // least that long.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, with total 3: at pageIndex 2 page 3 is fetched; at
                        // pageIndex 3 setData(0) is called and nothing is requested.
                        if (pageIndex < total) {
                            pageIndex++;
                            getRecords();
                            // Runs right after the request is issued, not when its response
                            // arrives.
                            swipeRefreshView.setLoading(false);
                        } else {
                            swipeRefreshView.setData(0);
                        }
                    }
                }, 1200);
            }
        });


    }

    /**
     * Sets the title and a next button, sized 16, that leads to the remaining-count screen.
     */
    public void updateTitle() {
        titleBarNextAndBack();
        titleBar.setTitleName("我的就餐卡");
        titleBar.setShowNext(true);
        titleBar.setNextName("剩余次数");
        titleBar.setNextTextSize(16);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.RelativeLayoutNext:
                intent = new Intent(this, RemainingTimesActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void getRecords() {
        String getrecordsurl = (Uri.parse(AppPublicData.httpxcbUrl).getPort() < 0 ? AppPublicData.httpxcbUrl + ":8080" : AppPublicData.httpxcbUrl) + "/restaurant-web/app/getrecords";
        Map<String, String> params = new HashMap<String, String>();
        params.put("sfzh", XCBPreference.getSFZH());
        // Page size 10 must match the divisor 10 used to compute total in onResponse.
        params.put("pagesize", "10");
        params.put("pageindex", pageIndex + "");

        OkHttpUtils.post()
                .url(getrecordsurl)
                .params(params)
                .build()
                .execute(new Callback<String>() {

                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        // Reads the whole body as a string; that string is what onResponse
                        // receives.
                        String str = response.body().string();
                        return str;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        if (swipeRefreshView.isRefreshing()) swipeRefreshView.setRefreshing(false);
                        // A failed later page is requested again on the next load.
                        if (pageIndex > 1) pageIndex--;
                        // Tells network failures from other errors by the exception's class name,
                        // and shows the raw exception text for the rest.
                        if (e != null && e.getClass().toString().contains("NetworkException")) {
                            Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        if (swipeRefreshView.isRefreshing()) swipeRefreshView.setRefreshing(false);
                        if (!TextUtils.isEmpty(response)) {
                            RecordBean recordBean = new Gson().fromJson(response, RecordBean.class);
                            if (recordBean.getCode() == 0) {
                                // Ceiling of total / 10. A total of 25 gives 2 + 1 = 3 pages, 20
                                // gives 2 + 0 = 2, and 0 gives 0.
                                int size = (recordBean.getData().getTotal() / 10) + ((recordBean.getData().getTotal() % 10) > 0 ? 1 : 0);
                                total = size;
                                if (pageIndex == 1) {
                                    data.clear();
                                    // Adopts the server's list as the new data, so the cleared
                                    // list is discarded.
                                    data = recordBean.getData().getResult();
                                } else {
                                    // Expects both the current list and the new page to hold at
                                    // least one group. When the page begins with the same time
                                    // period as the last group, its records join that group, so
                                    // one period never appears as two headers.
                                    if (data.get(data.size() - 1).getTimequantum().equals(recordBean.getData().getResult().get(0).getTimequantum())) {
                                        data.get(data.size() - 1).getRecords().addAll(recordBean.getData().getResult().get(0).getRecords());
                                        // Starts at 1 because group 0 was already merged above.
                                        for (int i = 1; i < recordBean.getData().getResult().size(); i++) {
                                            data.add(recordBean.getData().getResult().get(i));
                                        }
                                    } else {
                                        data.addAll(recordBean.getData().getResult());
                                    }
                                }
                                // Counts the records in this page only, not in the whole list.
                                // Pages with groups of 4 and 6 records pass 20 to setData.
                                int recordsSize = 0;
                                for (int i = 0; i < recordBean.getData().getResult().size(); i++) {
                                    recordsSize = recordsSize + recordBean.getData().getResult().get(i).getRecords().size();
                                }
                                swipeRefreshView.setData(recordsSize + 10);

                                listData.setData(data);
                                adapter.setmData(listData);
                                // Expands every group, because group clicks are consumed and users
                                // cannot expand groups themselves.
                                for (int i = 0; i < data.size(); i++) {
                                    listView.expandGroup(i);
                                }
                            } else {
                                // A non-zero code shows the server's message and leaves the list
                                // unchanged.
                                Toast.makeText(mBaseActivity, recordBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mBaseActivity, "获取数据异常，请重新加载！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
