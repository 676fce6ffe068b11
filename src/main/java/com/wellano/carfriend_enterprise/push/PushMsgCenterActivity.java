package com.wellano.carfriend_enterprise.push;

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
import com.wellano.carfriend_enterprise.entity.EventBusMsg;
import com.wellano.carfriend_enterprise.push.bean.PushMsgCenter;
import com.wellano.carfriend_enterprise.utils.GsonUtils;
import com.wellano.carfriend_enterprise.view.pullableview.AutoLoadRecyclerView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PushMsgCenterActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PushMsgCenterAdapter.RecyclerViewItemClick {

    private AutoLoadRecyclerView mRecyclerViewMsg;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefrssh;
    private List<PushMsgCenter> mPushMsgCenterList;
    private PushMsgCenterAdapter myMessageAdapter;
    private String TAG = "PushMsgCenterActivity";
    private boolean isHaveCahce = false;

    private PushMsgCenter mPushmsgcenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViews();
        init();
    }

    protected int getLayoutId() {
        return R.layout.activity_push_msg;
    }


    protected void findViews() {
        mSwipeRefrssh = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeRefrssh.setOnRefreshListener(this);
        mSwipeRefrssh.setSize(SwipeRefreshLayout.DEFAULT);//设置SwipeRefreshLayout显示是的样式
        mSwipeRefrssh.setColorSchemeResources(R.color.base_color, R.color.question_green, R.color.red);

        mRecyclerViewMsg = (AutoLoadRecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewMsg.setHasFixedSize(true);
        mRecyclerViewMsg.setLayoutManager(mLayoutManager);
        mRecyclerViewMsg.setOnPauseListenerParams(ImageLoader.getInstance(), true, true);
        //设置动画
        mRecyclerViewMsg.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewMsg.setLoadMoreEnble(false);

        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(true);
            }
        });

    }


    protected void init() {
        initTitle("消息中心");

        myMessageAdapter = new PushMsgCenterAdapter(PushMsgCenterActivity.this, mPushMsgCenterList);
        myMessageAdapter.setViewItemClick(this);
        myMessageAdapter.setShowFooter(false);
        mRecyclerViewMsg.setAdapter(myMessageAdapter);
        if (!TextUtils.isEmpty(XCBPreference.getString("PUSHMSGCLASSIFY"))) {
            isHaveCahce = true;
            detailDatas(XCBPreference.getString("PUSHMSGCLASSIFY"));
        }
        getPushMsgCenter();
    }

    public void initTitle(String strTitle) {
        super.titleBarOnlyNext();

        titleBar.setTitleName(strTitle);
        titleImg.setVisibility(View.GONE);
        titleBar.setShowNext(false);
        titleBar.setShowBack(true);

        titleBar.setBackOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushMsgCenterActivity.this.finish();
            }
        });
        titleBar.updateTitleShow();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        getPushMsgCenter();
    }

    @Override
    protected void reLoad() {
        getPushMsgCenter();
    }

    private void getPushMsgCenter() {

        String Url = AppPublicData.httpxcbUrl;//URL
        String finalUrl = Url + "/api/PushInfo/GetClassifyList";
        Map<String, String> params = new HashMap<>();
        params.put("jgid", XCBPreference.getJGID());

        OkHttpUtils.post().url(finalUrl)
                .params(params)
                .build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                if (e == null || !e.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    XCBPreference.setString("PUSHMSGCLASSIFY", response);
                    String msg = null;
                    try {

                        mSwipeRefrssh.post(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefrssh.setRefreshing(false);
                                mRecyclerViewMsg.loadFinish(false);
                            }
                        });


                        JSONObject jsonObject = new JSONObject(response);

                        //code,message, data
                        String jsonCode = jsonObject.getString("code");
                        msg = jsonObject.getString("message");
                        String jsonData = jsonObject.getString("data");

                        if (jsonCode.equals("0")) {
                            if (mPushMsgCenterList != null) {
                                mPushMsgCenterList.clear();
                            }
                            mPushMsgCenterList = GsonUtils.fromOnlyJsonList(jsonData, PushMsgCenter.class);
                            if (mPushMsgCenterList != null && mPushMsgCenterList.size() > 0) {
                                mRecyclerViewMsg.setVisibility(View.VISIBLE);
                                String classifys = XCBPreference.getString("classifys");
                                if (!TextUtils.isEmpty(classifys)) {
                                    for (int i = 0; i < mPushMsgCenterList.size(); i++) {
                                        if (classifys.contains(mPushMsgCenterList.get(i).CLASSIFYID)) {
                                            mPushMsgCenterList.get(i).UNREADNUM = "1";
                                        }
                                    }
                                }

                                myMessageAdapter.setListDatas(mPushMsgCenterList);
                                return;
                            } else {
                                mRecyclerViewMsg.setVisibility(View.VISIBLE);
                                if (!isHaveCahce) {
                                    if (TextUtils.isEmpty(msg)) {
                                        initLoadFail(2, "没有获取到消息分类，请重新加载！");
                                        if (relLoadFail != null) {
                                            relLoadFail.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        initLoadFail(2, msg);
                                        if (relLoadFail != null) {
                                            relLoadFail.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                if (mPushMsgCenterList != null) {
                                    mPushMsgCenterList.clear();
                                }
                                myMessageAdapter.setListDatas(mPushMsgCenterList);
                                return;
                            }

                        }

                    } catch (Exception e) {
                        if (!isHaveCahce) {
                            initLoadFail(1, e.toString());
                            if (relLoadFail != null) {
                                relLoadFail.setVisibility(View.VISIBLE);
                            }
                        }
                    }


                    if (!isHaveCahce) {
                        initLoadFail(1, msg);
                        if (relLoadFail != null) {
                            relLoadFail.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    Toast.makeText(mBaseActivity, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void detailDatas(String jsonstring) {
        try {
            JSONObject jsonObject = new JSONObject(jsonstring);
            //code,message, data
            String jsonCode = jsonObject.getString("code");
            String msg = jsonObject.getString("message");
            String jsonData = jsonObject.getString("data");

            if (jsonCode.equals("0")) {
                if (mPushMsgCenterList != null) {
                    mPushMsgCenterList.clear();
                }
                mPushMsgCenterList = GsonUtils.fromOnlyJsonList(jsonData, PushMsgCenter.class);
                if (mPushMsgCenterList != null && mPushMsgCenterList.size() > 0) {

                    mRecyclerViewMsg.setVisibility(View.VISIBLE);
                    String classifys = XCBPreference.getString("classifys");
                    if (!TextUtils.isEmpty(classifys)) {
                        for (int i = 0; i < mPushMsgCenterList.size(); i++) {
                            if (classifys.contains(mPushMsgCenterList.get(i).CLASSIFYID)) {
                                mPushMsgCenterList.get(i).UNREADNUM = "1";
                            }
                        }
                    }

                    myMessageAdapter.setListDatas(mPushMsgCenterList);
                } else {

                    mRecyclerViewMsg.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(msg)) {
                        initLoadFail(2, "没有获取到消息分类，请重新加载！");
                        if (relLoadFail != null) {
                            relLoadFail.setVisibility(View.VISIBLE);
                        }
                    } else {
                        initLoadFail(2, msg);
                        if (relLoadFail != null) {
                            relLoadFail.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mPushMsgCenterList != null) {
                        mPushMsgCenterList.clear();
                    }
                    myMessageAdapter.setListDatas(mPushMsgCenterList);
                }

            }

        } catch (Exception e) {
            initLoadFail(1, e.toString());
            if (relLoadFail != null) {
                relLoadFail.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post("HomemsgNotShow");
    }

    public static String transMapToString(Map map) {
        java.util.Map.Entry entry;
        StringBuffer sb = new StringBuffer();
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (java.util.Map.Entry) iterator.next();
            sb.append(entry.getKey().toString()).append("'").append(entry.getValue() == null ? "" : entry.getValue().toString()).append(iterator.hasNext() ? "^" : "");
        }

        return sb.toString();
    }


    @Override
    public void onItemClick(PushMsgCenter pushMsgCenter, int itemPosition, int type) {
        if (type == 200) {
            mPushmsgcenter = pushMsgCenter;
            mPushmsgcenter.UNREADNUM = "0";
            mPushMsgCenterList.remove(itemPosition);
            mPushMsgCenterList.add(itemPosition, mPushmsgcenter);
            String classifys = XCBPreference.getString("classifys");
            if (!TextUtils.isEmpty(classifys)) {
                classifys = classifys.replace(mPushmsgcenter.CLASSIFYID, "");
                XCBPreference.setString("classifys", classifys);
            }
            myMessageAdapter.notifyItemChanged(itemPosition);
            JpushUtils.startSelectActivity(this, pushMsgCenter.CLASSIFYID, pushMsgCenter.CLASSIFYNAME);
        }
    }


    @Subscribe
    public void onEventMainThread(EventBusMsg msg) {
        String mString = msg.getMsg();
    }

    @Override
    public void onEventMainThread(Object parame) {
        super.onEventMainThread(parame);
        String content = parame.toString();
        if (content != null && !TextUtils.isEmpty(content)) {
            if (content.equals("HomemsgShow")) {
                init();
            }

        }

    }
}
