/*
 * Shows a paged list of evaluations for the signed-in employee, with the employee's name and ID at
 * the top. On first view creation the list and adapter are set up, a progress dialog is shown, and
 * getData checks the login state. getData then reads the employee ID and API base from the stored
 * login JSON, and getCommentList sends a GET for one page of 20 items. Each response appends to
 * the shared list, advances pageIndex and refreshes the adapter. Pull-to-refresh clears the list
 * and restarts at page 1, load-more fetches the next page until total items are held, and
 * requestSeq lets only the latest request's callbacks touch the screen.
 */
package com.wellano.carfriend_enterprise.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellano.carfriend_enterprise.EvaluateDetailActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.adapter.EvaluateAdpaterNew;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.entity.EvaluateDataBean;
import com.wellano.carfriend_enterprise.entity.EvaluateResBean;
import com.wellano.carfriend_enterprise.entity.EvaluateResultItem;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.BitmapUtils;
import com.wellano.carfriend_enterprise.utils.ExperimentalUtils;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.carfriend_enterprise.view.SwipeRefreshView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fields list, pageIndex, total and requestSeq are read and written by the network callbacks
 * and by the refresh listeners, so a change to one must keep the others consistent.
 */
public class MyAppraiseFragment extends StatedFragment implements View.OnClickListener {
    private View rootView;
    private ListView mListView;
    private TextView mName, mEmpID;
    private SharedPreferences mSharedPreferences = null;
    private EvaluateAdpaterNew evaluateAdpater;// 评价表的适配器对象
    private List<EvaluateResultItem> list;// 评价表的里层的数据的集合
    /**
     * Page to request next: it starts at 1, is reset to 1 on refresh, and grows by one only after
     * a response that adds items.
     */
    private int pageIndex = 1; // 请求的分页页码
    /**
     * The item count the server reported in the last successful response. Load-more compares
     * list.size() against it, so while it is 0 no further page is fetched.
     */
    private int total = 0; // 数据总条数
    private LinearLayout linearLayoutTip;
    private RelativeLayout rl_parent;
    private ProgressDialog progressDialog;
    private EvaluateDataBean bean; // 评价表的数据对象
    /**
     * Raised by getCommentList and by pull-to-refresh. A callback whose captured number no longer
     * matches it returns without touching the UI.
     */
    private int requestSeq = 0; // 最新一次请求的序号，旧请求的返回会被忽略

    // 下拉刷新
    private SwipeRefreshView swipeRefreshView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused when the fragment's view is created again, so the
        // layout is inflated only once.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.evaluate, null);

        // A reused view may still be attached to its previous container, and Android refuses to
        // add a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mSharedPreferences = AppUtils.getSharedPreferences();
        mListView = rootView.findViewById(R.id.ev_xlistView);// 评价数据的展示列表
        rl_parent = rootView.findViewById(R.id.rl_parent);
        // 取出缓存中的姓名和编号
        mName = rootView.findViewById(R.id.evaluate_name_tv);
        mEmpID = rootView.findViewById(R.id.evaluate_id_tv);

