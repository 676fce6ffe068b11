/*
 * Shows a paged, filterable list of students for the signed-in staff member, whose name and number
 * head the screen. On creation the date range defaults to a window from the 26th of one month to
 * the 25th of the next. The progress options are then fetched from /Student/getStuStatus, and once
 * they arrive the first page of /Student/getStuInfoByEmp is loaded. Every filter change (name
 * search, cleared name, either date, status or progress) resets pageIndex to 1 and reloads, while
 * load-more increments it. The list, page counter, filter values and picker positions are activity
 * fields shared by the click handlers and the request callbacks.
 */
package com.wellano.carfriend_enterprise;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.wellano.carfriend_enterprise.adapter.ZhaoShengListAdapter;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.appbean.ZhaoShengBean;
import com.wellano.carfriend_enterprise.appbean.ZhaoShengStatusBean;
import com.wellano.carfriend_enterprise.utils.PickerUtil;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.AsyRequestData;
import com.wellano.utils.EditTextUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener so the two date fields, both filter rows and the clear icon all
 * route to onClick.
 */
public class ZhaoShengActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerview;
    private RelativeLayout rl_no_data;
    private TextView tv_jlName;
    private TextView tv_empid;
    private TextView tv_total;
    private EditText et_xyName;
    private TextView tv_start_input;
    private TextView tv_end_input;
    private LinearLayout ll_zt;
    private TextView tv_zt;
    private LinearLayout ll_jd;
    private TextView tv_jd;
    private ImageView iv_del;

    //筛选开始结束时间
    private Calendar startDate, endDate;
    /**
     * Today's date as yyyy/MM/dd; it is split to build the default range and is the fallback text
     * for both date fields.
     */
    private String initDate;
    //分页加载
    private int pageIndex = 1;
    /**
     * Backing list shared with the adapter; page 1 replaces its contents and later pages append to
     * it.
     */
    private List<ZhaoShengBean.DataDTO.ResultDTO> mList;
    private ZhaoShengListAdapter adapter;

    //筛选状态
    private List<String> ztData;
    /**
     * Display names of the progress options, filled in the same loop as jdList so index i in one
     * matches index i in the other.
     */
    private List<String> jdData;
    private String ztState = ""; //0正常 1已退学 3已注销 4已转出 空全部
    /**
     * Wheel positions are remembered so each picker reopens on the last choice.
     */
    private int ztStatePos = 0;
    private int jdStatePos = 0;
    /**
     * Sent as the status parameter; it stays empty until getStuStatus succeeds and then holds the
     * first option's value.
     */
    private String jdId = "";
    private List<ZhaoShengStatusBean.DataDTO> jdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData writes to them and starts the first request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhao_sheng);
        updateTitle();
        initView();
        initData();
    }

    /**
     * Sets the inherited titleBar to back-only with no next button and the screen title, then
     * refreshes its display.
     */
    public void updateTitle(){
        titleBarOnlyBack();
        titleBar.setBackName("招生明细");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }
    private void initView(){
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerview = findViewById(R.id.recyclerview);
        rl_no_data = findViewById(R.id.rl_no_data);
        tv_jlName = findViewById(R.id.tv_jlName);
        tv_empid = findViewById(R.id.tv_empid);
        tv_total = findViewById(R.id.tv_total);
        et_xyName = findViewById(R.id.et_xyName);
        tv_start_input = findViewById(R.id.tv_start_input);
        tv_end_input = findViewById(R.id.tv_end_input);
        ll_zt = findViewById(R.id.ll_zt);
        tv_zt = findViewById(R.id.tv_zt);
        ll_jd = findViewById(R.id.ll_jd);
        tv_jd = findViewById(R.id.tv_jd);
        iv_del = findViewById(R.id.iv_del);

        tv_start_input.setOnClickListener(this);
        tv_end_input.setOnClickListener(this);
        ll_zt.setOnClickListener(this);
        ll_jd.setOnClickListener(this);
        iv_del.setOnClickListener(this);

        // Pull-to-refresh is off, so the list only grows through load-more or is reset by a filter
        // change.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        mList = new ArrayList<>();
        // The adapter receives mList itself, so clearing or appending to mList changes what the
        // adapter holds even before setListData is called.
        adapter = new ZhaoShengListAdapter(this, mList);
        recyclerview.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        recyclerview.setAdapter(adapter);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances before requesting; loadMoreFailed steps back if the request does not
                // succeed, so the next swipe retries the same page.
                pageIndex++;
                getListData();
            }
        });
        /*输入姓名*/
        et_xyName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key triggers a reload from page 1, but returning true consumes
                // every editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    PromtTools.showProgressDialog(ZhaoShengActivity.this);
                    pageIndex = 1;
                    getListData();
                }
                return true;
            }
        });
        //输入框清除按钮
        EditTextUtils.clearButtonListener(et_xyName,iv_del);
        et_xyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Reloads page 1 whenever the field becomes empty, such as after the clear icon is
                // used, without showing the progress dialog.
                if (TextUtils.isEmpty(s.toString())) {
                    pageIndex = 1;
                    getListData();
                }
            }
        });
    }

    private void initData(){
        tv_jlName.setText(XCBPreference.getXM());
        tv_empid.setText(XCBPreference.getXKH());
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
        initDate = sdfDate.format(new Date(System.currentTimeMillis()));//获取今天日期
        // Splits today's yyyy/MM/dd text back into year, month and day numbers.
        String[] startDateStr = initDate.toString().split("/");
        if(startDateStr.length>0){
            Calendar startCal = Calendar.getInstance();
            startDate = Calendar.getInstance();
            endDate = Calendar.getInstance();
            // Earliest date the start picker allows; endDate, set below, becomes the latest date
            // the end picker allows.
            startDate.set(2000,0,1,00,00);
            // After the 25th, the window starts on the 26th of this month and ends on the 25th of
            // next month at 23:59; otherwise it runs from the 26th of last month to the 25th of
            // this month. On day 27 of month 5 the range is 5/26 to 6/25; on day 10 of month 5 it
            // is 4/26 to 5/25.
            if(Integer.parseInt(startDateStr[2])>25){
                startCal.set(Integer.parseInt(startDateStr[0]), Integer.parseInt(startDateStr[1])-1 , 26);
                // A month index of 12 here, or -1 in the other branch, is rolled by Calendar's
                // default lenient mode into January of the next year or December of the previous
                // one.
                endDate.set(Integer.parseInt(startDateStr[0]), Integer.parseInt(startDateStr[1])-1+1 , 25,23,59);
            }else{
                startCal.set(Integer.parseInt(startDateStr[0]), Integer.parseInt(startDateStr[1])-2 , 26);
                endDate.set(Integer.parseInt(startDateStr[0]), Integer.parseInt(startDateStr[1])-1 , 25,23,59);
            }
            tv_start_input.setText(sdfDate.format(startCal.getTime()));
            tv_end_input.setText(sdfDate.format(endDate.getTime()));
        }else{
            tv_start_input.setText(initDate);
            tv_end_input.setText(initDate);
        }

        // jdData starts empty and only getStuStatus fills it, so the progress picker has no
        // options until that request succeeds.
        jdData = new ArrayList<>();
        ztData = new ArrayList<>();
        ztData.add("全部");
        ztData.add("正常");
        ztData.add("已退学");
        ztData.add("已注销");
        ztData.add("已转出");
        // Index 0 stands for all statuses, matching ztState's initial empty string and ztStatePos
        // of 0.
        tv_zt.setText(ztData.get(0));
        // The dialog opened here is closed by getListData's callback after a chained list request,
        // or by getStuStatus when it stops without one.
        PromtTools.showProgressDialog(this);
        getStuStatus();
    }

    /*获取进度列表*/
    private void getStuStatus(){
        // Fetches the progress options; when the code is 0 and at least one option comes back, it
        // selects the first and chains into getListData.
        String urlxkh = XCBPreference.getJiaXiaoHttps()+ "/Student/getStuStatus";
        Map<String, String> params = new HashMap<String, String>();
        // The version falls back to "0" when the stored value is empty.
        params.put("v", (TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version")));
        params.put("ts", System.currentTimeMillis()+"");

        // getSHA is handed the map with every other parameter already in it, so any new parameter
        // must be put before this call.
        params.put("sign", SignUtil.getSHA(params));
        AsyRequestData.get(urlxkh, params, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // Any code other than "0" shows the server message. A "0" with no options
                    // falls through to close the dialog without loading any list.
                    if (code.equals("0")) {
                        Gson gson = new Gson();
                        ZhaoShengStatusBean bean = gson.fromJson(result, ZhaoShengStatusBean.class);
                        if(bean.getData()!=null && bean.getData().size()>0){
                            jdList.clear();
                            jdList.addAll(bean.getData());
                            jdData.clear();
                            for(int i=0; i<bean.getData().size(); i++){
                                jdData.add(bean.getData().get(i).getName());
                            }
                            // The default filter is the first option, matching jdStatePos of 0.
                            jdId = bean.getData().get(0).getValue();
                            tv_jd.setText(jdData.get(0));
                            // 进度对话框由列表请求关闭
                            getListData();
                            // Returning skips the dialog close below and leaves it for the list
                            // request's callback to dismiss.
                            return;
                        }
                    } else {
                        PromtTools.showToast(ZhaoShengActivity.this, message);
                    }
                } catch (JSONException e) {
                }
                // Reached on an error code, an empty option list or unparsable JSON; a parse error
                // shows no message.
                PromtTools.closeProgressDialog();
            }
            @Override
            public void onFailure(String result) {
                PromtTools.closeProgressDialog();
                PromtTools.showToast(ZhaoShengActivity.this,"请求失败");
            }
        });
    }

    /**
     * Requests one page of ten students, reading every filter from the views and fields at call
     * time, so callers must set pageIndex and the filters first.
     */
    private void getListData(){
        String urlxkh = XCBPreference.getJiaXiaoHttps()+ "/Student/getStuInfoByEmp";
        Map<String, String> params = new HashMap<String, String>();
        // Each filter value and both paging numbers pass through TrainCarUtils.encryptAES3, while
        // v, ts and sign are sent as they are.
        params.put("xm", TrainCarUtils.encryptAES3(et_xyName.getText().toString()));
        params.put("status", TrainCarUtils.encryptAES3(jdId));
        params.put("sftx", TrainCarUtils.encryptAES3(ztState));
        params.put("beginDate", TrainCarUtils.encryptAES3(tv_start_input.getText().toString()));
        params.put("endDate", TrainCarUtils.encryptAES3(tv_end_input.getText().toString()));
        // Must stay in step with the 10 used below to detect the last page.
        params.put("pageSize", TrainCarUtils.encryptAES3("10"));
        params.put("pageNum", TrainCarUtils.encryptAES3(pageIndex+""));

        params.put("v", (TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version")));
        params.put("ts", System.currentTimeMillis()+"");
        params.put("sign", SignUtil.getSHA(params));
        AsyRequestData.get(urlxkh, params, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String result) {
                // Closes the dialog on every outcome, including load-more and cleared-name
                // requests that never opened one.
                PromtTools.closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if (code.equals("0")) {
                        Gson gson = new Gson();
                        ZhaoShengBean bean = gson.fromJson(result, ZhaoShengBean.class);
                        List<ZhaoShengBean.DataDTO.ResultDTO> resultList = bean.getData().getResult();
                        tv_total.setText(bean.getData().getTotal()+"");
                        refreshLayout.setEnableLoadMore(true);
                        // A short or missing page marks the end. With 23 results, pages 1 and 2
                        // bring 10 each and page 3 brings 3, so load-more stops after page 3. A
                        // total that is an exact multiple of 10 needs one more, empty page before
                        // it stops.
                        if(resultList==null || resultList.size()<10){
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }else{
                            // Clears any earlier no-more-data mark, which a new search from page 1
                            // would otherwise keep.
                            refreshLayout.setNoMoreData(false);
                            refreshLayout.finishLoadMore();
                        }

                        // Page 1 replaces the list so a changed filter does not mix old rows with
                        // new ones.
                        if (pageIndex == 1 && mList != null) {
                            mList.clear();
                        }
                        if (resultList != null) mList.addAll(resultList);
                        adapter.setListData(mList);
                        // An empty list swaps the RecyclerView for the no-data view.
                        if (mList.size()>0) {
                            recyclerview.setVisibility(View.VISIBLE);
                            rl_no_data.setVisibility(View.GONE);
                        } else {
                            recyclerview.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        PromtTools.showToast(ZhaoShengActivity.this, message);
                        // On a server error the page counter is rolled back so the same page is
                        // requested again.
                        loadMoreFailed();
                    }
                } catch (JSONException e) {
                    PromtTools.showToast(ZhaoShengActivity.this, "数据解析错误");
                    // A parse failure is handled the same way as a server error.
                    loadMoreFailed();
                }
            }
            @Override
            public void onFailure(String result) {
                PromtTools.closeProgressDialog();
                PromtTools.showToast(ZhaoShengActivity.this,"请求失败");
                loadMoreFailed();
            }
        });
    }

    /**
     * Undoes the increment made by onLoadMore so pageIndex again names the last page actually
     * shown; it never goes below 1. It also ends the load-more animation.
     */
    private void loadMoreFailed(){
        if (pageIndex > 1) {
            pageIndex--;
        }
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.RelativeLayoutBack) {//返回
            finish();
        } else if (v.getId() == R.id.tv_start_input) {//开始时间
            // Both date fields must hold yyyy/MM/dd text, as initData and the picker callbacks
            // write it, for this split and parse to work.
            String[] start = tv_start_input.getText().toString().split("/");
            Calendar sCal = Calendar.getInstance();
            sCal.set(Integer.parseInt(start[0]), Integer.parseInt(start[1]) - 1, Integer.parseInt(start[2]));
            String[] end = tv_end_input.getText().toString().split("/");
            Calendar eCal = Calendar.getInstance();
            // The upper bound is the current end date at 23:59, so the start can be chosen up to
            // and including that day.
            eCal.set(Integer.parseInt(end[0]), Integer.parseInt(end[1]) - 1, Integer.parseInt(end[2]),23,59);
            TimePickerBuilder startDatetime = new TimePickerBuilder(ZhaoShengActivity.this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
                    String startDateStr = sdfDate.format(date);
                    tv_start_input.setText(startDateStr);
                    PromtTools.showProgressDialog(ZhaoShengActivity.this);
                    // Picking a start date reloads from page 1 with the new range.
                    pageIndex = 1;
                    getListData();
                }
            });
            startDatetime.setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确认按钮文字
                    .setTitleText("开始日期")
                    .isCyclic(false)//是否循环滚动
                    .setDate(sCal)
                    .setRangDate(startDate, eCal)//起始终止年月日设定
                    .isCenterLabel(false)
                    .build().show();
        } else if (v.getId() == R.id.tv_end_input) {//结束时间
            // Here sCal holds the current end date and is the initial selection. eCal holds the
            // current start date and is the lower bound, while endDate from initData is the upper
            // bound.
            String[] start = tv_end_input.getText().toString().split("/");
            Calendar sCal = Calendar.getInstance();
            sCal.set(Integer.parseInt(start[0]), Integer.parseInt(start[1]) - 1, Integer.parseInt(start[2]),0,0);
            String[] start2 = tv_start_input.getText().toString().split("/");
            Calendar eCal = Calendar.getInstance();
            eCal.set(Integer.parseInt(start2[0]), Integer.parseInt(start2[1]) - 1, Integer.parseInt(start2[2]));
            TimePickerBuilder endDatetime = new TimePickerBuilder(ZhaoShengActivity.this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
                    String endDateStr = sdfDate.format(date);
                    tv_end_input.setText(endDateStr);
                    PromtTools.showProgressDialog(ZhaoShengActivity.this);
                    // Picking an end date likewise reloads from page 1.
                    pageIndex = 1;
                    getListData();
                }
            });
            endDatetime.setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确认按钮文字
                    .setTitleText("结束日期")
                    .isCyclic(false)//是否循环滚动
                    .setDate(sCal)
                    .setRangDate(eCal, endDate)//起始终止年月日设定
                    .isCenterLabel(false)
                    .build().show();
        }else if (v.getId() == R.id.ll_zt) {//学员状态
            // The wheel index maps to the sftx code: 0 to empty for all, 1 to "0", 2 to "1", 3 to
            // "3" and 4 to "4".
            PickerUtil.alertBottomWheelOption(ZhaoShengActivity.this,ztStatePos,"学员状态",ztData, new PickerUtil.OnWheelViewClick() {
                @Override
                public void onClick(View view, int options1) {
                    ztStatePos = options1;
                    if(options1 == 0){
                        ztState = "";
                    }else if(options1 == 1){
                        ztState = "0";
                    }else if(options1 == 2){
                        ztState = "1";
                    }else if(options1 == 3){
                        ztState = "3";
                    }else if(options1 == 4){
                        ztState = "4";
                    }
                    // The label comes from ztData at the same index, so labels and codes must stay
                    // in the same order.
                    tv_zt.setText(ztData.get(options1));
                    PromtTools.showProgressDialog(ZhaoShengActivity.this);
                    pageIndex = 1;
                    getListData();
                }
            });
        }else if (v.getId() == R.id.ll_jd) {//学习进度
            // Options come from jdData; the chosen index reads its value from jdList, which holds
            // the same entries in the same order.
            PickerUtil.alertBottomWheelOption(ZhaoShengActivity.this, jdStatePos,"学习进度",jdData, new PickerUtil.OnWheelViewClick() {
                @Override
                public void onClick(View view, int options1) {
                    jdStatePos = options1;
                    jdId = jdList.get(options1).getValue();
                    tv_jd.setText(jdData.get(options1));
                    PromtTools.showProgressDialog(ZhaoShengActivity.this);
                    pageIndex = 1;
                    getListData();
                }
            });
        }
    }
}
