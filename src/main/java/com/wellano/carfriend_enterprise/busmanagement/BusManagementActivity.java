/*
 * Lists departure records for a chosen date range and pages through the results returned by
 * BusManagementPresenter. Two date fields, each set through a day-precision picker, bound the
 * query. The search button and pull-to-refresh both request page 1, and the auto-load list asks
 * for the next page when it is scrolled to its end. Every response comes back through
 * getTrainedInfo, which updates the list, the summary counters and the footer, or shows a failure
 * view. pageIndex, pageCount, isLoading and the two pending flags are shared by these entry points
 * so that a page-1 reload never races an unanswered load-more request.
 */
package com.wellano.carfriend_enterprise.busmanagement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.busmanagement.adapter.BusManagementAdapter;
import com.wellano.carfriend_enterprise.busmanagement.bean.BusManagementBean;
import com.wellano.carfriend_enterprise.busmanagement.contract.BusManagementContract;
import com.wellano.carfriend_enterprise.busmanagement.presenter.BusManagementPresenter;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.pullableview.AutoLoadRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BusManagementActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, BusManagementContract.ViewInter, BusManagementAdapter.RecyclerViewItemClick {
    private TextView tv_start_input, tv_end_input, search_btn_goto;
    private TextView tv_total, tv_zbNum, tv_jbNum;
    private LinearLayout ll_list_parent;

    private SwipeRefreshLayout mSwipeRefrssh;
    private AutoLoadRecyclerView recyclerView;
    private BusManagementAdapter adapter;
    /**
     * Rows handed to the adapter. Page 1 replaces this reference with the response's own list, and
     * later pages append to that list.
     */
    private List<BusManagementBean.DataDTO.ResultDTO> data;
    private LinearLayoutManager mLayoutManager;

    /**
     * The three calendars below are rebuilt each time a picker opens. They hold the picker's
     * initial day and its allowed range, not the query bounds.
     */
    private Calendar selectedDate;
    private Calendar endDate,startDate;
    /**
     * Today's date as yyyy-MM-dd, fixed once in init. Both pickers derive their range limits from
     * it rather than from the clock at the time they open.
     */
    private String initDate;

    /**
     * 1-based. It is reset to 1 before a reload and advanced before a load-more request, so the
     * response handler can tell which page it is processing.
     */
    private int pageIndex = 1; //当前页
    private int pageCount = 0;  //总页数
    private int pageSize = 20;  //每页面数量
    /**
     * Cleared once a load-more request has been issued, and set again only on the success path of
     * getTrainedInfo, so loadMoredata refuses another page until then.
     */
    private boolean isLoading = true; //是否发起新的请求加载数据
    // A load-more request has been sent and its response has not arrived yet.
    private boolean loadMorePending = false;
    // A page-1 request waits until the pending load-more response has arrived.
    private boolean reloadPending = false;


    private BusManagementPresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must run before init, because init writes into the date fields and attaches the
        // adapter to recyclerView.
        setContentView(R.layout.activity_bus_management_info);
        updateTitle();
        findView();
        init();
    }

    public void findView() {
        tv_start_input = findViewById(R.id.tv_start_input);
        tv_end_input = findViewById(R.id.tv_end_input);
        search_btn_goto = findViewById(R.id.search_btn_goto);
        ll_list_parent = findViewById(R.id.ll_list_parent);
        tv_total = findViewById(R.id.tv_total);
        tv_zbNum = findViewById(R.id.tv_zbNum);
        tv_jbNum = findViewById(R.id.tv_jbNum);

        tv_start_input.setOnClickListener(this);
        tv_end_input.setOnClickListener(this);
        search_btn_goto.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        mSwipeRefrssh = findViewById(R.id.refresh_layout);
        mSwipeRefrssh.setOnRefreshListener(this);
        mSwipeRefrssh.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefrssh.setColorSchemeResources(R.color.base_color, R.color.question_green, R.color.red);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnPauseListenerParams(ImageLoader.getInstance(), true, true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Called when the list reaches its end while load-more is enabled. getTrainedInfo turns
        // load-more on only when more pages remain.
        recyclerView.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                loadMoredata();
            }
        });

    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("司机发车记录");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void init(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        initDate = format.format(new Date(System.currentTimeMillis()));
        // Both fields start at today, so a search with untouched fields queries a single day.
        tv_start_input.setText(initDate);
        tv_end_input.setText(initDate);

        data = new ArrayList<>();
        adapter = new BusManagementAdapter(this,data);
        // No footer until the first response, when getTrainedInfo picks the footer state.
        adapter.setShowFooter(false);
        recyclerView.setAdapter(adapter);
        presenter = new BusManagementPresenter(this);
        adapter.setViewItemClick(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.RelativeLayoutBack) {
            finish();
        } else if (id == R.id.tv_start_input) {
            // The text is always yyyy-MM-dd here, set either by init or by a picker callback. The
            // month is decremented because Calendar months are zero-based.
            String[] strs = tv_start_input.getText().toString().split("-");
            selectedDate = Calendar.getInstance();
            selectedDate.set(Integer.parseInt(strs[0]),Integer.parseInt(strs[1])-1,Integer.parseInt(strs[2]));

            String[] ss = tv_end_input.getText().toString().split("-");
            endDate = Calendar.getInstance();
            endDate.set(Integer.parseInt(ss[0]),Integer.parseInt(ss[1])-1,Integer.parseInt(ss[2]));

            // 可选范围从上个月的1号开始
            String[] ends  = initDate.split("-");
            startDate = Calendar.getInstance();
            int month;
            int year;
            // Finds the zero-based month before today's month. January gives the previous year and
            // month 11. February gives the previous year and month 12, which the lenient Calendar
            // rolls into January of the current year. Any other month m becomes m-2, so month 5
            // gives 3, which is the first day of month 4.
            if(Integer.parseInt(ends[1])==1){
                year = Integer.parseInt(ends[0]) -1;
                month=11;
            }else if(Integer.parseInt(ends[1])==2){
                year = Integer.parseInt(ends[0]) -1;
                month=12;
            }else {
                year = Integer.parseInt(ends[0]);
                month=Integer.parseInt(ends[1]) -1-1;
            }
            startDate.set(year,month,1);

            // The start picker is limited to the span from the first day of the previous month to
            // the currently chosen end date, so a start picked here cannot fall after the end.
            TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String str = format.format(date);
                    tv_start_input.setText(str);
                    // Only the field text changes here; nothing is requested until the search
                    // button is pressed.
                    tv_start_input.setTextColor(getResources().getColor(R.color.color333));
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setTitleText("开始日期")
                    .isCyclic(false)//是否循环滚动
                    .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                    .setRangDate(startDate,endDate)//起始终止年月日设定
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .build();
            pvTime.show();
        } else if (id == R.id.tv_end_input) {
            String[] string = tv_end_input.getText().toString().split("-");
            selectedDate = Calendar.getInstance();
            selectedDate.set(Integer.parseInt(string[0]),Integer.parseInt(string[1])-1,Integer.parseInt(string[2]));

            String[] str = tv_start_input.getText().toString().split("-");
            startDate = Calendar.getInstance();
            startDate.set(Integer.parseInt(str[0]),Integer.parseInt(str[1])-1,Integer.parseInt(str[2]));

            String[] string1 = initDate.split("-");
            endDate = Calendar.getInstance();
            // Adding 30 to the day relies on Calendar leniency to roll into the next month, so the
            // end picker allows up to 30 days after today. Its lower limit is the chosen start
            // date.
            endDate.set(Integer.parseInt(string1[0]),Integer.parseInt(string1[1])-1,Integer.parseInt(string1[2])+30);

            TimePickerView pvTime2 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String str = format.format(date);
                    tv_end_input.setText(str);
                    tv_end_input.setTextColor(getResources().getColor(R.color.color333));
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setTitleText("结束日期")
                    .isCyclic(false)//是否循环滚动
                    .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                    .setRangDate(startDate,endDate)//起始终止年月日设定
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .build();
            pvTime2.show();
        } else if (id == R.id.search_btn_goto) {
            //请求接口,加载数据
            PromtTools.showProgressDialog(this,"正在加载");
            // pageIndex is reset before the guard so that the deferred request fired from
            // getTrainedInfo also asks for page 1. While a load-more response is outstanding, the
            // request is queued instead of sent. Otherwise that response would arrive with
            // pageIndex already 1 and replace the list with a later page's rows.
            pageIndex = 1;
            if (loadMorePending) {
                reloadPending = true;
                return;
            }

            // The query dates are the raw field texts, and the page size and index are sent as
            // strings.
            presenter.getTrainedInfo(tv_start_input.getText().toString(),tv_end_input.getText().toString(),pageSize+"",pageIndex+"");
        }
    }

    @Override
    public void onRefresh() {
        // The same page-1 reload as the search button, including the deferral behind an
        // outstanding load-more.
        PromtTools.showProgressDialog(this,"正在加载");
        pageIndex = 1;
        if (loadMorePending) {
            reloadPending = true;
            return;
        }

        presenter.getTrainedInfo(tv_start_input.getText().toString(),tv_end_input.getText().toString(),pageSize+"",pageIndex+"");
    }


    private void loadMoredata(){
        // isLoading false means a load-more answer is still awaited, and pageIndex >= pageCount
        // means the last page is already loaded. For example, a total of 45 gives pageCount 3, so
        // once page 3 is loaded no further request is made.
        if (!isLoading || pageIndex >= pageCount) {
            PromtTools.showToast(this, "正在加载更多，请稍等！");
            return;
        }
        pageIndex += 1;

        presenter.getTrainedInfo(tv_start_input.getText().toString(),tv_end_input.getText().toString(),pageSize+"",pageIndex+"");

        isLoading = false;
        loadMorePending = true;
    }

    /**
     * Presenter callback for every request. errinfo null means the request failed and msg is
     * shown. "0" means success. Any other value shows msg, or a generic text when msg is empty.
     */
    @Override
    public void getTrainedInfo(BusManagementBean bmsb,String errinfo,String msg) {
        // A load-more response with a page-1 reload queued behind it is dropped unprocessed. The
        // queued request then goes out with pageIndex already 1, and its response takes the normal
        // path below. The progress dialog and refresh spinner stay up until that response arrives.
        if (loadMorePending) {
            loadMorePending = false;
            if (reloadPending) {
                reloadPending = false;
                presenter.getTrainedInfo(tv_start_input.getText().toString(),tv_end_input.getText().toString(),pageSize+"",pageIndex+"");
                return;
            }
        }
        // Stops the pull-to-refresh spinner by posting to the view's message queue.
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(false);
            }
        });
        PromtTools.closeProgressDialog();
        recyclerView.loadFinish(false);

        // Connectivity is checked after a response arrives. With no connection, the failure view
        // replaces the list whatever the response contained.
        if (!DeviceUtils.isNetWorkAvailable(this)) {
            initLoadFail(2, "网络没有链接,请重新加载");
            relLoadFail.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            if(relLoadFail != null){
                relLoadFail.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        if (errinfo == null) {
            initLoadFail(1, msg);
            relLoadFail.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            if (errinfo.equals("0")) {
                // A zero total shows the server message, or a default text when that is empty, in
                // place of the list, and leaves pageCount unchanged.
                if (bmsb.getData().getTotal() == 0) {
                    initLoadFail(1, TextUtils.isEmpty(bmsb.getMessage()) ? "暂无数据" : bmsb.getMessage());
                    relLoadFail.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }
                if(relLoadFail != null){
                    relLoadFail.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                // Ceiling division. A total of 45 with pageSize 20 gives 2 full pages and a
                // remainder of 5, so pageCount is 3.
                int temp = bmsb.getData().getTotal() % pageSize;
                pageCount = bmsb.getData().getTotal() / pageSize;
                if (temp != 0) pageCount = pageCount + 1;

                // Page 1 starts a new list and later pages append to it, so the adapter always
                // receives every row loaded so far.
                if(pageIndex == 1){
                    if(data != null) data.clear();
                    data = bmsb.getData().getResult();
                }else{
                    data.addAll(bmsb.getData().getResult());
                }

                // The three summary counters show 0 when the server value is empty.
                if(TextUtils.isEmpty(bmsb.getData().getOverNightNum())){
                    tv_zbNum.setText("住班：0");
                }else{
                    tv_zbNum.setText("住班："+bmsb.getData().getOverNightNum());
                }
                if(TextUtils.isEmpty(bmsb.getData().getHourNum())){
                    tv_jbNum.setText("加班：0");
                }else{
                    tv_jbNum.setText("加班："+bmsb.getData().getHourNum());
                }
                if(TextUtils.isEmpty(bmsb.getData().getSumMileage())){
                    tv_total.setText("总里程：0");
                }else{
                    tv_total.setText("总里程："+bmsb.getData().getSumMileage());
                }

                // Load-more stays enabled only when more pages remain and this page returned rows.
                // On the last page, with a single page, or when a page comes back empty, the
                // footer switches to its false style and scrolling stops requesting.
                if (pageCount == 0 || pageIndex == pageCount) {
                    adapter.setShowFooter(true);
                    adapter.setFooterStyle(false);
                    recyclerView.setLoadMoreEnble(false);
                } else {
                    if (pageCount == 1) {
                        adapter.setShowFooter(true);
                        adapter.setFooterStyle(false);
                        recyclerView.setLoadMoreEnble(false);
                    } else {
                        if (bmsb.getData().getResult() == null || bmsb.getData().getResult().size() == 0) {
                            adapter.setShowFooter(true);
                            adapter.setFooterStyle(false);
                            recyclerView.setLoadMoreEnble(false);
                        } else {
                            adapter.setShowFooter(true);
                            adapter.setFooterStyle(true);
                            recyclerView.setLoadMoreEnble(true);
                        }
                    }
                }
                adapter.setListDatas(data);
                // Re-arms loadMoredata after a page has been merged.
                isLoading = true;
            } else {
                initLoadFail(1, TextUtils.isEmpty(msg) ? "数据异常" : msg);
                relLoadFail.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(BusManagementBean.DataDTO.ResultDTO data,int page,int row) {
        // Opens a detail dialog for the tapped record. The close button's listener needs no body
        // because the dialog dismisses itself after calling it.
        if(data != null){
            BusManagemnetDialog dialog = new BusManagemnetDialog(this);
            dialog.builder().setMsg(data).setCanceledOnTouchOutside(true).setCancelable(true).setButton("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).show();
        }
    }
}