        // The label prefix is five characters long, so the bold span from index 5 to the end
        // covers only the stored name. With a three-character name the string has length 8, and
        // indices 5 to 8 are bold.
        SpannableString str = new SpannableString("教练姓名：" + XCBPreference.getXM());
        str.setSpan(new StyleSpan(Typeface.BOLD), 5, str.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mName.setText(str);
        SpannableString strnum = new SpannableString("教练编号：" + XCBPreference.getEMPID());
        strnum.setSpan(new StyleSpan(Typeface.BOLD), 5, strnum.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEmpID.setText(strnum);
        linearLayoutTip = rootView.findViewById(R.id.linearLayout1);
        // The adapter is built on this same list object, so items the response handler adds later
        // appear after notifyDataSetChanged.
        if (null == list) {
            list = new ArrayList<EvaluateResultItem>();
        }
        // 对评价表数据展现的适配器创建对象
        evaluateAdpater = new EvaluateAdpaterNew(mActivity, list);
        mListView.setAdapter(evaluateAdpater);
        // The dialog is cancelable. It is dismissed by any getData branch that ends without a
        // request, or by the request callbacks.
        progressDialog = ProgressDialog.show(mActivity, "", "正在加载...", true, true);
        getData();
        //初始化下拉刷新
        swipeRefreshView = rootView.findViewById(R.id.srl_refresh);
        //设置下拉圆圈的背景色
        swipeRefreshView.setProgressBackgroundColorSchemeColor(Color.WHITE);
        //设置下拉圆圈上的颜色，红色、蓝色、黑色
        swipeRefreshView.setColorSchemeColors(Color.RED, Color.BLUE, Color.BLACK);
        //设置下拉的尺寸
        swipeRefreshView.setSize(SwipeRefreshLayout.DEFAULT);
        //设置下拉滑动距离
        swipeRefreshView.setDistanceToTriggerSync(50);
        //设置下拉刷新的监听
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first leaves the screen empty until page 1 returns. Bumping requestSeq
                // here, and again inside getCommentList, makes any older in-flight callback ignore
                // its result.
                list.clear();
                requestSeq++;
                pageIndex = 1;
                getData();
                swipeRefreshView.setLoading(false);
            }
        });
        // 上拉加载下一页，直到取完 total 条
        swipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example with total 45 and pages of 20: after page 1 the list holds 20, so page 2
                // is fetched; at 40 page 3 is fetched; at 45 no more requests are made. A load
                // started while another page is pending supersedes it through requestSeq.
                if (list.size() < total) {
                    getData();
                }
                swipeRefreshView.setLoading(false);
            }
        });

        // 给每个子数据项设置点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView,
                                    int position, long id) {
                // 点击后跳转到评价详情页
                Intent intent = new Intent(mActivity, EvaluateDetailActivity.class);
                // position indexes the same list the adapter shows, so the detail screen receives
                // the tapped item. The item travels as an Intent extra, so its type must be one
                // that extras accept.
                intent.putExtra("data", list.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * getData fills these from the stored login data and getCommentList reads them, so
     * getCommentList must run only after getData has set them.
     */
    String url = "";
    String empid = "";

    private void getData() {
        // Only flag 0 leads to a request. Every other outcome closes the dialog and either starts
        // a login flow or shows a hint. The literal 1 passed to each toast equals
        // Toast.LENGTH_LONG.
        int flag = ExperimentalUtils.isLogin();
        if (flag == 0) {
            String redata = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
            if (!TextUtils.isEmpty(redata)) {
                LoginEntity loginEntity = JsonToEntity.getLogin(redata);
                if (loginEntity != null && !TextUtils.isEmpty(loginEntity.getEmpId())) {
                    empid = loginEntity.getEmpId();
                    HashMap<String, String> mHashMapUrl = new HashMap<String, String>();
                    // If the stored API string can't be split, the empty map makes the lookup
                    // below return null, which falls into the re-login message.
                    try {
                        mHashMapUrl = BitmapUtils.spitUrl2Map(loginEntity.getApiurl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    url = mHashMapUrl.get("bookingcarapi");
                    if (!TextUtils.isEmpty(url)) {
                        getCommentList(pageIndex + "");
                    } else {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(mActivity, "获取数据失败，请重新登录！", 1).show();
                    }
                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(mActivity, "请先绑定员工帐号", 1).show();
                }
            } else {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(mActivity, "请先登录", 1).show();
            }
        } else if (flag == 1) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            AppUtils.jiaxiaoLogin("");
        } else if (flag == 2) {//已登陆，未绑定驾校
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            Toast.makeText(mActivity, "请先绑定驾校！然后刷新数据！", 1).show();
        } else {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            Toast.makeText(mActivity, "请先登录帐号！然后刷新数据！", 1).show();
        }

        // This stops the refresh spinner as soon as the request is sent or skipped. The callbacks
        // stop it again when a result arrives.
        if (swipeRefreshView != null && swipeRefreshView.isRefreshing())
            swipeRefreshView.setRefreshing(false);
    }


    /**
     * 实现获取评价数据的请求方法
     */
    private void getCommentList(final String pageindex) {
        // Each call takes a fresh sequence number, which the callbacks capture; any call started
        // later causes this call's results to be dropped.
        final int seq = ++requestSeq;
        //先隐藏失败的界面
        if (relLoadFail != null)
            relLoadFail.setVisibility(View.GONE);

        String api = "/qd/getEvaluationlist";
        String urlapi;
        // When the stored flag equals "1", the request goes to the alternate HTTPS base with
        // encrypted paging and ID values, plus a version, timestamp and signature. Otherwise it
        // goes to the base from the login data with plain values and client details.
        if (TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"), "1")) {
            urlapi = XCBPreference.getJiaXiaoHttps() + api;
        } else {
            urlapi = url + api;
        }
        Map<String, String> params = new HashMap<>(7);
        if (TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"), "1")) {
            params.put("pagesize", TrainCarUtils.encryptAES3("20"));
            params.put("pageindex", TrainCarUtils.encryptAES3(pageindex));
            params.put("empid", TrainCarUtils.encryptAES3(empid));
            //签名验证新增参数
            String v = TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version");
            params.put("v", v);
            String ts = System.currentTimeMillis() + "";//时间戳
            params.put("ts", ts);
            // The signature is computed over the entries put so far: pagesize, pageindex, empid, v
            // and ts, but not itself. A parameter added after this line would not be covered by
            // it.
            params.put("sign", SignUtil.getSHA(params));
        } else {//依然使用老接口
            params.put("pagesize", "20");
            params.put("pageindex", pageindex);
            params.put("empid", empid);//登录返回的
            params.put("xxzh", "");
            params.put("os", "an_emp");
            params.put("version", AppUtils.getVersionName());
            params.put("packageName", AppUtils.getPackageName());
        }
        OkHttpUtils.get()
                .url(urlapi)
                .params(params)
                .build()
                .execute(new Callback<String>() {

                    @Override
                    public String parseNetworkResponse(
                            okhttp3.Response response, int id) throws Exception {
                        // Runs before the callback methods. The whole body is read as text, which
                        // onResponse then receives.
                        return response.body().string();
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        // Callbacks from a superseded request return here, so a late error can't
                        // overwrite newer data or reopen the failure view.
                        if (seq != requestSeq)
                            return;
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        // Errors are told apart only by whether the exception's class name
                        // contains NetworkException. Any other error shows its own text.
                        if (e != null && e.getClass().toString().contains("NetworkException")) {
                            Toast.makeText(mActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                        // The failure view is built inside rl_parent with the error text and then
                        // shown, and the dialog and spinner are closed.
                        initLoadFail(rl_parent, 1, e.toString());
                        relLoadFail.setVisibility(View.VISIBLE);
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        swipeRefreshView.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (seq != requestSeq)
                            return;
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        swipeRefreshView.setRefreshing(false);

                        Logger.e("getCommentList", "评价列表数据  " + response);
                        //对返回的数据进行解析
                        if (TextUtils.isEmpty(response)) {
                            initLoadFail(rl_parent, 1, "获取评价失败");
                            relLoadFail.setVisibility(View.VISIBLE);
                            return;
                        }

                        try {
                            //正对进一步解析
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws when code or message is missing, which lands in the
                            // catch block and shows the exception text. The code is checked as the
                            // string "0" here and again as an int in the Gson bean, and both
                            // checks must pass before items are added.
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            if (code.equals("0")) {
                                Gson gson = new Gson();
                                EvaluateResBean evaluateResBean = gson.fromJson(response, EvaluateResBean.class);
                                if (evaluateResBean.getCode() == 0) {
                                    bean = evaluateResBean.getData();
                                    total = bean.getTotal();
                                    List<EvaluateResultItem> evaluateResultItems = bean.getResult();
                                    //先判断有没有数据
                                    if (null == evaluateResultItems || evaluateResultItems.size() == 0) {
                                        initLoadFail(rl_parent, 1, "当前还没收到学员评价！");
                                        relLoadFail.setVisibility(View.VISIBLE);
                                        tvCall.setVisibility(View.GONE);
                                        return;
                                    }

                                    // Items are appended rather than replaced, so pages
                                    // accumulate; only pull-to-refresh clears them.
                                    for (int i = 0; i < evaluateResultItems.size(); i++) {
                                        list.add(evaluateResultItems.get(i));
                                    }

                                    // Example: after page 1 arrives, pageIndex goes from 1 to 2,
                                    // so the next load asks for page 2. The refresh view is also
                                    // given the new item count.
                                    pageIndex += 1;
                                    swipeRefreshView.setData(list.size());
                                    evaluateAdpater.setData(list);
                                    evaluateAdpater.notifyDataSetChanged();
                                } else {
                                    initLoadFail(rl_parent, 1, evaluateResBean.getMessage());
                                    relLoadFail.setVisibility(View.VISIBLE);
                                }
                            } else {
                                initLoadFail(rl_parent, 1, message);
                                relLoadFail.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            initLoadFail(rl_parent, 1, e.toString());
                            relLoadFail.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }


    @Override
    public void onClick(View v) {

    }
}
