/*
 * Shows a paged list of fuel records between a start and an end date, with diesel, gasoline and
 * combined quantity totals. onCreate builds the title bar, binds the views, then sets both dates
 * to today and creates the adapter and presenter; no list is requested until the user searches or
 * pulls to refresh. The search button, pull-to-refresh and load-more all call the presenter's
 * getAddOilRecordList with reqType, both dates, the page size and the page index. The presenter
 * answers through the getAddOilRecordList callback, which shows an error panel or merges the page
 * into data. The fields pageIndex, pageCount, isLoading and data carry paging state between
 * requests and responses.
 */
package com.wellano.carfriend_enterprise.jiayou;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.jiayou.adapter.JiaYouRecordAdapter;
import com.wellano.carfriend_enterprise.jiayou.bean.JiaYouRecordBean;
import com.wellano.carfriend_enterprise.jiayou.contract.JiaYouRecordContract;
import com.wellano.carfriend_enterprise.jiayou.presenter.JiaYouRecordPresenter;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.pullableview.AutoLoadRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JiaYouRecordActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, JiaYouRecordContract.ViewInter, JiaYouRecordAdapter.RecyclerViewItemClick {
    /**
     * tv_cy and tv_qy show the diesel and gasoline quantities and are visible only when reqType is
     * "1"; tv_total shows the combined quantity in every mode.
     */
    private TextView tv_start_input, tv_end_input, search_btn_goto, tv_cy, tv_qy, tv_total;

    private AutoLoadRecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private JiaYouRecordAdapter adapter;
    private JiaYouRecordPresenter presenter;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefrssh;
    /**
     * These Calendars are rebuilt each time a picker opens, and set the picker's initial selection
     * and its allowed range.
     */
    private Calendar selectedDate, endDate, startDate;
    /**
     * Backs the adapter. It is replaced by the response list for page 1 and appended to for later
     * pages.
     */
    private List<JiaYouRecordBean.DataDTO.ListDTO> data;

    /**
     * The page index is 1-based and is sent as a string. pageCount is computed from the response
     * total at 20 rows per page.
     */
    private int pageIndex = 1;
    private int pageCount = 0;
    private int pageSize = 20;
    /**
     * initDate is today's date in yyyy-MM-dd form, taken once in init, and is the latest day
     * either picker allows. The reqType default is overwritten by the intent extra, which becomes
     * null if the extra is absent.
     */
    private String initDate, reqType = "0";
    /**
     * True when no load-more request is pending. It is cleared when the next page is requested and
     * set again after a successful response.
     */
    private boolean isLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiayou_record_info);
        // findView must run before init, because init writes into the TextViews that findView
        // looks up.
        updateTitle();
        findView();
        init();
    }

    public void findView() {
        tv_start_input = (TextView) findViewById(R.id.tv_start_input);
        tv_end_input = (TextView) findViewById(R.id.tv_end_input);
        search_btn_goto = (TextView) findViewById(R.id.search_btn_goto);
        tv_cy = (TextView) findViewById(R.id.tv_cy);
        tv_qy = (TextView) findViewById(R.id.tv_qy);
        tv_total = (TextView) findViewById(R.id.tv_total);

        tv_start_input.setOnClickListener(this);
        tv_end_input.setOnClickListener(this);
        search_btn_goto.setOnClickListener(this);

        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.recyclerview);
        mSwipeRefrssh = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeRefrssh.setOnRefreshListener(this);
        mSwipeRefrssh.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefrssh.setColorSchemeResources(R.color.base_color, R.color.question_green, R.color.red);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setOnPauseListenerParams(ImageLoader.getInstance(), true, true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The recycler view calls back here to fetch the next page; loadMoredata decides whether
        // one is due.
        recyclerView.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                loadMoredata();
            }
        });
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("加油记录");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void init() {
        reqType = getIntent().getStringExtra("reqType");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        initDate = sdf.format(new java.util.Date(System.currentTimeMillis()));
        tv_start_input.setText(initDate);
        tv_end_input.setText(initDate);

        data = new ArrayList<>();
        adapter = new JiaYouRecordAdapter(this, data);
        // The footer stays hidden until the first successful response decides its style.
        adapter.setShowFooter(false);
        recyclerView.setAdapter(adapter);
        presenter = new JiaYouRecordPresenter(this);

        adapter.setViewItemClick(this);

        // TextUtils.equals treats a null reqType as not equal to "1", so a missing extra hides the
        // diesel and gasoline totals.
        if (TextUtils.equals(reqType, "1")) {
            tv_cy.setVisibility(View.VISIBLE);
            tv_qy.setVisibility(View.VISIBLE);
        } else {
            tv_cy.setVisibility(View.GONE);
            tv_qy.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                this.finish();
                break;
            case R.id.tv_start_input:
                String startStr = tv_start_input.getText().toString();
                // The field text is always yyyy-MM-dd, from init or a picker, so splitting on "-"
                // gives year, month and day. Calendar months are 0-based, hence the -1.
                String[] startAry = startStr.split("-");

                selectedDate = Calendar.getInstance();
                selectedDate.set(Integer.parseInt(startAry[0]), Integer.parseInt(startAry[1]) - 1, Integer.parseInt(startAry[2]));

                String[] endAry = initDate.split("-");
                endDate = Calendar.getInstance();
                endDate.set(Integer.parseInt(endAry[0]), Integer.parseInt(endAry[1]) - 1, Integer.parseInt(endAry[2]));

                // The earliest start day is today's day number minus 60. Calendar is lenient, so a
                // day of, for example, 10 - 60 = -50 rolls back into earlier months, which allows
                // the last 60 days.
                String[] minDate = initDate.split("-");
                startDate = Calendar.getInstance();
                startDate.set(Integer.parseInt(minDate[0]), Integer.parseInt(minDate[1]) - 1, Integer.parseInt(minDate[2]) - 60);

                // The callback only rewrites the field text; nothing is fetched until the search
                // button is pressed.
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String mStr = sdf.format(date);
                        tv_start_input.setText(mStr);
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
                        .isCenterLabel(false) //是否显示标签
                        .build();
                pvTime.show();
                break;
            // For the end date, the range runs from the currently chosen start date up to today,
            // so the picker cannot offer an end date before the start.
            case R.id.tv_end_input:
                startStr = tv_end_input.getText().toString();
                startAry = startStr.split("-");
                selectedDate = Calendar.getInstance();
                selectedDate.set(Integer.parseInt(startAry[0]), Integer.parseInt(startAry[1]) - 1, Integer.parseInt(startAry[2]));

                startStr = tv_start_input.getText().toString();
                startAry = startStr.split("-");
                startDate = Calendar.getInstance();
                startDate.set(Integer.parseInt(startAry[0]), Integer.parseInt(startAry[1]) - 1, Integer.parseInt(startAry[2]));

                endAry = initDate.split("-");
                endDate = Calendar.getInstance();
                endDate.set(Integer.parseInt(endAry[0]), Integer.parseInt(endAry[1]) - 1, Integer.parseInt(endAry[2]));

                TimePickerView endPvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String mStr = sdf.format(date);
                        tv_end_input.setText(mStr);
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
                        .isCenterLabel(false) //是否显示标签
                        .build();
                endPvTime.show();
                break;
            case R.id.search_btn_goto:
                // The dialog is cancelable; the callback dismisses it if it is still showing.
                // Searching restarts at page 1 so the response replaces the list.
                progressDialog = ProgressDialog.show(this, "", "正在加载", true, true);
                pageIndex = 1;
                presenter.getAddOilRecordList(reqType, tv_start_input.getText().toString(), tv_end_input.getText().toString(), pageSize + "", pageIndex + "");
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // A refresh also restarts at page 1 but shows no dialog; the swipe spinner is stopped in
        // the callback.
        pageIndex = 1;
        presenter.getAddOilRecordList(reqType, tv_start_input.getText().toString(), tv_end_input.getText().toString(), pageSize + "", pageIndex + "");
    }

    private void loadMoredata() {
        // The next page is requested only when no load-more is pending and pages remain. For
        // example, with pageCount 3 and pageIndex 3, the toast is shown instead.
        if (isLoading && pageIndex < pageCount) {
            pageIndex = pageIndex + 1;
            presenter.getAddOilRecordList(reqType, tv_start_input.getText().toString(), tv_end_input.getText().toString(), pageSize + "", pageIndex + "");
            isLoading = false;
        } else {
            PromtTools.showToast(this, "正在加载更多，请稍等！");
        }
    }

    @Override
    public void onItemClick(JiaYouRecordBean.DataDTO.ListDTO topicBean, int position, int userid) {

    }

    @Override
    public void getAddOilRecordList(JiaYouRecordBean result, String resultCode, String reason) {
        // The refresh indicator is cleared first on every path, including failures, via the view's
        // message queue.
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(false);
            }
        });
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        recyclerView.loadFinish(false);
        // Connectivity is checked when the response arrives. When offline, the reload panel with
        // type 2 replaces the list, whatever the result holds.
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
        // A null result code counts as a failure and the presenter's reason is shown.
        if (resultCode == null) {
            initLoadFail(1, reason);
            relLoadFail.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        // Result code "0" is success. Any other code falls to the error panel at the end.
        if (resultCode.equals("0")) {
            // An empty page hides the list behind the panel, using the server message or a default
            // text.
            if (result.getData().getList().size() == 0) {
                initLoadFail(1, TextUtils.isEmpty(result.getMessage()) ? "暂无数据" : result.getMessage());
                relLoadFail.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            } else {
                if (relLoadFail != null) {
                    relLoadFail.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
            // pageCount is total divided by 20, rounded up. For example, total 45 gives 45 / 20 =
            // 2 with remainder 5, so pageCount is 3; total 40 gives exactly 2.
            int total = result.getData().getTotal();
            int pageTotal = total % 20;
            pageCount = total / 20;
            if (pageTotal != 0) {
                pageCount = pageCount + 1;
            }

            // Page 1 clears the previous list, which the adapter may still hold, and then takes
            // the response list as the new data object. Later pages append to it.
            if (pageIndex == 1) {
                if (data != null) {
                    data.clear();
                }
                data = result.getData().getList();
            } else {
                data.addAll(result.getData().getList());
            }

            // The diesel and gasoline lines are updated only in reqType "1" mode, matching their
            // visibility set in init. An empty value shows as 0.
            if (TextUtils.equals(reqType, "1")){
                if (TextUtils.isEmpty(result.getData().getDieselQuantity())) {
                    tv_cy.setText("柴油：0");
                } else {
                    tv_cy.setText("柴油："+result.getData().getDieselQuantity());
                }

                if (TextUtils.isEmpty(result.getData().getGasQuantity())) {
                    tv_qy.setText("汽油：0");
                } else {
                    tv_qy.setText("汽油："+result.getData().getGasQuantity());
                }
            }

            if (TextUtils.isEmpty(result.getData().getTotalQuantity())) {
                tv_total.setText("合计：0");
            } else {
                tv_total.setText("合计："+result.getData().getTotalQuantity());
            }

            // When this page is the last one, or there is only one page, the footer shows its end
            // style and load-more is switched off. Otherwise the footer shows its loading style.
            // For example, with total 45 and pageIndex 2, pageCount 3 keeps load-more on.
            if (pageCount == 0 || pageIndex == pageCount || pageCount <= 1 || result.getData().getList() == null || result.getData().getList().size() == 0) {
                adapter.setShowFooter(true);
                adapter.setFooterStyle(false);
                recyclerView.setLoadMoreEnble(false);
            } else {
                adapter.setShowFooter(true);
                adapter.setFooterStyle(true);
                recyclerView.setLoadMoreEnble(true);
            }

            // The list is passed again because page 1 may have replaced data with a new object.
            adapter.setListDatas(data);

            // Reopens load-more after a successful page; the failure paths above return without
            // resetting it.
            isLoading = true;
        } else {
            // Any non-"0" code shows the reason, or a default text if the reason is empty.
            initLoadFail(1, (TextUtils.isEmpty(reason)) ? "数据异常" : reason);
            relLoadFail.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
    }
}
