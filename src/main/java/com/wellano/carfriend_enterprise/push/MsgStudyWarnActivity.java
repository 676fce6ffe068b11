/*
 * Shows a paged list of push messages for one classification, whose id and name come from the
 * launching Intent. On creation it asks the server to mark that classification read, then loads
 * page 1 through the shared runner. The runner posts a form to the info-list endpoint and, in
 * onFinish, replaces or appends rows in the MsgXCAdapter and switches its footer and the
 * RecyclerView's auto-load on or off. Pull-to-refresh resets to page 1, scrolling to the end
 * requests the next page, and reLoad retries the current page. The isLoading flag and the
 * pageIndex and pageCount fields are shared between the load-more guard and onFinish.
 */
package com.wellano.carfriend_enterprise.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.AsyncTasker;
import com.wellano.carfriend_enterprise.entity.EventBusMsg;
import com.wellano.carfriend_enterprise.push.bean.PushXCBean;
import com.wellano.carfriend_enterprise.utils.GsonUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.pullableview.AutoLoadRecyclerView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgStudyWarnActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,MsgXCAdapter.RecyclerViewItemClick {
    private AutoLoadRecyclerView mRecyclerViewMsg;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefrssh;
    private MsgXCAdapter myMessageAdapter;
    private List<PushXCBean> mPushMsgCenterList;
    private String TAG = "MsgStudyWarnActivity";
    /**
     * The 1-based page number last requested; onRefresh resets it to 1 and only loadMoredata
     * increments it.
     */
    private int pageIndex = 1;
    /**
     * Taken from the response's "Total" and compared with pageIndex to decide whether another page
     * can be requested.
     */
    private int pageCount = 0;
    /**
     * True when no load-more request is pending; loadMoredata clears it and each onFinish path
     * sets it back through a posted Runnable.
     */
    private boolean isLoading = true;
    private String mMsgId;
    private String mTitle;
    private String msgState="";
    /**
     * Arguments are positional: objects[0] is the page index, [1] the page size, [2] the user id
     * and [3] the jgid, matching the order in getPushMsgInfo's execute call. Each must be a String
     * or the casts fail.
     */
    public AsyncTasker.Runner runner = new AsyncTasker.Runner() {
        @Override
        protected Object onRun(Object... objects) throws Exception {
            // A null classification id is sent as an empty string so the form builder always gets
            // a value.
            okhttp3.FormBody body = new okhttp3.FormBody.Builder().add("jgid", (String) objects[3]).add("uid", (String) objects[2])
                    .add("classifyid", mMsgId == null ? "" : mMsgId).add("pageIndex", (String) objects[0]).add("pageSize", (String) objects[1]).build();
            // Runs the request synchronously and returns the raw body text, which onFinish
            // receives as result.
            return OkHttpUtils.getOkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(AppPublicData.httpxcbUrl + "/api/pushinfo/GetInfoList").post(body).build()).execute().body().string();
        }

        // Handles both the HTTP result and any exception from onRun. Every path stops the refresh
        // spinner and re-arms isLoading. Server errors, empty first pages and parse failures show
        // the load-fail layout instead of rows.
        @Override
        protected void onFinish(Exception e, Object result, Object... data) {
            if (e == null && result != null) {
                // Posted to the refresh view so its state is reset on that view's thread,
                // separately from the parsing below.
                mSwipeRefrssh.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = true;
                        mSwipeRefrssh.setRefreshing(false);
                        mRecyclerViewMsg.loadFinish(false);
                    }
                });
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("message");
                    String dateStr = jsonObject.getString("data");
                    // Only code "0" counts as success; any other code shows the server's message
                    // in the fail layout.
                    if (code.equals("0")) {
                        final List<PushXCBean> myMessageList;
                        if (!TextUtils.isEmpty(dateStr)) {
                            JSONObject myMessageObject = new JSONObject(dateStr);
                            // Total must be an integer string; a non-numeric value throws and is
                            // reported through the catch below.
                            pageCount = Integer.parseInt(myMessageObject.getString("Total"));
                            String resultStr = myMessageObject.getString("Result");
                            if (resultStr != null) {
                                myMessageList = GsonUtils.fromOnlyJsonList(resultStr, PushXCBean.class);
                            } else {
                                myMessageList = null;
                            }
                        } else {
                            myMessageList = null;
                        }
                        if (myMessageList != null && myMessageList.size() > 0) {
                            // Page 1 replaces the list and later pages append to it, so a later
                            // page needs an earlier page-1 result to have set mPushMsgCenterList.
                            if (pageIndex == 1) {
                                if (mPushMsgCenterList != null) {
                                    mPushMsgCenterList.clear();
                                }
                                mPushMsgCenterList = myMessageList;
                            } else {
                                mPushMsgCenterList.addAll(myMessageList);
                            }
                            // Hides the footer and stops auto-load on the final page. For example,
                            // with Total 3, page 2 keeps them on and page 3 turns them off; Total
                            // 0 or 1 turns them off at once.
                            if (pageCount == 0 || pageIndex == pageCount || pageCount <= 1) {
                                myMessageAdapter.setShowFooter(false);
                                mRecyclerViewMsg.setLoadMoreEnble(false);
                            } else {
                                myMessageAdapter.setShowFooter(true);
                                mRecyclerViewMsg.setLoadMoreEnble(true);
                            }
                            // Passes the same list object to the adapter, so later addAll calls
                            // change the adapter's data directly.
                            myMessageAdapter.setListDatas(mPushMsgCenterList);
                        } else if (pageIndex > 1) {
                            myMessageAdapter.setShowFooter(false);
                            myMessageAdapter.notifyDataSetChanged();
                        } else {
                            // An empty first page shows the server's message if there is one,
                            // otherwise a default prompt, and clears any old rows.
                            if (TextUtils.isEmpty(msg)) {
                                initLoadFail(2, "没有获取消息信息，请重新加载！");
                                relLoadFail.setVisibility(View.VISIBLE);
                            } else {
                                initLoadFail(1, msg);
                                relLoadFail.setVisibility(View.VISIBLE);
                            }
                            if (mPushMsgCenterList != null) {
                                mPushMsgCenterList.clear();
                            }
                            myMessageAdapter.setShowFooter(false);
                            myMessageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        initLoadFail(1, msg);
                        relLoadFail.setVisibility(View.VISIBLE);
                        myMessageAdapter.setShowFooter(false);
                    }
                } catch (Exception ee) {
                    initLoadFail(1, ee.toString());
                    relLoadFail.setVisibility(View.VISIBLE);
                }
            } else {

                // The exception type is matched by class-name text, so any exception class whose
                // name contains NetworkException lands here.
                if (e != null && e.getClass().toString().contains("NetworkException")) {
                    mSwipeRefrssh.post(new Runnable() {
                        @Override
                        public void run() {
                            isLoading = true;
                            mSwipeRefrssh.setRefreshing(false);
                            mRecyclerViewMsg.loadFinish(false);
                        }
                    });
                    initLoadFail(2, "加载失败，请重新加载！");
                    relLoadFail.setVisibility(View.VISIBLE);
                } else if (e != null && e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                    mSwipeRefrssh.post(new Runnable() {
                        @Override
                        public void run() {
                            isLoading = true;
                            mSwipeRefrssh.setRefreshing(false);
                            mRecyclerViewMsg.loadFinish(false);
                        }
                    });
                    initLoadFail(2, "网络超时，请检查网络！");
                    relLoadFail.setVisibility(View.VISIBLE);
                } else {
                    mSwipeRefrssh.post(new Runnable() {
                        @Override
                        public void run() {
                            isLoading = true;
                            mSwipeRefrssh.setRefreshing(false);
                            mRecyclerViewMsg.loadFinish(false);
                        }
                    });
                    initLoadFail(2, "获取数据异常，登录失败!");
                    relLoadFail.setVisibility(View.VISIBLE);
                }

            }
        }
    };


    /**
     * Views must be found before init, since init attaches the adapter and starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_msg);
        findViews();
        init();
    }

    protected void findViews() {
        mSwipeRefrssh = findViewById(R.id.refresh_layout);
        mSwipeRefrssh.setOnRefreshListener(this);
        mSwipeRefrssh.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefrssh.setColorSchemeResources(R.color.base_color, R.color.question_green, R.color.red);
        mRecyclerViewMsg = findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewMsg.setHasFixedSize(true);
        mRecyclerViewMsg.setLayoutManager(mLayoutManager);
        mRecyclerViewMsg.setOnPauseListenerParams(ImageLoader.getInstance(), true, true);
        mRecyclerViewMsg.setItemAnimator(new DefaultItemAnimator());
        // Reaching the end of the list calls loadMoredata, which decides whether another page is
        // fetched.
        mRecyclerViewMsg.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                loadMoredata();
            }
        });
        // Posted so the spinner is switched on through the view's queue, showing that the first
        // load is in progress.
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(true);
            }
        });
    }

    /**
     * Reads the classification id and name first, because both the mark-read call and the list
     * request send mMsgId. The adapter starts with a null list and a hidden footer until page 1
     * arrives.
     */
    protected void init() {
        Intent intent = getIntent();
        if (intent != null) {
            mMsgId = intent.getStringExtra("MsgClassifyId");
            mTitle = intent.getStringExtra("MsgClassifyName");
        }
        serverreadMsgToltal();
        setTitle(mTitle);
        myMessageAdapter = new MsgXCAdapter(this, mPushMsgCenterList);
        myMessageAdapter.setViewItemClick(this);
        myMessageAdapter.setShowFooter(false);
        mRecyclerViewMsg.setAdapter(myMessageAdapter);
        getPushMsgInfo(pageIndex + "",msgState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Pull-to-refresh always restarts at page 1, which makes onFinish replace the list rather than
     * append to it.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        getPushMsgInfo(pageIndex + "", "0");
    }

    /**
     * Retries the current pageIndex, not page 1, with the spinner shown.
     */
    @Override
    protected void reLoad() {
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(true);
            }
        });
        getPushMsgInfo(pageIndex + "", msgState);
    }

    @Override
    public void onItemClick(PushXCBean msgCenter, int position, int clickFromType) {
    }

    //1、获取学车宝消息
    private void getPushMsgInfo(String pageIndex, String readTag) {
        // Hides any earlier failure view before a new request; onFinish shows it again on failure.
        // Page size is fixed at 20, and the user and jgid values come from XCBPreference.
        if (relLoadFail != null) {
            relLoadFail.setVisibility(View.GONE);
        }
        AppUtils.getAsyncTasker().execute(runner, pageIndex, "20", XCBPreference.getEMPID(), XCBPreference.getJGID());
    }

    /**
     * Fetches the next page only when no request is pending and pageIndex is below pageCount. For
     * example, with pageIndex 1 and pageCount 3, pageIndex becomes 2 and isLoading stays false
     * until onFinish resets it. Otherwise, including on the last page, it only shows a wait toast.
     */
    private void loadMoredata() {
        if (isLoading && pageIndex < pageCount) {
            pageIndex++;
            getPushMsgInfo(pageIndex + "", msgState);
            PromtTools.showToast(this, "开始加载更多！");
            isLoading = false;
        } else {
            PromtTools.showToast(this, "哎呀,正在加载更多，请稍等！");
        }
    }


    // Marks all messages of this classification as read on the server
    private void serverreadMsgToltal() {
        // The reply's code and message are read but not acted on; only a network error or an empty
        // body produces a toast.
        String url = AppPublicData.httpxcbUrl + "/api/Push/SetPushJXMSGStateALL";
        Map<String, String> paramsMap = new HashMap<>(3);
        paramsMap.put("uid", XCBPreference.getEMPID());
        paramsMap.put("jgid", XCBPreference.getJGID());
        paramsMap.put("classifyid", mMsgId);
        OkHttpUtils
                .post()
                .url(url)
                .params(paramsMap)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        String responseStr = response.body().string();

                        return responseStr;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        if (e != null && e.getClass().toString().contains("NetworkException")) {
                            Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObjectPush = new JSONObject(response);
                                jsonObjectPush.getString("code");
                                jsonObjectPush.getString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mBaseActivity, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Analytics page start and end are paired in onResume and onPause, with TAG as the page name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * After pausing analytics, posts a "msgHide" EventBus message and calls JpushUtils.clearMsg
     * each time the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPause(this);
        EventBusMsg eventBusMsg = new EventBusMsg();
        eventBusMsg.setMsg("msgHide");
        EventBus.getDefault().post(eventBusMsg);
        JpushUtils.clearMsg();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
