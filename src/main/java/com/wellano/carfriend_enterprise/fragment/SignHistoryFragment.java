/*
 * Shows one coach's past lessons in a pull-to-refresh, auto-loading list and sends row taps to the
 * evaluation screens. initData checks the network, the school-login cookie, the bound employee and
 * the API base URL, then shows a progress dialog and calls getHistory(true). Scrolling to the end
 * calls getHistory(false) for the page in pageIndex. Both paths share mDatalist, which the adapter
 * displays, and pageIndex, which only a successful response moves forward. Swipe refresh, the
 * reload button and the "signshuaxin1" event all come back through initData.
 */
package com.wellano.carfriend_enterprise.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellano.carfriend_enterprise.EvaluateActivity;
import com.wellano.carfriend_enterprise.Interface.SignViewItemClick;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.adapter.SignTodayAdapter;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.SignEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.sign.CheckEvaluateHJActivity;
import com.wellano.carfriend_enterprise.sign.EvaluateHJActivity;
import com.wellano.carfriend_enterprise.utils.BitmapUtils;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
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
 * 签到记录: the coach's past lessons (GetJlQdList with xlzt=1), 20 a page, newest first, with the
 * same rows as the 今日签到 tab minus the course description. From here a lesson can still be
 * evaluated (XLSTATE 2) or its evaluation viewed (XLSTATE 3).
 */
public class SignHistoryFragment extends StatedFragment implements SwipeRefreshLayout.OnRefreshListener, SignViewItemClick {

    /**
     * A string because it is sent as a request parameter; it is parsed back to an int to decide
     * whether another page may follow.
     */
    private static final String PAGE_SIZE = "20";

