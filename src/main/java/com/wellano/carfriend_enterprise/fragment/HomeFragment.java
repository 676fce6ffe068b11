/*
 * Builds a home screen with a feature grid, an image banner and a paged news list inside one
 * scroll view. initVeiw wires the views once the activity exists, fills the banner from a cached
 * ad response or a fresh request, and starts the news chain: getNews finds one news category and
 * getNews2 fetches its pages into the list. Grid taps go through judgeIsKanOnclick, which checks
 * login state and enabled modules before another screen opens, with runtime permission checks for
 * the location-based features. The scroll listener and the network callbacks share pageIndex,
 * isLoading and isLoadMore to drive paging.
 */
package com.wellano.carfriend_enterprise.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.wellano.carfriend_enterprise.ActivateActivity;
import com.wellano.carfriend_enterprise.AttenceActivity;
import com.wellano.carfriend_enterprise.CoachQueryActivity;
import com.wellano.carfriend_enterprise.Interface.NoAlphaItemAnimator;
import com.wellano.carfriend_enterprise.LoginActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.ShowWebHtmlActivity;
import com.wellano.carfriend_enterprise.SignActivity;
import com.wellano.carfriend_enterprise.TrainQueryActivity;
import com.wellano.carfriend_enterprise.ZhaoShengActivity;
import com.wellano.carfriend_enterprise.adapter.HomeGridViewAdapter;
import com.wellano.carfriend_enterprise.adapter.RecyclerHomeDetailAdapter;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.banner.ConvenientBanner;
import com.wellano.carfriend_enterprise.banner.holder.CBViewHolderCreator;
import com.wellano.carfriend_enterprise.banner.listener.OnItemClickListener;
import com.wellano.carfriend_enterprise.buytrainhours.BuyTrainHoursHomeActivity;
import com.wellano.carfriend_enterprise.chezai.ui.CheZaiJiShiActivity;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.common.MoudleManager;
import com.wellano.carfriend_enterprise.common.MyMethods;
import com.wellano.carfriend_enterprise.entity.HomeImgBean;
import com.wellano.carfriend_enterprise.entity.HomeListItemBean;
import com.wellano.carfriend_enterprise.entity.HomeNewsBean;
import com.wellano.carfriend_enterprise.regularbus.BusServiceActivity;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;
import com.wellano.carfriend_enterprise.utils.ExperimentalUtils;
import com.wellano.carfriend_enterprise.utils.GsonUtils;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.carfriend_enterprise.view.BannerImgHolderView;
import com.wellano.carfriend_enterprise.view.MyGridView;
import com.wellano.carfriend_enterprise.view.ObservableScrollView;
import com.wellano.carfriend_enterprise.view.SpacesItemDecoration;
import com.wellano.carfriend_enterprise.view.pullableview.AutoLoadRecyclerView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;

/**
 * A simple {@link StatedFragment} subclass.
 */
public class HomeFragment extends StatedFragment implements AdapterView.OnItemClickListener {

    /**
     * Inflated once and kept across view recreations, so the same view tree is returned each time
     * onCreateView runs.
     */
    private View rootView;
    private MyGridView gridView;
    private AutoLoadRecyclerView mListView;
    private ObservableScrollView scrollView;
    /**
     * Backing data for listAdpater; on a first-page load it is replaced by the response list,
     * which is then handed to the adapter again.
     */
    private List<HomeListItemBean.DataBean.ResultBean> list;
    private RecyclerHomeDetailAdapter listAdpater;
    /**
     * One-based page number sent as pIndex; reset to 1 in initVeiw and raised by one on each
     * load-more over-scroll.
     */
    private int pageIndex = 1;
    /**
     * Sent as pSize; getNews2 separately compares the page length against a literal 10.
     */
    private int pageSize = 10;
    /**
     * isLoading starts true, so over-scroll cannot page until getNews2 has finished a request;
     * isLoadMore is true only after a full page came back.
     */
    private boolean isLoading = true, isLoadMore;
    /**
     * Shared by several click paths and overwritten on each use; a method that builds its own
     * local Intent does not touch it.
     */
    Intent intent;

    /**
     * Filled from preferences in getPageAdView each time the banner is requested.
     */
    private String jgid = "";
    private ConvenientBanner convenientBanner;
    private List<String> imglists;

