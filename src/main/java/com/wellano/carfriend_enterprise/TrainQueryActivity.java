/*
 * Shows today's paged list of scanned reservations from a signed GET endpoint, with a name search,
 * a purpose filter spinner, two sortable columns, pull-to-refresh and load-more, all funnelling
 * into getScannedList with pageIndex reset to 1 or advanced by one. Tapping a row opens a
 * confirmation dialog whose confirm button calls signOut, which writes the returned end time and
 * duration into that row. A background MyThread adds one second per tick to the duration of every
 * row without an end time and posts message 1 to mHandler, which asks the adapter to redraw times.
 * The list, the response handlers and the ticker share listData and use it as their lock. onPause
 * stamps the time and pauses the ticker, and onResume adds the time spent away.
 */
package com.wellano.carfriend_enterprise;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.adapter.TrainQueryAdapter;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.entity.TrainQueryBean;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.carfriend_enterprise.utils.TwoButtonDialog4;
import com.wellano.okhttp.AsyRequestData;
import com.wellano.utils.EditTextUtils;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen that owns the list, the sort and filter state and the ticker thread, and receives
 * row clicks from TrainQueryAdapter.
 */
public class TrainQueryActivity extends BaseActivity implements View.OnClickListener, TrainQueryAdapter.TrainQueryItemClick {