    private View rootView;
    private SwipeRefreshLayout mSwipeRefresh;
    private AutoLoadRecyclerView mRecyclerView;
    private SignTodayAdapter adapter;
    /**
     * The same list instance goes to the adapter in initView; refreshes clear and refill it
     * instead of replacing it.
     */
    private final List<SignEntity.DataBean.XLINFOBean> mDatalist = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * empid, jgid and url are set by initData before each first-page request, and load-more
     * requests reuse the last values.
     */
    private String empid = "";
    private String jgid = "";
    private String url = "";
    /** The next page to ask for; 1 after a refresh. */
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view recreation and is inflated only once, so initView's adapter and
        // listeners are attached only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.signin_lesson_layout, null);
            initView();
        }
        // A reused rootView may still hang on the old container; detaching it avoids the exception
        // Android throws when a view with a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, so coming back to this tab reloads page 1.
        initData();
        return rootView;
    }

    private void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.green, R.color.yellow, R.color.red);
        mSwipeRefresh.setOnRefreshListener(this);
        mRecyclerView = (AutoLoadRecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // flag 1: history rows, without the course-description block.
        adapter = new SignTodayAdapter(getActivity(), mDatalist, 1);
        adapter.setViewItemClick(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                // Skips initData's checks and the progress dialog, and relies on the values that
                // the last initData stored.
                getHistory(false);
            }
        });
    }

    /** The customer-service line under the list (null until the list's footer exists). */
    public TextView getLayoutErrorTvKefu() {
        return adapter == null ? null : adapter.getLayout_error_tv_kefu();
    }

    /** Reloads the first page. */
    public void initData() {
        // A refresh event can arrive before the view exists, and then there is nothing to fill.
        if (rootView == null) {
            return;
        }
        if (!isNetworkConnected(mActivity)) {
            mRecyclerView.setVisibility(View.GONE);
            // Type 2 shows the reload button, whose reLoad comes back here. This call also creates
            // relLoadFail, so the next line cannot see null.
            initLoadFail(rootView, 2, "网络异常，请检查网络！");
            relLoadFail.setVisibility(View.VISIBLE);
            stopRefreshing();
            return;
        }
        // relLoadFail stays null until the first failure has been shown.
        if (relLoadFail != null) {
            relLoadFail.setVisibility(View.GONE);
        }
        // Without a cookie it starts the school login and stops. The list is not loaded again
        // until the user refreshes.
        if (AppUtils.getCookie() == null) {
            stopRefreshing();
            Toast.makeText(mActivity, "正在与驾校建立连接，请稍后再试！", Toast.LENGTH_LONG).show();
            AppUtils.jiaxiaoLogin("", mActivity);
            return;
        }
        LoginEntity entity = AppUtils.getloginEntity(0);
        if (entity == null || TextUtils.isEmpty(entity.getEmpId())) {
            stopRefreshing();
            Toast.makeText(mActivity, "请先绑定员工帐号", Toast.LENGTH_LONG).show();
            return;
        }
        empid = entity.getEmpId();
        jgid = entity.getJgid();
        try {
            // Takes the "bookingcarapi" entry from the login's API URL map; any exception while
            // parsing counts as no URL.
            url = BitmapUtils.spitUrl2Map(entity.getApiurl()).get("bookingcarapi");
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        // A missing URL stops the load only in the plain mode, because the encrypted mode builds
        // its address from XCBPreference.getJiaXiaoHttps().
        if (TextUtils.isEmpty(url) && !TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"), "1")) {
            stopRefreshing();
            Toast.makeText(mActivity, "请重新登录", Toast.LENGTH_LONG).show();
            return;
        }
        // Cancelable, so the user may dismiss it; finishLoading also dismisses it in both
        // callbacks.
        progressDialog = ProgressDialog.show(mActivity, "", "正在加载...", true, true);
        getHistory(true);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    protected void reLoad() {
        initData();
    }

    /** A successful evaluation (EvaluateActivity / EvaluateHJActivity) changes a row's state. */
    @Override
    @Subscribe
    public void onEventMainThread(Object bean) {
        // String.valueOf turns a null event into "null", which does not match.
        if ("signshuaxin1".equals(String.valueOf(bean)) && rootView != null) {
            initData();
        }
    }

    /** Requests one page: the first one when refresh is set (replacing the rows), else the next. */
    private void getHistory(final boolean refresh) {
        // A refresh always asks for page 1. Because pageIndex moves only on success, a failed
        // load-more retries the same page.
        final int page = refresh ? 1 : pageIndex;
        // Read on every call, so a change of mode takes effect on the next request.
        boolean encrypted = TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"), "1");
        String theUrl = (encrypted ? XCBPreference.getJiaXiaoHttps() : url) + "/JrQd/JrQd/GetJlQdList";
        Map<String, String> map = new HashMap<>();
        if (encrypted) {
            // Each value is encrypted on its own, while v and ts go as plain text and sign is
            // computed over the map.
            map.put("empid", TrainCarUtils.encryptAES3(empid));
            map.put("xlzt", TrainCarUtils.encryptAES3("1"));
            map.put("jgid", TrainCarUtils.encryptAES3(jgid));
            map.put("pageindex", TrainCarUtils.encryptAES3(String.valueOf(page)));
            map.put("pagesize", TrainCarUtils.encryptAES3(PAGE_SIZE));
            // Falls back to "0" when no version has been stored.
            map.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
            map.put("ts", System.currentTimeMillis() + "");
            // Last put: the sign covers every entry before it.
            map.put("sign", SignUtil.getSHA(map));
        } else {
            // The plain mode sends raw values plus the os marker, with no timestamp or sign.
            map.put("empid", empid);
            map.put("xlzt", "1");
            map.put("jgid", jgid);
            map.put("pageindex", String.valueOf(page));
            map.put("pagesize", PAGE_SIZE);
            map.put("os", "an_emp");
        }
        OkHttpUtils.get().url(theUrl).params(map).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                // Reads the body once here; that string is what onResponse receives.
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Called in both callbacks, so the dialog, the refresh spinner and the load-more
                // footer always stop.
                finishLoading();
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                // Matches any exception class whose name contains "NetworkException"; other errors
                // show their own text.
                if (e.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(mActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String result, int id) {
                finishLoading();
                SignEntity.DataBean dataBean = TextUtils.isEmpty(result) ? null : JsonToEntity.getJlYyWxinfoEntityList(result);
                if (dataBean == null) {
                    // A failed load-more keeps the rows already shown; only a refresh swaps them
                    // for the fail view.
                    if (refresh) {
                        showFail("数据异常！");
                    }
                    return;
                }
                List<SignEntity.DataBean.XLINFOBean> rows = dataBean.getXLINFO();
                // Compared as text, so a numeric code 0 becomes "0" and passes; any other code
                // shows the server message.
                if (!"0".equals(dataBean.getCode() + "")) {
                    if (refresh) {
                        showFail(dataBean.getMessage());
                    } else {
                        Toast.makeText(mActivity, dataBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Cleared only after the code check, so a successful refresh replaces the rows in
                // place.
                if (refresh) {
                    mDatalist.clear();
                }
                if (rows != null) {
                    mDatalist.addAll(rows);
                }
                // Reached with an empty list only on a first page with no rows. On load-more the
                // old rows remain, and an empty page just turns load-more off below.
                if (mDatalist.isEmpty()) {
                    showFail(dataBean.getMessage());
                    return;
                }
                // Example: page 1 with 20 rows sets pageIndex to 2 and keeps load-more on; page 2
                // with 7 rows sets it to 3 and turns load-more off.
                pageIndex = page + 1;
                // A short page is the last one.
                mRecyclerView.setLoadMoreEnble(rows != null && rows.size() >= Integer.parseInt(PAGE_SIZE));
                mRecyclerView.setVisibility(View.VISIBLE);
                if (relLoadFail != null) {
                    relLoadFail.setVisibility(View.GONE);
                }
                adapter.setListDatas(mDatalist);
                // The customer-service footer appears only while rows are shown; showFail hides
                // it.
                if (adapter.getLayout_error_tv_kefu() != null) {
                    adapter.getLayout_error_tv_kefu().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Type 1 shows no reload button, so after this the user recovers by swiping down.
     */
    private void showFail(String msg) {
        mDatalist.clear();
        adapter.setListDatas(mDatalist);
        mRecyclerView.setVisibility(View.GONE);
        initLoadFail(rootView, 1, msg);
        relLoadFail.setVisibility(View.VISIBLE);
        if (adapter.getLayout_error_tv_kefu() != null) {
            adapter.getLayout_error_tv_kefu().setVisibility(View.GONE);
        }
    }

    private void finishLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Passing null ends the list's load-more state so another load can start.
        mRecyclerView.loadFinish(null);
        stopRefreshing();
    }

    private void stopRefreshing() {
        // Posted rather than called directly, so the change runs from the view's message queue.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Returns false for a null context or when there is no active network. It checks availability
     * only, not whether the server can be reached.
     */
    private boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * 1200: evaluate (XLSTATE 2) or view the evaluation (3), through the HJ screens for the schools
     * that use them, as on the 今日签到 tab; a past lesson can no longer be signed (0, 1).
     * 1203: the student's previous evaluation.
     */
    @Override
    public void onItemClick(SignEntity.DataBean.XLINFOBean data, int position, int id) {
        if (data == null) {
            return;
        }
        if (id == 1200) {
            int state = data.getXLSTATE();
            // States 0 and 1 show a notice only; states other than 0 to 3 do nothing.
            if (state == 0 || state == 1) {
                Toast.makeText(mActivity, "只能在训练当天签到签退", Toast.LENGTH_SHORT).show();
            } else if (state == 2 || state == 3) {
                String schoolId = XCBPreference.getJGID();
                // These school ids are compared with the stored JGID preference, not with the jgid
                // of the login entity.
                if ("115001".equals(schoolId) || "117001".equals(schoolId) || "140002".equals(schoolId)) {
                    Intent intent;
                    // State 2 opens the evaluation form with the lesson type; state 3 opens the
                    // viewer with the period and coach names.
                    if (state == 2) {
                        intent = new Intent(mActivity, EvaluateHJActivity.class);
                        intent.putExtra("xllx", data.getXLLX());
                    } else {
                        intent = new Intent(mActivity, CheckEvaluateHJActivity.class);
                        intent.putExtra("xnsdName", data.getXNSDNAME());
                        intent.putExtra("jlyName", data.getJLXM());
                    }
                    intent.putExtra("xybh", data.getXYBH());
                    intent.putExtra("yyrq", data.getXLRQ());
                    intent.putExtra("xnsd", data.getXNSD());
                    intent.putExtra("jlybh", data.getJLYBH());
                    startActivity(intent);
                } else {
                    // Non-HJ schools share one screen, which is told the row's real state through
                    // XLSTATE.
                    Bundle bundle = new Bundle();
                    bundle.putInt("Type", 0);
                    bundle.putString("XYBH", data.getXYBH());
                    bundle.putString("XLRQ", data.getXLRQ());
                    bundle.putString("XNSD", data.getXNSD());
                    bundle.putString("XLLX", data.getXLLX());
                    bundle.putInt("XLSTATE", state);
                    startActivity(new Intent(mActivity, EvaluateActivity.class).putExtras(bundle));
                }
            }
        } else if (id == 1203) {
            // Always opens in Type 1 with XLSTATE 3, whatever the row's state, and adds the
            // previous-evaluation keys SCYYRQ, SCXNSD and pjid.
            Bundle bundle = new Bundle();
            bundle.putInt("Type", 1);
            bundle.putString("XYBH", data.getXYBH());
            bundle.putString("XLRQ", data.getXLRQ());
            bundle.putString("XNSD", data.getXNSD());
            bundle.putString("XLLX", data.getXLLX());
            bundle.putInt("XLSTATE", 3);
            bundle.putString("ZFTS", data.getZFTS());
            bundle.putString("SCYYRQ", data.getSCYYRQ());
            bundle.putString("SCXNSD", data.getSCXNSD());
            bundle.putString("pjid", data.getLASTPJID());
            startActivity(new Intent(mActivity, EvaluateActivity.class).putExtras(bundle));
        }
    }
}
