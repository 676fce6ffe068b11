/*
 * Shows the coach's students and their training hours as a paged list with pull-to-refresh and
 * load-more on scroll. The presenter is built with the coach number, a page size of 20 and the
 * page index, and it is asked again on refresh or load-more. The answers come back through the
 * three-argument initData. That method replaces the list for page 1, appends for later pages, and
 * sets the footer and load-more state from the total count. Tapping a row's hours field opens the
 * hours-audit screen for that student.
 */
package com.wellano.carfriend_enterprise.chezai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.chezai.adapter.XueYuanXueShiAdapter;
import com.wellano.carfriend_enterprise.chezai.bean.XueYuanXueShiBean;
import com.wellano.carfriend_enterprise.chezai.contract.XueYuanXueShiContract;
import com.wellano.carfriend_enterprise.chezai.presenter.XueYuanXueShiPresenter;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.OneButtonDialog;
import com.wellano.carfriend_enterprise.view.pullableview.AutoLoadRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class XueYuanXueShiActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, XueYuanXueShiAdapter.RecyclerViewItemClick,XueYuanXueShiContract.ViewInter {

    private AutoLoadRecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefrssh;
    private LinearLayoutManager mLayoutManager;
    private XueYuanXueShiAdapter adapter;
    private Intent intent;
    private XueYuanXueShiPresenter presenter;

    /**
     * pageIndex is the page last requested; pageCount is derived from the server total; pageSize
     * is sent as a string with each request.
     */
    private int pageIndex = 1, pageCount = 0, pageSize = 20;//每页20条
    /**
     * isLoading is true when no load-more request is pending; it only turns true again on a
     * response with code "0". isShowDialog makes the server-message dialog appear at most once.
     */
    private boolean isLoading = true,isShowDialog = true;//刷新状态
    /**
     * Holds the rows the adapter shows; page 1 replaces the reference and later pages append to
     * it.
     */
    private List<XueYuanXueShiBean.DataBean.ResultBean> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xue_yuan_xue_shi);
        updateTitle();
        initLayout();
        initData();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("学员学时");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initLayout() {
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.recyclerview);
        mSwipeRefrssh = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeRefrssh.setOnRefreshListener(this);
        mSwipeRefrssh.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefrssh.setColorSchemeResources(R.color.base_color,R.color.question_green,R.color.red);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnPauseListenerParams(ImageLoader.getInstance(),true, true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                loadMoredata();
            }
        });
        // Posted so the spinner is switched on after the layout is attached, showing the load that
        // the presenter's first request starts.
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(true);
            }
        });
    }

    /**
     * The adapter starts with an empty list and no footer; the first page request comes from
     * building the presenter with page index 1.
     */
    public void initData() {
        data = new ArrayList<>();
        adapter = new XueYuanXueShiAdapter(this, data);
        adapter.setShowFooter(false);
        adapter.setViewItemClick(this);
        recyclerView.setAdapter(adapter);
        presenter = new XueYuanXueShiPresenter(XCBPreference.getCoachNum(), pageSize + "", pageIndex + "", this);//开始加载数据
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.RelativeLayoutBack:
                finish();
                break;
        }
    }

    /**
     * Taps are ignored with a toast while a refresh runs, so the user does not open a row from a
     * list that is about to be replaced.
     */
    @Override
    public void onItemClick(XueYuanXueShiBean.DataBean.ResultBean resultBean, int position, int viewID) {
        if (!mSwipeRefrssh.isRefreshing()) {
            switch (viewID) {
                case R.id.tv_xueshi:
                    // Passes the student number, ktid and name that the audit screen reads in its
                    // own initData.
                    intent = new Intent(this, XueShiShenHeActivity.class);
                    intent.putExtra("stunum", resultBean.getStunum());
                    intent.putExtra("ktid", resultBean.getKtid());
                    intent.putExtra("name", resultBean.getXyXm());
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(this, "正在刷新数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A refresh always goes back to page 1, so the response replaces the list instead of
     * appending.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        presenter.initData(XCBPreference.getCoachNum(), pageSize + "", pageIndex + "");
    }

    /**
     * Loads the next page only when no request is pending and pages remain, then blocks further
     * calls until a successful response. Otherwise it shows a toast, including on the last page.
     */
    private void loadMoredata() {
        if (isLoading && pageIndex < pageCount) {
            pageIndex++;
            presenter.initData(XCBPreference.getCoachNum(), pageSize + "", pageIndex + "");
            isLoading = false;
        }else{
            PromtTools.showToast(this,"哎呀,正在加载更多，请稍等！");
        }
    }

    /**
     * The spinner and load-more indicator are cleared first, whatever the result.
     */
    @Override
    public void initData(XueYuanXueShiBean bean,String code, String msg) {
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(false);
            }
        });
        recyclerView.loadFinish(false);
        // No network shows the load-fail view with type 2 and hides the list; otherwise any fail
        // view from an earlier error is hidden again.
        if (!DeviceUtils.isNetWorkAvailable(this)) {
            initLoadFail(2, "网络没有链接,请重新加载");
            relLoadFail.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            if (relLoadFail != null) {
                relLoadFail.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        // A null code toasts msg and shows a generic request-failed view.
        if (code == null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            initLoadFail(1, "请求失败");
            relLoadFail.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else if (code.equals("0")) {
            // A zero total shows the empty view with the server message, or a "no data" text, and
            // stops before any paging work.
            if (bean.getData().getTotal() == 0) {
                initLoadFail(1, TextUtils.isEmpty(bean.getMessage())? "暂无数据":bean.getMessage());
                relLoadFail.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            } else {
                if (relLoadFail != null) {
                    relLoadFail.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
            //总数对pageSize取余，有余数则总页数加1
            int count = bean.getData().getTotal() % pageSize;
            // Total pages round up: a total of 45 gives 45 / 20 = 2 with a remainder of 5, so
            // pageCount becomes 3.
            pageCount = bean.getData().getTotal() / pageSize;
            if (count != 0) {
                pageCount += 1;
            }
            // The old list is emptied before the reference moves to the response's list; later
            // pages are appended to the current list.
            if (pageIndex == 1) {
                if (data != null) {
                    data.clear();
                }
                data = bean.getData().getResult();
            } else {
                data.addAll(bean.getData().getResult());
            }

            // A single page or the last page shows the end-style footer and turns load-more off;
            // otherwise the loading footer is shown and load-more stays on.
            if (pageCount == 0 || pageIndex == pageCount || pageCount == 1) {
                adapter.setShowFooter(true);
                adapter.setFooterStyle(false);
                recyclerView.setLoadMoreEnble(false);
            } else if (pageCount > 1) {
                adapter.setShowFooter(true);
                adapter.setFooterStyle(true);
                recyclerView.setLoadMoreEnble(true);
            } else {
                adapter.setShowFooter(true);
                adapter.setFooterStyle(false);
                recyclerView.setLoadMoreEnble(false);
            }
            adapter.setListDatas(data);
            // Re-enables load-more only after a successful page has been applied.
            isLoading = true;
            // The check is on the bean's message, but the dialog shows the msg argument, at most
            // once.
            if (!TextUtils.isEmpty(bean.getMessage())) {
                if (isShowDialog) {
                    isShowDialog = false;
                    new OneButtonDialog(this).builder().setTitle("提示").setMsg(msg).setCanceledOnTouchOutside(false).setCancelable(false).setButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        } else {
            // Any other code shows the fail view with msg, or a generic data-error text, and hides
            // the list.
            initLoadFail(1, TextUtils.isEmpty(msg) ? "数据异常" : msg);
            relLoadFail.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