    private RecyclerView recyclerView;
    private TrainQueryAdapter adapter;
    private EditText et_name;
    private TextView tv_xlsc, tv_qdsj;
    private SmartRefreshLayout refreshLayout;
    /**
     * True makes getScannedList send "desc" for this column, false sends "asc".
     */
    private boolean isReverseXlsc = true;//降序默认
    private boolean isReverseQdsj = true;//降序默认
    /**
     * Starts at 0, meaning neither column is active; getScannedList then takes its else branch and
     * reads isReverseQdsj, so the first request sends orderByType "0" with "desc".
     */
    private int orderByType;
    /**
     * One-based page number; every new query resets it to 1, load-more advances it first, and a
     * failed or rejected request steps it back when it is above 1.
     */
    private int pageIndex = 1;
    private RelativeLayout rl_no_data;
    private ImageView iv_clean;
    /**
     * The same list object is given to the adapter and the ticker and serves as the lock for every
     * read or write of durations and end times.
     */
    private List<TrainQueryBean.DataDTO.RecordsDTO> listData;
    private MaterialSpinner department_spinner;
    /**
     * Offset by one from spinnerList, whose index 0 is the "all types" entry, so spinner position
     * p maps to purposeList index p - 1.
     */
    private List<TrainQueryBean.DataDTO.PurposeListDTO> purposeList;
    private List<String> spinnerList;
    /**
     * Empty string means no purpose filter and is sent encrypted like any other value.
     */
    private String purposeID = "";
    /**
     * Wall-clock time of the last onPause; it stays 0 until the first pause, which disables the
     * catch-up in onResume.
     */
    private long timeDifference = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_query);
        updateTitle();
        initView();
        setOnclickListener();
        initData();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("买圈签退");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initView() {
        recyclerView = findViewById(R.id.listview);
        et_name = findViewById(R.id.et_name);
        tv_xlsc = findViewById(R.id.tv_xlsc);
        tv_qdsj = findViewById(R.id.tv_qdsj);
        refreshLayout = findViewById(R.id.refreshLayout);
        rl_no_data = findViewById(R.id.rl_no_data);
        iv_clean = (ImageView) findViewById(R.id.iv_clean);
        department_spinner=findViewById(R.id.department_spinner);
    }

    private void setOnclickListener() {
        tv_xlsc.setOnClickListener(this);
        tv_qdsj.setOnClickListener(this);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        iv_clean.setOnClickListener(this);
        // Clearing the search field re-runs the query from page 1 without the name.
        EditTextUtils.clearButtonListener(et_name, iv_clean, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                getScannedList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request so the callback can tell an append from
                // a replace; onFailure or an error code undoes it.
                pageIndex++;
                getScannedList();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                rl_no_data.setVisibility(View.GONE);
                pageIndex = 1;
                getScannedList();
                // Closes the refresh header after a 1000 ms delay, and processData also closes it
                // when the response arrives.
                refreshLayout.finishRefresh(1000);
            }
        });
        et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a query, but returning true consumes every editor
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) et_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    pageIndex = 1;
                    PromtTools.showProgressDialog(TrainQueryActivity.this);
                    getScannedList();
                }
                return true;
            }
        });
        department_spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Position 0 is the "all types" entry added in initData.
                if (position == 0) {
                    purposeID = "";
                }else {
                    // For example, position 2 selects purposeList index 1, the second purpose the
                    // server returned.
                    purposeID = purposeList.get(position-1).getId();
                }
               pageIndex = 1;
               PromtTools.showProgressDialog(TrainQueryActivity.this);
               getScannedList();
            }
        });
    }

    private void initData() {
        // The lists must exist before the first request because the response handler fills them
        // and the adapter receives this exact listData instance.
        listData = new ArrayList<>();
        purposeList=new ArrayList<>();
        spinnerList=new ArrayList<>();
        spinnerList.add("全部购买类型");
        adapter = new TrainQueryAdapter(this, listData);
        adapter.setOnItemClick(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        PromtTools.showProgressDialog(this);
        // First load: page 1 with no column selected, no name and no purpose filter.
        getScannedList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.tv_xlsc://训练时长
                // Tapping the already active column flips its direction and arrow icon; tapping
                // the other column only makes it active and recolours the labels, keeping that
                // column's earlier direction.
                if (orderByType == 1) {
                    if (isReverseXlsc) {//降序
                        tv_xlsc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.positive_sequence, 0, 0, 0);
                        isReverseXlsc = false;
                    } else {
                        tv_xlsc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reverse_order, 0, 0, 0);
                        isReverseXlsc = true;
                    }
                } else {
                    tv_xlsc.setTextColor(0xFF08B5FE);
                    tv_qdsj.setTextColor(getColor(R.color.color666));
                    orderByType = 1;
                }
                pageIndex = 1;
                refreshLayout.autoRefresh();
                getScannedList();
                break;
            case R.id.tv_qdsj://签到时间
                if (orderByType == 2) {
                    if (isReverseQdsj) {//降序
                        tv_qdsj.setCompoundDrawablesWithIntrinsicBounds(R.drawable.positive_sequence, 0, 0, 0);
                        isReverseQdsj = false;
                    } else {
                        tv_qdsj.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reverse_order, 0, 0, 0);
                        isReverseQdsj = true;
                    }
                } else {
                    tv_qdsj.setTextColor(0xFF08B5FE);
                    tv_xlsc.setTextColor(getColor(R.color.color666));
                    orderByType = 2;
                }
                pageIndex = 1;
                refreshLayout.autoRefresh();
                getScannedList();
                break;
        }
    }

    private void getScannedList() {
        // Stops the ticker from adding time while the list may be cleared or appended; processData
        // unpauses it on success.
        if (myThreadRunnable != null) {
            myThreadRunnable.pauseThread = true;
        }
        // Direction comes from the active column; for example, orderByType 1 with isReverseXlsc
        // false gives "asc", and orderByType 0 falls to the sign-in-time flag.
        String sort = "asc";
        if (orderByType == 1) {
            sort = !isReverseXlsc ? "asc" : "desc";
        } else {
            sort = !isReverseQdsj ? "asc" : "desc";
        }
        String url = XCBPreference.getJiaXiaoHttps() + "/buyHour/coach/getTodayScannedList";
        Map<String, String> map = new HashMap<>();
        // Each query value goes through encryptAES3; the page size of 10 is the same number the
        // response handler uses to detect the last page.
        map.put("pageIndex", TrainCarUtils.encryptAES3(pageIndex + ""));
        map.put("pageSize", TrainCarUtils.encryptAES3("10"));
        map.put("orderBy", TrainCarUtils.encryptAES3(sort));
        map.put("orderByType", TrainCarUtils.encryptAES3(orderByType + ""));
        map.put("stuName", TrainCarUtils.encryptAES3(et_name.getText().toString()));
        map.put("purpose", TrainCarUtils.encryptAES3(purposeID));
        // The stored version string is sent in plain form, falling back to "0" when none is saved.
        map.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
        map.put("ts", System.currentTimeMillis() + "");
        // The signature is computed over the map as it stands, so it must be the last entry added;
        // anything put afterwards would not be part of the signed values.
        map.put("sign", SignUtil.getSHA(map));

        AsyRequestData.get(url, map, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String str) {
                // Both indicators are closed and load-more re-enabled on every response, before
                // the body is even parsed.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                refreshLayout.setEnableLoadMore(true);
                PromtTools.closeProgressDialog();
                try {
                    Log.d("TAG", "processData: " + str);
                    JSONObject object = new JSONObject(str);
                    String code = object.getString("code");
                    String msg = object.getString("message");
                    // The code is compared as a string; any other value shows the server message.
                    if (code.equals("0")) {
                        TrainQueryBean bean = new Gson().fromJson(str, TrainQueryBean.class);
                        // Page 1 replaces the list contents and scrolls to the top; later pages
                        // append, both under the listData lock so the ticker never walks a
                        // half-changed list.
                        if (pageIndex == 1) {
                            synchronized (listData) {
                                listData.clear();
                                listData.addAll(bean.getData().getRecords());
                            }
                            // The spinner is filled only while it still holds just the "all types"
                            // entry, so later page-1 responses do not add the purposes a second
                            // time.
                            if (spinnerList.size() == 1 && bean.getData().getPurposeList() != null && bean.getData().getPurposeList().size() > 0) {
                                purposeList.addAll(bean.getData().getPurposeList());
                                for (int i = 0; i < purposeList.size(); i++) {
                                    spinnerList.add(purposeList.get(i).getName());
                                }
                                department_spinner.setItems(spinnerList);
                            }
                            adapter.clearHolderList();
                            adapter.setData(listData);
                            recyclerView.smoothScrollToPosition(0);
                        } else {
                            synchronized (listData) {
                                listData.addAll(bean.getData().getRecords());
                            }
                            adapter.setData(listData);
                        }

                        // The ticker runnable and its thread are created once, on the first
                        // successful response; later responses only re-hand it listData and
                        // unpause it.
                        if (myThreadRunnable == null) {
                            myThreadRunnable = new MyThread();
                        }
                        myThreadRunnable.setmModelList(listData);
                        myThreadRunnable.pauseThread = false;
                        if (myThread == null) {
                            myThread = new Thread(myThreadRunnable);
                            myThread.start();
                        }


                        // A page with fewer than 10 records is taken as the last one; for example,
                        // 7 records turns on the no-more-data footer, while exactly 10 leaves
                        // load-more open.
                        if (bean.getData().getRecords().size() < 10) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        // Emptiness is judged on the whole accumulated list, not on this page
                        // alone.
                        if (listData.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            rl_no_data.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Rolling the page back makes the next load-more ask for the same page
                        // again.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        PromtTools.showToast(TrainQueryActivity.this, msg);
                    }
                } catch (JSONException e) {
                    PromtTools.showToast(TrainQueryActivity.this, "数据解析错误");
                }
            }

            @Override
            public void onFailure(String str) {
                // On a transport failure the empty-data view is shown even when earlier pages are
                // already loaded.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                refreshLayout.setEnableLoadMore(true);
                PromtTools.closeProgressDialog();
                recyclerView.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Both stay null until the first successful list response.
     */
    private MyThread myThreadRunnable;
    private Thread myThread;

    @Override
    public void onItemClick(String id, int position) {
        // The dialog cannot be cancelled by tapping outside it or by back; the left button's
        // listener is empty and only the right button calls signOut.
        new TwoButtonDialog4(this).builder()
                .setCanceledOnTouchOutside(false).setCancelable(false)
                .setMsg("是否确认签退？")
                .setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setRightButton("确认签退", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signOut(id, position);
                    }
                }).show();
    }

    /**
     * position is the row's index in listData at click time, used later to update that row in
     * place.
     */
    private void signOut(String id, int position) {
        PromtTools.showProgressDialog(this);
        String url = XCBPreference.getJiaXiaoHttps() + "/buyHour/coach/signOut";
        Map<String, String> map = new HashMap<>();
        // Only the reservation id is encrypted; v and ts are plain, and sign is added last over
        // all three.
        map.put("reservationId", TrainCarUtils.encryptAES3(id));
        map.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
        map.put("ts", System.currentTimeMillis() + "");
        map.put("sign", SignUtil.getSHA(map));

        AsyRequestData.get(url, map, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String str) {
                PromtTools.closeProgressDialog();
                try {
                    Log.d("TAG", "processData: " + str);
                    JSONObject object = new JSONObject(str);
                    String code = object.getString("code");
                    String msg = object.getString("message");
                    String data = object.getString("data");
                    // On success the nested data string is parsed again; signOutTime becomes the
                    // row's end time, which takes it out of the ticker's open rows, and
                    // durationLong replaces the locally counted value.
                    if (code.equals("0")) {
                        if (TextUtils.isEmpty(msg)) {
                            msg = "签退成功";
                        }
                        JSONObject json = new JSONObject(data);
                        String signOutTime = json.getString("signOutTime");
                        long durationLong = json.getLong("durationLong");
                        synchronized (listData) {
                            listData.get(position).setEndTime(signOutTime);
                            listData.get(position).setDurationLong(durationLong);
                        }
                        adapter.setData(listData);
                    } else {
                        // Fallback messages are used only when the server sends an empty message.
                        if (TextUtils.isEmpty(msg)) {
                            msg = "签退失败";
                        }
                    }
                    PromtTools.showToast(TrainQueryActivity.this, msg);
                } catch (JSONException e) {
                    PromtTools.showToast(TrainQueryActivity.this, "数据解析错误");
                }
            }

            @Override
            public void onFailure(String str) {
                PromtTools.closeProgressDialog();
                PromtTools.showToast(TrainQueryActivity.this, "请求失败");
            }
        });
    }

    /**
     * Created during activity construction on the main thread, so messages from the ticker thread
     * are handled on the UI thread, where message 1 triggers the adapter's time refresh.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyTime();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runnable that adds elapsed time to open rows once per second while it is not paused.
     */
    class MyThread implements Runnable {

        public MyThread() {

        }

        private List<TrainQueryBean.DataDTO.RecordsDTO> mModelList;

        /**
         * Both flags are written from the UI thread and read in the loop; volatile makes those
         * writes visible. endThread is set only in onDestroy, while pauseThread is toggled by
         * requests, responses, onPause and onResume.
         */
        public volatile boolean endThread;
        public volatile boolean pauseThread;

        public void setmModelList(List<TrainQueryBean.DataDTO.RecordsDTO> mModelList) {
            this.mModelList = mModelList;
        }

        @Override
        public void run() {
            try {
                while (!endThread) {
                    if (!pauseThread) {
                        // Sleeps one second per tick, then takes the listData lock so response
                        // handlers and signOut cannot change rows mid-update.
                        Thread.sleep(1000);
                        synchronized (listData) {
                            if (mModelList == null || mModelList.size() <= 0) {
                                // An empty or unset list skips the tick, releasing the lock and
                                // going back to the loop.
                                continue;
                            }
                            Logger.e("","duration222-------"+listData.get(0).getDurationLong());

                            for (int i = 0; i < mModelList.size(); i++) {
                                // A row counts as open when its end time is empty or "--"; for
                                // example, an open row at 5000 ms becomes 6000 ms after one tick.
                                if (TextUtils.isEmpty(mModelList.get(i).getEndTime()) || TextUtils.equals(mModelList.get(i).getEndTime(),"--")) {
                                    mModelList.get(i).setDurationLong(mModelList.get(i).getDurationLong() + 1000);
                                }
                                // One message is posted per row on every tick, so a list of 10
                                // rows posts 10 redraw requests each second.
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Hands the adapter the list again so it redraws after returning to the screen.
            adapter.setData(listData);
        }
        if (myThreadRunnable != null) {
            myThreadRunnable.pauseThread = false;
        }
        // Catch-up for time spent paused: if more than one second has passed since onPause, the
        // gap is added to each open row; for example, 30000 ms away adds 30000 ms to each open
        // row.
        if (listData != null && timeDifference > 0 && System.currentTimeMillis() - timeDifference > 1000) {
            Logger.e("","duration111-------"+(timeDifference - System.currentTimeMillis())/1000);

            synchronized (listData) {
                for (int i = 0; i < listData.size(); i++) {
                    if (TextUtils.isEmpty(listData.get(i).getEndTime()) || TextUtils.equals(listData.get(i).getEndTime(),"--")) {
                        long duration = listData.get(i).getDurationLong();
                        listData.get(i).setDurationLong(duration + System.currentTimeMillis() - timeDifference);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myThreadRunnable != null) {
            myThreadRunnable.pauseThread = true;
        }
        // Records when the ticker stopped, for the catch-up in onResume.
        timeDifference = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myThreadRunnable != null) {
            // Only sets the flag, so the loop exits after it next checks endThread rather than at
            // once.
            myThreadRunnable.endThread = true;
        }
    }
}
