/*
 * Lets the user pick a start and end date and shows a paged, pull-to-refresh list of trained-hour
 * records for that range, with a total count. The two date text views hold yyyy-MM-dd strings;
 * they are parsed back into Calendar values to bound the pickers and are sent as-is to the
 * presenter. Search, pull-down refresh and scroll-triggered load-more all call
 * presenter.getTrainedInfo with start, end, pageSize and pageIndex as strings. The presenter
 * answers through the view callback getTrainedInfo, which updates the shared paging state
 * (pageIndex, pageCount, isLoading), the list and the footer. findView must run before init,
 * because init writes into the views that findView looks up.
 */
package com.wellano.carfriend_enterprise.buytrainhours;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.buytrainhours.adapter.BuyTrainedHourInfoAdapter;
import com.wellano.carfriend_enterprise.buytrainhours.bean.BuyTrainedHourInfoBean;
import com.wellano.carfriend_enterprise.buytrainhours.contract.BuyTrainedHourInfoContract;
import com.wellano.carfriend_enterprise.buytrainhours.presenter.BuyTrainedHourInfoPresenter;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.pullableview.AutoLoadRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BuyTrainedHourInfoActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BuyTrainedHourInfoContract.ViewInter {

    private TextView tv_start_input, tv_end_input;

    private TextView search_btn_goto;
    private SwipeRefreshLayout mSwipeRefrssh;

    private BuyTrainedHourInfoPresenter presenter;

    /**
     * Rows currently shown. After a page-1 response it is replaced by the response's own list, and
     * later pages are appended to that list.
     */
    private List<BuyTrainedHourInfoBean.DataBean.ListBean> data;

    private BuyTrainedHourInfoAdapter adapter;
    private AutoLoadRecyclerView recyclerView;

    private LinearLayoutManager mLayoutManager;

    /**
     * Bounds and initial value for whichever date picker is being opened. They are rebuilt on
     * every open, from the text views and initDate.
     */
    private Calendar selectedDate;
    private Calendar startDate;
    private Calendar endDate;
    /**
     * Today's date as yyyy-MM-dd, fixed when init runs. It is the end picker's upper bound and the
     * base for the start picker's lower bound.
     */
    private String initDate;

    /**
     * 1-based page number sent with each request. Search and refresh reset it to 1 so that the
     * response replaces the list instead of extending it.
     */
    private int pageIndex = 1;
    /**
     * Number of pages, derived from the server's total and pageSize. It stays 0 until the first
     * successful non-empty response, so load-more cannot advance before then.
     */
    private int pageCount = 0;
    private int pageSize = 20;

    /**
     * True when another page request may be issued. loadMoredata sets it false after sending a
     * request, and a successful list response sets it back to true.
     */
    private boolean isLoading = true;

    // 界面布局
    private LinearLayout ll_list_parent;
    private TextView tv_total;

    /**
     * The title is set up first, then views are looked up, then init fills them. This order
     * matters because init dereferences the text views and the recycler view.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_trained_hour_info);
        updateTitle();
        findView();
        init();
    }

    public void findView() {
        tv_start_input = (TextView) findViewById(R.id.tv_start_input);
        tv_end_input = (TextView) findViewById(R.id.tv_end_input);
        search_btn_goto = (TextView) findViewById(R.id.search_btn_goto);

        ll_list_parent = (LinearLayout) findViewById(R.id.ll_list_parent);
        tv_total = (TextView) findViewById(R.id.tv_total);

        tv_start_input.setOnClickListener(this);
        tv_end_input.setOnClickListener(this);
        search_btn_goto.setOnClickListener(this);

        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.recyclerview);
        mSwipeRefrssh = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeRefrssh.setOnRefreshListener(this);
        mSwipeRefrssh.setSize(SwipeRefreshLayout.DEFAULT);
        // 设置下拉刷新的按钮的颜色
        mSwipeRefrssh.setColorSchemeResources(R.color.base_color, R.color.question_green, R.color.red);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnPauseListenerParams(ImageLoader.getInstance(), true, true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Scroll-to-end events from the recycler view go through loadMoredata, which decides
        // whether a next page is requested.
        recyclerView.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                loadMoredata();
            }
        });
    }

    public void updateTitle() {
        super.titleBarOnlyBack();
        titleBar.setBackName("已训学员量");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    /**
     * Both dates start as today, so a first search covers only the current day. The adapter gets
     * the empty list with its footer hidden until a response arrives.
     */
    private void init() {
        initDate = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis()));
        tv_start_input.setText(initDate);
        tv_end_input.setText(initDate);

        data = new ArrayList<>();
        adapter = new BuyTrainedHourInfoAdapter(this, data);
        adapter.setShowFooter(false);
        recyclerView.setAdapter(adapter);
        presenter = new BuyTrainedHourInfoPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.tv_start_input: {
                // The text is split on "-" and must be in yyyy-MM-dd form, as written by init or
                // by the picker callbacks. The month is reduced by 1 because Calendar months are
                // zero-based.
                String date1[] = tv_start_input.getText().toString().split("-");
                selectedDate = Calendar.getInstance();
                selectedDate.set(Integer.parseInt(date1[0]), Integer.parseInt(date1[1]) - 1, Integer.parseInt(date1[2]));

                String dateEnd[] = tv_end_input.getText().toString().split("-");
                endDate = Calendar.getInstance();
                endDate.set(Integer.parseInt(dateEnd[0]), Integer.parseInt(dateEnd[1]) - 1, Integer.parseInt(dateEnd[2]));

                // 可选范围从上个月1日开始
                String dateCur[] = initDate.split("-");
                startDate = Calendar.getInstance();
                int year = Integer.parseInt(dateCur[0]);
                int month = Integer.parseInt(dateCur[1]);

                if (month == 1) {
                    year--;
                    month = 12;
                } else {
                    month = month - 1;
                }
                startDate.set(year, month - 1, 1);

                // The picker shows only year, month and day. It opens at the current start value
                // and is limited to the range from the first of last month to the chosen end date,
                // so the start cannot pass the end.
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String strDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        tv_start_input.setText(strDate);
                        tv_start_input.setTextColor(getResources().getColor(R.color.color333));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setTitleText("开始日期")
                        .isCyclic(false)
                        .setDate(selectedDate)
                        .setRangDate(startDate, endDate)
                        .isCenterLabel(false)
                        .build();
                pvTime.show();
            }
            break;
            case R.id.tv_end_input: {
                // The end picker is limited to the range from the chosen start date to today,
                // which keeps the end on or after the start.
                String date1[] = tv_end_input.getText().toString().split("-");
                selectedDate = Calendar.getInstance();
                selectedDate.set(Integer.parseInt(date1[0]), Integer.parseInt(date1[1]) - 1, Integer.parseInt(date1[2]));

                String dateStart[] = tv_start_input.getText().toString().split("-");
                startDate = Calendar.getInstance();
                startDate.set(Integer.parseInt(dateStart[0]), Integer.parseInt(dateStart[1]) - 1, Integer.parseInt(dateStart[2]));

                String dateCur[] = initDate.split("-");
                endDate = Calendar.getInstance();
                endDate.set(Integer.parseInt(dateCur[0]), Integer.parseInt(dateCur[1]) - 1, Integer.parseInt(dateCur[2]));
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String strDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        tv_end_input.setText(strDate);
                        tv_end_input.setTextColor(getResources().getColor(R.color.color333));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setTitleText("结束日期")
                        .isCyclic(false)
                        .setDate(selectedDate)
                        .setRangDate(startDate, endDate)
                        .isCenterLabel(false)
                        .build();
                pvTime.show();
            }
            break;
            case R.id.search_btn_goto:
                PromtTools.showProgressDialog(this, "正在加载");
                // The progress dialog is shown before the request and closed in the getTrainedInfo
                // callback.
                pageIndex = 1;
                presenter.getTrainedInfo(tv_start_input.getText().toString(), tv_end_input.getText().toString(), "" + pageSize, "" + pageIndex);
                break;
        }
    }

    @Override
    public void onRefresh() {
        PromtTools.showProgressDialog(this, "正在加载");
        pageIndex = 1;
        presenter.getTrainedInfo(tv_start_input.getText().toString(), tv_end_input.getText().toString(), "" + pageSize, "" + pageIndex);
    }

    // 加载更多数据
    private void loadMoredata() {
        // A next page is requested only when no earlier load-more is pending and pages remain. For
        // example, with pageCount 3 a request is sent while pageIndex is 1 or 2.
        if (isLoading && pageIndex < pageCount) {
            pageIndex += 1;
            presenter.getTrainedInfo(tv_start_input.getText().toString(), tv_end_input.getText().toString(), "" + pageSize, "" + pageIndex);
            isLoading = false;
        } else {
            PromtTools.showToast(this, "正在加载更多，请稍等！");
        }
    }

    @Override
    public void getTrainedInfo(BuyTrainedHourInfoBean info, String error, String msg) {
        // Posting runs setRefreshing(false) through the layout's message queue rather than inline.
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(false);
            }
        });
        PromtTools.closeProgressDialog();
        recyclerView.loadFinish(false);
        // Connectivity is checked before the response itself. While offline, the network failure
        // view is shown and the list is hidden, whatever error and info hold.
        if (!DeviceUtils.isNetWorkAvailable(this)) {
            initLoadFail(2, "网络没有链接,请重新加载");
            relLoadFail.setVisibility(View.VISIBLE);
            ll_list_parent.setVisibility(View.GONE);
            return;
        } else {
            if (relLoadFail != null) {
                relLoadFail.setVisibility(View.GONE);
                ll_list_parent.setVisibility(View.VISIBLE);
            }
        }
        // A null error is handled as a failed request: msg is shown as a toast and the failure
        // view replaces the list.
        if (error == null) {
            // 数据请求异常
            Toast.makeText(BuyTrainedHourInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
            initLoadFail(1, "请求失败");
            relLoadFail.setVisibility(View.VISIBLE);
            ll_list_parent.setVisibility(View.GONE);
        } else {
            if (error.equals("0")) {
                // A total of 0 shows the server message, or "暂无数据" when that message is empty, in
                // place of the list. Paging state is left untouched in this case.
                if (info.getData().getTotal() == 0) {
                    initLoadFail(1, TextUtils.isEmpty(info.getMessage()) ? "暂无数据" : info.getMessage());
                    relLoadFail.setVisibility(View.VISIBLE);
                    ll_list_parent.setVisibility(View.GONE);
                    return;
                } else {
                    if (relLoadFail != null) {
                        relLoadFail.setVisibility(View.GONE);
                        ll_list_parent.setVisibility(View.VISIBLE);
                    }
                    // data存储
                    if (info.getData().getTotal() % pageSize == 0) {
                        pageCount = info.getData().getTotal() / pageSize;
                    } else {
                        pageCount = info.getData().getTotal() / pageSize + 1;
                    }

                    // On page 1 the old list is cleared and data then points to the response's
                    // list. On later pages the new rows are appended to data, which assumes data
                    // is non-null and modifiable.
                    if (pageIndex == 1) {
                        if (data != null) {
                            data.clear();
                        }
                        data = info.getData().getList();
                    } else {
                        data.addAll(info.getData().getList());
                    }

                    tv_total.setText("总量：" + info.getData().getTotal());

                    // Load-more is disabled when there is at most one page, when the last page has
                    // been reached, or when this page brought no rows. Otherwise the footer shows
                    // its loading style and load-more stays enabled.
                    if (pageCount == 0 || pageIndex == pageCount || pageCount <= 1 || (info.getData().getList() == null || info.getData().getList().size() == 0)) {
                        adapter.setShowFooter(true);// 显示脚布局
                        adapter.setFooterStyle(false);
                        recyclerView.setLoadMoreEnble(false);
                    } else {
                        adapter.setShowFooter(true);// 显示脚布局
                        adapter.setFooterStyle(true);// 设置脚布局状态
                        recyclerView.setLoadMoreEnble(true);
                    }
                    adapter.setListDatas(data);
                    // The pending flag is reopened only on this successful path. After a failure
                    // response it keeps the value loadMoredata last set.
                    isLoading = true;
                }
            } else {
                // 原数据请求异常
                initLoadFail(1, TextUtils.isEmpty(msg) ? "数据异常" : msg);
                relLoadFail.setVisibility(View.VISIBLE);
                ll_list_parent.setVisibility(View.GONE);
            }
        }
    }

}
