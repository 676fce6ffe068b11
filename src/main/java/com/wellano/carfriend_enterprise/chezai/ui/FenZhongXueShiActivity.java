/*
 * Shows a paged list of records fetched through FenZhongXueShiPresenter, with pull-to-refresh,
 * loading of further pages through the recycler's load-more listener, a review-result filter and a
 * jump-to-top button. The "stunum" and "ktid" extras of the launching Intent, the date range, the
 * filter code, the page size and the page index are passed to the presenter, which reports back
 * through initData(bean, code, msg). Refresh, filter change and load-more each set pageIndex
 * before calling the presenter. The response handler then reads pageIndex to decide whether to
 * replace the list or append to it, so pageIndex, pageCount and isLoading must stay in step.
 */
package com.wellano.carfriend_enterprise.chezai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.chezai.adapter.FenZhongXueShiAdapter;
import com.wellano.carfriend_enterprise.chezai.bean.FenZhongXueShiBean;
import com.wellano.carfriend_enterprise.chezai.contract.FenZhongXueShiContract;
import com.wellano.carfriend_enterprise.chezai.presenter.FenZhongXueShiPresenter;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.utils.PickerUtil;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.OneButtonDialog;
import com.wellano.carfriend_enterprise.view.pullableview.AutoLoadRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FenZhongXueShiActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, FenZhongXueShiContract.ViewInter {
    private TextView tv_shenhejieguo;
    private TextView tv_xueshi_num;
    private ImageView iv_top;

    private SwipeRefreshLayout mSwipeRefrssh;
    private AutoLoadRecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private List<FenZhongXueShiBean.DataBean.ResultBean> data;
    private FenZhongXueShiAdapter adapter;
    /**
     * The page being requested, counted from 1. Refresh and a filter change reset it to 1, and
     * only loadMoredata increases it.
     */
    private int pageIndex = 1;
    /**
     * Total number of pages, worked out from the response total in initData. It stays 0 until the
     * first successful response, so loadMoredata cannot advance before then.
     */
    private int pageCount = 0;
    private int pageSize=20;
    /**
     * Guards load-more. It is cleared when a next-page request is sent and set again only after a
     * code "0" response that has rows, so a load-more in between only shows a toast.
     */
    private boolean isLoading = true;
    private String startDate ="";//开始时间
    private String endDate ="";//结束时间
    /**
     * Review filter sent to the presenter. It is "" until the picker sets it, after which it is
     * "0", "1" or "2".
     */
    private String jssh ="";//审核结果
    private String ktid;
    private String stunum;
    private RelativeLayout rl_recyclerview;
    private FenZhongXueShiPresenter presenter;
    private boolean isShowDialog=true;//提示框只显示一次
    /**
     * The photoindex of row 0 of the latest successful response. It is sent with load-more
     * requests, while refresh and filter requests send an empty string instead.
     */
    private String photoindex="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fen_zhong_xue_shi);
        updateTitle();
        initLayout();
        initData();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("分钟学时");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initLayout() {
        tv_shenhejieguo = (TextView) findViewById(R.id.tv_shenhejieguo);
        tv_shenhejieguo.setOnClickListener(this);

        tv_xueshi_num = (TextView)findViewById(R.id.tv_xueshi_num);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        iv_top.setOnClickListener(this);
        rl_recyclerview = (RelativeLayout) findViewById(R.id.rl_recyclerview);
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
        recyclerView.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {

            @Override
            public void loadMore() {
                loadMoredata();
            }
        });

        // Posted rather than called directly, so the spinner is switched on after the layout is
        // attached. Every initData response switches it off again.
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当前显示屏的第一项
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                //计算第一项的位置 = 第一项下标 * 第一项高度 - 第一项滚动高度
                View firstView = mLayoutManager.findViewByPosition(firstVisibleItemPosition);
                // Assumes every row has the height of the first visible row. At position 3 with
                // 100 px rows and a top of -40, pastY is 3*100+40 = 340, so the button shows; at
                // position 0 with a top of -40, pastY is 40, so it stays hidden.
                int height = firstView.getHeight();
                int pastY = height * firstVisibleItemPosition - firstView.getTop();
                //滚动距离不足一项高度时隐藏回到顶部按钮
                if (pastY < height) {
                    iv_top.setVisibility(View.GONE);
                } else {
                    iv_top.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void initData() {
        // Missing extras leave stunum and ktid null, and they are passed to the presenter
        // unchanged.
        if (getIntent()!=null){
            stunum = getIntent().getStringExtra("stunum");
            ktid = getIntent().getStringExtra("ktid");
        }
        data = new ArrayList<>();
        adapter = new FenZhongXueShiAdapter(this,data);
        // The footer stays hidden until the first response shows how many pages there are.
        adapter.setShowFooter(false);//是否显示上拉加载更多
        recyclerView.setAdapter(adapter);
        // Created with empty dates, an empty filter, page 1 and page size 20, with the numbers
        // passed as strings.
        presenter = new FenZhongXueShiPresenter(startDate,endDate,jssh,ktid,stunum,"",pageSize+""
        ,pageIndex+"",this);


        // The order matters: picker positions 0, 1 and 2 show these labels, and the picker
        // callback turns the chosen label back into a filter code by comparing text.
        shData = new ArrayList<String>();
        shData.clear();
        shData.add("无效");
        shData.add("有效");
        shData.add("待审核");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.iv_top:
                recyclerView.scrollToPosition(0);
                break;
            case R.id.tv_shenhejieguo://审核结果
                PickerUtil.alertBottomWheelOption(this, 0, "审核结果", shData, new PickerUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        // Matching is done on the label text: 无效 gives "0", 有效 gives "1", and
                        // anything else, which here is 待审核, gives "2".
                        if (shData.get(postion).equals("无效")){
                            jssh ="0";
                        }else if (shData.get(postion).equals("有效")){
                            jssh="1";
                        }else{
                            jssh="2";
                        }
                        // A new filter starts again from page 1, so its response replaces the list
                        // instead of appending to it. The photoindex argument is sent empty.
                        pageIndex=1;
                        presenter.initData(startDate,endDate,jssh,ktid,stunum,"",pageSize+"",pageIndex+"");
                    }
                });
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Same reset as a filter change. The current jssh filter is kept.
        pageIndex = 1;
        presenter.initData(startDate,endDate,jssh,ktid,stunum,"",pageSize+"",pageIndex+"");
    }

    /**
     * Invoked through the recycler's load-more listener. With pageCount 3, pageIndex goes from 1
     * to 2 and then to 3; after that the check fails and only the toast appears.
     */
    private void loadMoredata() {
        if (isLoading){
            if (pageIndex < pageCount){
                pageIndex += 1;
                presenter.initData(startDate,endDate,jssh,ktid,stunum,photoindex,pageSize+"",pageIndex+"");
                // Cleared after the request is made, so any further load-more is refused until a
                // successful response sets it again.
                isLoading = false;
            }else{
                PromtTools.showToast(this,"哎呀,正在加载更多，请稍等！");
            }
        }else {
            PromtTools.showToast(this,"哎呀,正在加载更多，请稍等！");
        }

    }

    @Override
    public void initData(FenZhongXueShiBean bean, String code, String msg) {
        // Runs for every response, success or failure, so the refresh spinner always stops.
        mSwipeRefrssh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefrssh.setRefreshing(false);
            }
        });
        recyclerView.loadFinish(false);
        // The device's connection is checked when the response arrives, and it takes priority over
        // the response itself: with no connection the fail view of type 2 is shown, whatever the
        // code is.
        if (!DeviceUtils.isNetWorkAvailable(this)){
            initLoadFail(2, "网络没有链接,请重新加载");
            relLoadFail.setVisibility(View.VISIBLE);
            rl_recyclerview.setVisibility(View.GONE);
            return;
        }

        if (relLoadFail != null) {
            relLoadFail.setVisibility(View.GONE);
            rl_recyclerview.setVisibility(View.VISIBLE);
        }

        // A null code counts as a failed request. msg is shown as a toast and also used as the
        // fail text, falling back to 请求失败 when it is empty.
        if (code==null){//失败
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
            initLoadFail(1, TextUtils.isEmpty(msg)?"请求失败":msg);
            relLoadFail.setVisibility(View.VISIBLE);
            rl_recyclerview.setVisibility(View.GONE);
        }else {//加载成功
            if (code.equals("0")){//正确
                // A total of zero shows 0 in the count and the empty view. The list, pageIndex and
                // pageCount are left as they were.
                if (bean.getData().getTotal()==0){//数据为空
                    tv_xueshi_num.setText("0");
                    initLoadFail(1,TextUtils.isEmpty(bean.getMessage())?"暂无数据":bean.getMessage());
                    relLoadFail.setVisibility(View.VISIBLE);
                    rl_recyclerview.setVisibility(View.GONE);
                    return;
                }else {
                    if (relLoadFail!=null){
                        relLoadFail.setVisibility(View.GONE);
                        rl_recyclerview.setVisibility(View.VISIBLE);
                    }
                }

                //初始化页数
                int num = bean.getData().getTotal() % 20;
                // Rounds the page count up using 20 rows per page, which matches pageSize. A total
                // of 45 gives 45/20 = 2 with remainder 5, so pageCount becomes 3; a total of 40
                // gives exactly 2.
                pageCount = bean.getData().getTotal() / 20;
                //判断是否需要加一页
                if (num != 0) {//不能整除 总页数+1
                    pageCount = pageCount + 1;
                }

                // Reads row 0, so this path expects at least one row whenever the total is
                // non-zero.
                photoindex=bean.getData().getResult().get(0).getPhotoindex();
                tv_xueshi_num.setText(bean.getData().getTotal()+"");//学时数
                //设置数据
                if (pageIndex == 1) {
                    if (data != null) {
                        data.clear();
                    }
                    data = bean.getData().getResult();
                } else {
                    data.addAll(bean.getData().getResult());
                }
                // With pageCount 3, pages 1 and 2 turn on load-more and the first footer style.
                // Page 3, or any result that fits on a single page, shows the other footer style
                // and turns load-more off.
                if (pageCount != 0 && pageIndex != pageCount && pageCount > 1) {//需要开启上拉加载更多
                    adapter.setShowFooter(true);
                    adapter.setFooterStyle(true);
                    recyclerView.setLoadMoreEnble(true);
                } else {
                    adapter.setShowFooter(true);
                    adapter.setFooterStyle(false);
                    recyclerView.setLoadMoreEnble(false);
                }
                adapter.setListDatas(data);
                // The only place that re-arms loadMoredata, and it runs only after rows have been
                // handed to the adapter.
                isLoading=true;
                // isShowDialog limits this to the first response with a non-empty message in this
                // activity instance. The dialog displays msg, not bean.getMessage(), and its
                // button handler is empty.
                if (!TextUtils.isEmpty(bean.getMessage())&&isShowDialog){//显示提示框
                    isShowDialog=false;
                    new OneButtonDialog(this)
                            .builder()
                            .setTitle("提示")
                            .setMsg(msg)
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .setButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }
            }else {//返回错误
                // Any code other than null or "0" shows the fail view, using msg or falling back
                // to 数据异常.
                initLoadFail(1,TextUtils.isEmpty(msg)?"数据异常":msg);
                relLoadFail.setVisibility(View.VISIBLE);
                rl_recyclerview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Filled in initData with the three picker labels and read only by the review-result picker.
     */
    private List<String> shData;
}