    /**
     * Read from preferences once when the fragment instance is created, so later changes to the
     * stored values are not seen here.
     */
    public String username = XCBPreference.getUserPhone();
    public String password = XCBPreference.getUserPassWord();

    /**
     * Container handed to initLoadFail so the load-fail view is shown inside the list area.
     */
    private RelativeLayout rl_list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives while the fragment is detached from its view, so inflation happens
        // only the first time.
        if (rootView == null) {
            //加载布局
            rootView = inflater.inflate(R.layout.activity_main, null);
        }
        //判断是否已经被加入到viewpager中，一个view只能存在于一个父view中
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Reused view may carry the previous list and banner contents until initVeiw refreshes
        // them.
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs on every onActivityCreated, so it also runs again against a reused rootView; steps
        // inside it must tolerate that.
        initVeiw();

    }


    private void initVeiw() {
        // Looks up all views from the cached rootView; the layout must contain every id used here
        // or the casts return null views.
        gridView = (MyGridView) rootView.findViewById(R.id.gridview);
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.scrollView);
        rl_list = (RelativeLayout) rootView.findViewById(R.id.rl_list);
        mListView = (AutoLoadRecyclerView) rootView.findViewById(R.id.mListView);

        mListView.setHasFixedSize(true);
        // Nested scrolling is off so the outer ObservableScrollView does the scrolling; its
        // over-scroll callback, not the RecyclerView, triggers paging.
        mListView.setNestedScrollingEnabled(false);
        mListView.setLayoutManager(new LinearLayoutManager(mActivity));
        mListView.setItemAnimator(new NoAlphaItemAnimator());
        // Guard against stacking another spacing decoration on the same RecyclerView when initVeiw
        // reruns on a reused rootView; without it the gap would grow with each rerun.
        if (mListView.getItemDecorationCount() == 0) {
            mListView.addItemDecoration(new SpacesItemDecoration(DeviceUtils.dip2px(mActivity, 20)));
        }

        // A transparent ColorDrawable (color 0) removes the grid's pressed highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(this);
        HomeGridViewAdapter adapter = new HomeGridViewAdapter(mActivity);
        gridView.setAdapter(adapter);
        list = new ArrayList<>();
        pageIndex = 1;
        listAdpater = new RecyclerHomeDetailAdapter(mActivity, list);
        // Footer stays hidden until getNews2 knows whether more pages exist.
        listAdpater.setShowFooter(false);
        mListView.setAdapter(listAdpater);
        mListView.setOnPauseListenerParams(ImageLoader.getInstance(), true, true);

        initViewPager();
        String FlashsImg = XCBPreference.getString("FlashsImg");
        // Cached ad JSON is used only when it is non-empty and AppPublicData.isAppStart is false;
        // getPageAdView clears that flag after a successful fetch, so later recreations in the
        // same run reuse the cache.
        if (TextUtils.isEmpty(FlashsImg) || AppPublicData.isAppStart) {
            getPageAdView();
        } else {
            List<HomeImgBean> objects = GsonUtils.fromJsonList(FlashsImg, HomeImgBean.class);
            setConvenientBanner(objects);
        }
        // News loads on every initVeiw regardless of which banner path was taken.
        getNews();

        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {

            }

            @Override
            public void onOverScrolled(boolean clampedY) {
                // clampedY is true when the scroll view hits its edge; the request is skipped
                // while one is in flight or when the last page was short.
                if (clampedY && !isLoading) {
                    if (isLoadMore) {
                        isLoading = true;
                        // pageIndex is raised before getNews so the getNews2 call that follows
                        // asks for the next page; getNews refetches the category first each time.
                        pageIndex++;
                        getNews();
                    }
                }
            }
        });
    }

    private void initViewPager() {
        convenientBanner = (ConvenientBanner) rootView.findViewById(R.id.icv_topView);
        imglists = new ArrayList<>();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position is the grid cell index, so the order of cases must match the cell order
        // produced by HomeGridViewAdapter.
        switch (position) {

            case 0:
                // The module check runs before the permission check here, so a disabled module
                // never prompts for location.
                if (judgeIsKanOnclick(14)) {
                    // A false result from getLocPermission ends the click without opening
                    // anything.
                    if (!CheckPermissionUtil.getLocPermission(mActivity, "获取定位权限，以便定位您在签到签退时的位置", 1)) {
                        return;
                    }
                    intent = new Intent(mActivity, SignActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            case 1:
                StartToActivity("yuyuechaxun");
                break;

            case 2:
                // Unlike the other cells, both permission checks run before any module check,
                // which happens later inside ShowKQActivity.
                if (!CheckPermissionUtil.getLocPermission(mActivity, "获取定位权限，以便您使用员工考勤", 1)) {
                    return;
                }
                if (!CheckPermissionUtil.getPhonePermission(mActivity, "获取手机信息权限，以便您使用员工考勤", 1)) {
                    return;
                }
                ShowKQActivity("kaoqin");
                break;

            case 3:
                if (judgeIsKanOnclick(19)) {
                    if (!CheckPermissionUtil.getLocPermission(mActivity, "获取定位权限，以便显示您在班车服务中的位置", 1)) {
                        return;
                    }
                    intent = new Intent(mActivity, BusServiceActivity.class);
                    startActivity(intent);
                }
                break;

            case 4:
                if (judgeIsKanOnclick(15)) {
                    intent = new Intent(mActivity, BuyTrainHoursHomeActivity.class);
                    startActivity(intent);
                }
                break;
            case 5://我要报名
                if (judgeIsKanOnclick(33)) {
                    intent = new Intent(mActivity, ZhaoShengActivity.class);
                    startActivity(intent);
                }
                break;
            case 6:
                if (judgeIsKanOnclick(13)) {
                    intent = new Intent(mActivity, CheZaiJiShiActivity.class);
                    startActivity(intent);
                }
                break;
            case 7:
                if (judgeIsKanOnclick(32)) {
                    intent = new Intent(mActivity, TrainQueryActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            case 8://H5页面
                // Opens a web page with no module or login check; the address is passed through
                // the webview_url extra.
                intent = new Intent(mActivity, ShowWebHtmlActivity.class);
                intent.putExtra("webview_url", "https://h5-test.example/");
                mActivity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    //跳转到对应的模块
    private void StartToActivity(String type) {
        // Gate with module code 18 before the type test; only the yuyuechaxun type opens
        // CoachQueryActivity.
        if (judgeIsKanOnclick(18)) {
            if (type == "yuyuechaxun") {
                Intent intent = new Intent();
                intent.setClass(mActivity, CoachQueryActivity.class);
                mActivity.startActivity(intent);
            }
        }
    }

    //签到签退模块
    private void ShowKQActivity(String type) {
        // Three gates in order: module code 17, the exact kaoqin type, then the coarse-location
        // grant in isGetGpsPeession; the module type is forwarded as the module extra.
        if (judgeIsKanOnclick(17)) {
            if (type == "kaoqin") {
                if (isGetGpsPeession()) {
                    Intent intent = new Intent(mActivity, AttenceActivity.class);
                    intent.putExtra("module", type);
                    mActivity.startActivity(intent);
                }

            }
        }

    }


    /**
     * 是否获取了定位权限
     *
     * @return 已获取定位权限时为true
     */
    private boolean isGetGpsPeession() {
        // Only ACCESS_COARSE_LOCATION is tested; when it is missing a dialog is shown and false is
        // returned at once, without waiting for the user's choice.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) 
                != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog(mActivity).builder().setMsg("请打开定位权限，才可使用签到签退功能")
                    .setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton("去设置", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens this app's system details page, addressed by a package: URI built from
                    // the package name, so the user can grant location there.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + mActivity.getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                }
            }).show();
            return false;
        }
        return true;
    }

    /**
     * 判断是否开通了该模块
     *
     * @param modulecode 模块编号
     * @return 可以进入该模块时为true
     */
    public boolean judgeIsKanOnclick(int modulecode) {
        // Returns true only when isLogin gives 0 and MoudleManager reports the module as enabled;
        // every other path shows a message or opens another screen and returns false.
        int flag = ExperimentalUtils.isLogin();
        if (flag == 0) {
            if (!MoudleManager.IsModule(modulecode)) {
                Toast.makeText(mActivity, mActivity.getString(R.string.weikaitong), Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
            //已经登录未激活
        } else if (flag == 1) {
            // Maps module codes to jiaxiaoLogin types; a code with no match, such as 32 from grid
            // position 7, skips jiaxiaoLogin but still shows the connecting toast and returns
            // false.
            if (modulecode == 13) {
                AppUtils.jiaxiaoLogin("chezaijishi", mActivity);
            } else if (modulecode == 14) {
                AppUtils.jiaxiaoLogin("qiandao", mActivity);
            } else if (modulecode == 15) {
                AppUtils.jiaxiaoLogin("buyTrainHours", mActivity);
            } else if (modulecode == 18) {
                AppUtils.jiaxiaoLogin("yuyuechaxun", mActivity);
            } else if (modulecode == 17) {
                AppUtils.jiaxiaoLogin("kaoqin", mActivity);
            } else if (modulecode == 19) {
                AppUtils.jiaxiaoLogin("banche", mActivity);
            } else if (modulecode == 33) {
                AppUtils.jiaxiaoLogin("zhaosheng", mActivity);
            }
            Toast.makeText(mActivity, "正在与驾校连接，请稍候", Toast.LENGTH_SHORT).show();
        }  //未绑定
        else if (flag == 2) {
            // Flag 2 sends the user to ActivateActivity; any flag other than 0, 1 or 2 sends them
            // to LoginActivity.
            MyMethods.ToastShow(mActivity, "请您先绑定驾校！");
            intent = new Intent(mActivity, ActivateActivity.class);
            mActivity.startActivity(intent);
        }  //未登录
        else {
            MyMethods.ToastShow(mActivity, "请您先登录系统！");
            intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
        }
        return false;
    }



    /***************************************************轮播图*********************************************************/

    /**
     * 获取首页图片
     */
    private void getPageAdView() {
        // Stays empty unless the stored JGID matches one specific id, in which case a fixed ad
        // type is posted instead.
        String adtype = "";
        jgid = XCBPreference.getJGID();
        if (!TextUtils.isEmpty(jgid)) {
            if (jgid.equals("115001")) {
                adtype = "xcb_emp_haijia";
            }
        }

        String url = AppPublicData.getHostPort() + "ad/GetPageAdview_jiaoxuebao";

        // Request body holds only adtype; an empty value is still sent.
        Map<String, String> params = new HashMap<>(1);
        params.put("adtype", adtype);
        OkHttpUtils.post().url(url).params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // Only a non-empty body is cached and parsed; the cache then serves later initVeiw
                // calls until isAppStart is set again.
                if (!TextUtils.isEmpty(response)) {
                    XCBPreference.setString("FlashsImg", response);
                    AppPublicData.isAppStart = false;
                    List<HomeImgBean> homeImgBeanList = GsonUtils.fromJsonList(response, HomeImgBean.class);
                    // Collects each image string into imglists, while the banner itself is built
                    // from the full bean list.
                    for (int i = 0; i < homeImgBeanList.size(); i++) {
                        imglists.add(homeImgBeanList.get(i).img);
                    }

                    setConvenientBanner(homeImgBeanList);
                } else {
                    MyMethods.ToastShow(mActivity, "请求失败！");
                }
            }

        });

    }


    /**
     * 获取信息列表
     */
    private void getNews() {
        // Hides any earlier failure view before retrying; the null check covers calls made before
        // the load-fail view exists.
        if (relLoadFail != null) {
            relLoadFail.setVisibility(View.GONE);
        }
        String url = AppPublicData.httpxcbUrl + "/api/Information/GetClassify";

        Map<String, String> params = new HashMap<>(1);
        params.put("pdCode", "XCB_XWZX");
        // Posts pdCode and reads the category list; getNews2 is called only when a matching
        // category is found.
        OkHttpUtils.post().url(url).params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                // Failure here leaves isLoading unchanged; only getNews2 clears it.
                initLoadFail(rl_list, 2, e.toString());
                relLoadFail.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    HomeNewsBean fromJson = gson.fromJson(response, HomeNewsBean.class);

                    // Null data or result is checked before the result is read, since the code
                    // check below needs the same object.
                    if (fromJson.getData() == null || fromJson.getData().getResult() == null) {
                        initLoadFail(rl_list, 2, fromJson.getMessage());
                        relLoadFail.setVisibility(View.VISIBLE);
                        return;
                    }

                    List<HomeNewsBean.DataBean.ResultBean> result = fromJson.getData().getResult();
                    if (fromJson.getCode() != 0) {
                        initLoadFail(rl_list, 2, fromJson.getMessage());
                        relLoadFail.setVisibility(View.VISIBLE);
                        return;
                    }

                    // Scans categories in order and stops at the first one whose title equals the
                    // fixed title, passing its id to getNews2; if none matches, nothing more is
                    // loaded.
                    for (int i = 0; i < result.size(); i++) {
                        if (!TextUtils.isEmpty(result.get(i).getTitle())) {
                            if (result.get(i).getTitle().equals("小不告知")) {
                                // Set again so no over-scroll can start a second page request
                                // while getNews2 runs.
                                isLoading = true;
                                getNews2(result.get(i).getId());
                                return;
                            }
                        }
                    }

                } else {
                    initLoadFail(rl_list, 2, "数据异常");
                    relLoadFail.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    private void getNews2(int fid) {
        if (relLoadFail != null) {
            relLoadFail.setVisibility(View.GONE);
        }
        String url = AppPublicData.httpxcbUrl + "/api/Information/GetInformationList";

        Map<String, String> params = new HashMap<>(1);
        params.put("flid", fid + "");
        params.put("pdcode", "XCB_XWZX");
        params.put("pIndex", pageIndex + "");
        params.put("pSize", pageSize + "");
        // GET with category id, product code, page number and page size; pIndex uses the pageIndex
        // current when the request is built.
        OkHttpUtils.get().url(url).params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                initLoadFail(rl_list, 2, e.toString());
                relLoadFail.setVisibility(View.VISIBLE);
                // Clearing isLoading lets a later over-scroll send another request.
                isLoading = false;
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    HomeListItemBean fromJson = gson.fromJson(response, HomeListItemBean.class);

                    if (fromJson.getData() == null || fromJson.getData().getResult() == null) {
                        initLoadFail(rl_list, 2, fromJson.getMessage());
                        relLoadFail.setVisibility(View.VISIBLE);
                        isLoading = false;
                        return;
                    }

                    if (fromJson.getCode() != 0) {
                        initLoadFail(rl_list, 2, fromJson.getMessage());
                        relLoadFail.setVisibility(View.VISIBLE);
                        // A non-zero code also ends paging: loadFinish(false), isLoadMore false
                        // and isLoading false.
                        mListView.loadFinish(false);
                        isLoadMore = false;
                        isLoading = false;
                        return;
                    }

                    // A full page suggests more data: 10 or more items turn on load-more and the
                    // loading footer, while 7 items turn it off and switch the footer to its end
                    // style.
                    if (fromJson.getData().getResult().size() >= 10) {
                        isLoadMore = true;
                        listAdpater.setShowFooter(true);
                        listAdpater.setFooterStyle(true);
                        mListView.setLoadMoreEnble(true);
                    } else {
                        isLoadMore = false;
                        listAdpater.setShowFooter(true);
                        listAdpater.setFooterStyle(false);
                        mListView.setLoadMoreEnble(false);
                    }

                    // First page replaces the list, other pages append: page 1 with 10 items
                    // leaves 10 rows, and page 2 with 4 more makes 14.
                    if (pageIndex == 1) {
                        if (list != null) {
                            list.clear();
                        }
                        list = fromJson.getData().getResult();
                    } else {
                        list.addAll(fromJson.getData().getResult());
                    }
                    // Adapter gets the current list again because the page-1 branch put a new list
                    // object into the field.
                    listAdpater.setListDatas(list);

                    listAdpater.notifyDataSetChanged();
                } else {
                    isLoadMore = false;
                    initLoadFail(rl_list, 2, "数据异常");
                    relLoadFail.setVisibility(View.VISIBLE);
                }
                // Reached after both the parsed and the empty-body paths, so the over-scroll gate
                // reopens either way.
                isLoading = false;
            }

        });
    }


    /**
     * 设置轮播图
     *
     * @param imgurls 轮播图数据
     */
    private void setConvenientBanner(List<HomeImgBean> imgurls) {
        // Each banner page gets a new BannerImgHolderView, fed from the given HomeImgBean list.
        convenientBanner.setPages(new CBViewHolderCreator<BannerImgHolderView>() {
            @Override
            public BannerImgHolderView createHolder() {
                return new BannerImgHolderView();
            }
        }, imgurls)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setOnItemClickListener(new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(int position) {

                                            }
                                        }
                ).startTurning(4000);//设置自动切换
    }

    @Override
    @Subscribe
    public void onEventMainThread(Object event) {
        if (event.toString().equals("updatead")) {
            getPageAdView();
        }
    }

    private void loadMoredata() {

    }


    @Override
    protected void reLoad() {
        getNews();
    }
}
