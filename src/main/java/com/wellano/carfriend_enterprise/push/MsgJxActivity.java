/*
 * Shows one category of push messages as a paged list, 15 rows per request, with pull-to-refresh
 * and load-more at the end of the list. onCreate reads the category extras from the intent and
 * fires a mark-read request. It then creates the adapter and loads page 1. getPushMsgInfo picks
 * one of two endpoints by whether the "code" extra is empty, and both send their results to
 * sheduleData. sheduleData works out pageCount from the server Total, replaces or appends rows,
 * and turns the footer and load-more on or off. Every response path sets isLoading back to true on
 * the UI thread, and loadMoredata needs that flag before it asks for the next page.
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
import com.wellano.carfriend_enterprise.WebviewActivity;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.entity.EventBusMsg;
import com.wellano.carfriend_enterprise.push.bean.PushJXMsgBean;
import com.wellano.carfriend_enterprise.utils.GsonUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.pullableview.AutoLoadRecyclerView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgJxActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, MsgJxAdapter.RecyclerViewItemClick {
    private SwipeRefreshLayout mSwipeRefrssh;
    private AutoLoadRecyclerView mRecyclerViewMsg;
    private MsgJxAdapter myMessageAdapter;
    /**
     * Null until the first non-empty page arrives. Page 1 replaces this reference with the parsed
     * list, later pages append to it, and the adapter gets it through setListDatas.
     */
    private List<PushJXMsgBean> mPushMsgCenterList;
    private LinearLayoutManager mLayoutManager;
    /**
     * Used as the log tag and as the page name passed to the analytics agent in onResume and
     * onPause.
     */
    private String TAG="showpush";

    /**
     * 消息id
     */
    private String mMsgId;
    /**
     * 消息类型
     */
    private String mTitle;
    /**
     * Intent extra that picks the endpoint: empty or missing uses getPushMsg, otherwise
     * getJXMsgList. sheduleData declares a local with the same name, so it never reads this field.
     */
    private String code;
    // 页数
    private int pageIndex = 1;
    // 总页数
    private int pageCount = 0;
    // 是否允许加载更多
    private boolean isLoading = true;
    private String msgState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_msg);
        // findViews must run before init, because init attaches the adapter to the RecyclerView
        // found here.
        findViews();
        init();
    }

    protected void findViews() {
        mSwipeRefrssh = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeRefrssh.setOnRefreshListener(this);
        mSwipeRefrssh.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefrssh.setColorSchemeResources(R.color.base_color, R.color.question_green, R.color.red);
        mRecyclerViewMsg = (AutoLoadRecyclerView) findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewMsg.setHasFixedSize(true);
        mRecyclerViewMsg.setLayoutManager(mLayoutManager);
        mRecyclerViewMsg.setOnPauseListenerParams(ImageLoader.getInstance(), true, true);
        mRecyclerViewMsg.setItemAnimator(new DefaultItemAnimator());
        // Reaching the end of the list calls loadMoredata, which decides whether another page may
        // be fetched.
        mRecyclerViewMsg.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                loadMoredata();
            }
        });

        // Posted to the view's queue so the spinner is turned on after the layout is attached,
        // while the first request is in flight.
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(true);
            }
        });
    }

    protected void init() {
        Intent intent = getIntent();
        // Missing extras leave mMsgId, mTitle and code null. A null code picks getPushMsg, and a
        // null mMsgId is sent as the classifyid parameter.
        if (intent != null) {
            mMsgId = intent.getStringExtra("MsgClassifyId");
            mTitle = intent.getStringExtra("MsgClassifyName");
            code = intent.getStringExtra("code");
        }
        // The mark-read request runs alongside the list load and nothing waits for its result.
        serverreadMsgToltal();
        updateTitle();
        // mPushMsgCenterList is still null here, so the adapter starts with no rows and
        // getItemCount counts only the footer flag.
        myMessageAdapter = new MsgJxAdapter(this, mPushMsgCenterList);
        myMessageAdapter.setViewItemClick(this);
        myMessageAdapter.setShowFooter(false);//先不显示，有数量大于规定数量的时候加载更多就显示了
        mRecyclerViewMsg.setAdapter(myMessageAdapter);
        getPushMsgInfo();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setTitleName(mTitle);
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes sheduleData replace the list instead of appending to it.
        // pageCount is recomputed from the next response.
        pageIndex = 1;
        getPushMsgInfo();
    }

    /**
     * Retry hook from BaseActivity. It reloads the current pageIndex, not page 1.
     */
    @Override
    protected void reLoad() {
        //重新加载
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(true);
            }
        });
        getPushMsgInfo();
    }

    /**
     * 获取推送消息列表
     */
    private void getPushMsgInfo() {
        // The failure panel belongs to BaseActivity and can be null before initLoadFail has ever
        // run, so it is hidden only if it exists.
        if (relLoadFail != null) {
            relLoadFail.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(code)){
            getPushMsg();
        }else {
            getJXMsgList();
        }
    }

    private void getJXMsgList() {
        // Sends the stored XKH value, or an empty string, as uid, along with fixed jgid and code
        // values. The pageSize of 15 must match the divisor 15 in sheduleData, or pageCount will
        // be wrong.
        String url = AppPublicData.httpxcbUrl + "/api/Push/GetPushJXMSGList";
        Map<String, String> params = new HashMap<String, String>();
        String xkh = XCBPreference.getXKH();
        params.put("uid",TextUtils.isEmpty(xkh) ? "" : xkh);
        params.put("jgid","124001");
        params.put("code","xx_jl_xxbb");
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", "15");

        OkHttpUtils
                .post()
                .url(url).params(params)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the load flags and the spinner are reset on the UI thread so
                        // that refresh and load-more still work. The failure panel is shown with
                        // mode 2, while server-side errors in sheduleData use mode 1.
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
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
                        mSwipeRefrssh.post(new Runnable() {
                            @Override
                            public void run() {
                                isLoading = true;
                                mSwipeRefrssh.setRefreshing(false);
                                mRecyclerViewMsg.loadFinish(false);
                            }
                        });

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        sheduleData(response);
                    }
                });
    }

    private void getPushMsg() {
        // A missing JGID becomes an empty string so the map never holds null for it.
        String jgid = XCBPreference.getJGID();
        if (jgid == null) {
            jgid = "";
        }
        // Category-based endpoint, used when no code extra was passed. It takes the same pageIndex
        // and pageSize paging as getJXMsgList.
        String url = AppPublicData.httpxcbUrl + "/api/pushinfo/GetInfoList";
        Map<String, String> params = new HashMap<String, String>(4);
        params.put("jgid", jgid);
        params.put("classifyid", mMsgId);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", "15");
        OkHttpUtils
                .post()
                .url(url).params(params)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response1, int id) throws Exception {
                        return response1.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Same recovery as in getJXMsgList: load state is reset on the UI thread
                        // and the retry panel is shown.
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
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

                        mSwipeRefrssh.post(new Runnable() {
                            @Override
                            public void run() {
                                isLoading = true;
                                mSwipeRefrssh.setRefreshing(false);
                                mRecyclerViewMsg.loadFinish(false);
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        sheduleData(response);
                    }
                });
    }

    private void sheduleData(String response) {
        // Load state is reset before parsing, so a later refresh or load-more is still allowed
        // even if the body fails to parse below.
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                mSwipeRefrssh.setRefreshing(false);
                mRecyclerViewMsg.loadFinish(false);
            }
        });

        try {
            JSONObject jsonObject = new JSONObject(response);
            // Any missing key or non-JSON body throws here and ends up in the catch block, which
            // shows the exception text.
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            String dataString = jsonObject.getString("data");
            String resultString = "";
            if (code.equals("0")) {
                if (dataString != null) {
                    JSONObject jsondata = new JSONObject(dataString);
                    resultString = jsondata.getString("Result");
                    int totalPage = jsondata.getInt("Total");
                    // Ceiling division by the page size. Total 31 gives 31/15 = 2 with remainder
                    // 1, so pageCount is 3. Total 30 gives 2, and Total 0 gives 0.
                    int page = totalPage % 15;
                    pageCount = totalPage / 15;
                    if (page != 0) {
                        pageCount += 1;
                    }
                }
                // If this yields null or an empty list, the branches below handle it by page
                // number.
                List<PushJXMsgBean> pushMsgList = GsonUtils.fromOnlyJsonList(resultString, PushJXMsgBean.class);
                if (pushMsgList != null && pushMsgList.size() > 0) {
                    // For page 1 the old list is cleared, and the adapter may still hold that same
                    // list, so its rows vanish until setListDatas gives it the new reference.
                    if (pageIndex == 1) {
                        if (mPushMsgCenterList != null) {
                            mPushMsgCenterList.clear();
                        }
                        mPushMsgCenterList = pushMsgList;
                    } else {
                        mPushMsgCenterList.addAll(pushMsgList);
                    }
                    // The footer and load-more are turned off on the last page or when there is at
                    // most one page. With pageCount 3, pageIndex 2 keeps them on and pageIndex 3
                    // turns them off.
                    if (pageCount == 0 || pageIndex == pageCount || pageCount <= 1) {
                        myMessageAdapter.setShowFooter(false);
                        mRecyclerViewMsg.setLoadMoreEnble(false);
                    } else {
                        myMessageAdapter.setShowFooter(true);
                        mRecyclerViewMsg.setLoadMoreEnble(true);
                    }
                    // Hands over the current list reference and refreshes every row, which also
                    // applies the footer flag set just above.
                    myMessageAdapter.setListDatas(mPushMsgCenterList);
                } else if (pageIndex > 1) {
                    // An empty later page keeps the rows already loaded.
                    myMessageAdapter.setShowFooter(false);
                    myMessageAdapter.notifyDataSetChanged();
                } else {
                    // An empty or unparsable first page shows the empty-state text and clears any
                    // earlier rows.
                    mRecyclerViewMsg.setVisibility(View.VISIBLE);
                    initLoadFail(1, "亲，您还没有收到消息哦~");
                    relLoadFail.setVisibility(View.VISIBLE);
                    if (mPushMsgCenterList != null) {
                        mPushMsgCenterList.clear();
                    }
                    myMessageAdapter.setShowFooter(false);
                    myMessageAdapter.notifyDataSetChanged();
                }
            } else {
                // A non-"0" code shows the server message and leaves any loaded rows in place.
                initLoadFail(1, message);
                relLoadFail.setVisibility(View.VISIBLE);
                myMessageAdapter.setShowFooter(false);
            }

        } catch (Exception e) {
            // Covers JSON errors and any other exception raised while applying the data.
            initLoadFail(1, e.toString());
            relLoadFail.setVisibility(View.VISIBLE);
        }
    }

    private void loadMoredata() {
        // isLoading is true only when no load-more request is in flight. With pageCount 3,
        // load-more fetches pages 2 and 3 and then stops.
        if (isLoading && pageIndex < pageCount) {
            pageIndex += 1;
            getPushMsgInfo();
            PromtTools.showToast(this, "开始加载更多！");
            // Cleared only after the request has been issued. The response callbacks set it back
            // to true on the UI thread.
            isLoading = false;
        } else {
            // Reached both while a request is running and after the last page has been loaded.
            PromtTools.showToast(this, "哎呀,正在加载更多，请稍等！");
        }
    }

    /**
     * 标记消息分类为已读消息
     */
    private void serverreadMsgToltal() {
        // Marks the category read for this uid. The reply is only logged, and failures are shown
        // as toasts.
        String httpReaderTotalUrl = AppPublicData.httpxcbUrl + "/api/Push/SetJxMsg";
        Map<String, String> params = new HashMap<>(2);
        String xkh = XCBPreference.getXKH();
        params.put("uid", TextUtils.isEmpty(xkh) ? "" : xkh);
        params.put("classifyid", mMsgId);

        OkHttpUtils
                .post()
                .url(httpReaderTotalUrl)
                .params(params)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        // Network failures are recognised by a class name containing
                        // "NetworkException" and get a fixed message. Any other error shows the
                        // exception's own text.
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
                                Log.d(TAG, "onFinish: " + response);
                                JSONObject jsonObject = new JSONObject(response);
                                // The code and message are read but not used, and a malformed body
                                // is only printed.
                                jsonObject.getString("code");
                                jsonObject.getString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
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
        // Page tracking starts here and ends in onPause, under the name TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPause(this);
        // Tells EventBus subscribers "msgHide" each time the screen stops, before the badge is
        // cleared.
        EventBusMsg eventBusMsg=new EventBusMsg();
        eventBusMsg.setMsg("msgHide");
        EventBus.getDefault().post(eventBusMsg);
        JpushUtils.clearMsg();//清空角标
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onItemClick(PushJXMsgBean pushJXMsgBean, int position, int code) {
        // Only code 200 is handled, and that is the only code the adapter sends, on a row tap. It
        // opens the row's Url in WebviewActivity with its Title.
        switch (code){
            case 200:
                Intent intent=new Intent(MsgJxActivity.this,WebviewActivity.class);
                intent.putExtra("webview_title",pushJXMsgBean.Title);
                intent.putExtra("webview_url",pushJXMsgBean.Url);
                startActivity(intent);
                break;

        }
    }
}
