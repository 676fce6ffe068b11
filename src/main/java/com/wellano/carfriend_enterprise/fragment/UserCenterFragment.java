/*
 * Builds the personal-center screen: it inflates one layout once, wires its rows to a single click
 * handler, and shows the signed-in nickname, head image and optional fuel-card rows. Each click
 * reloads the login entity and opens a target screen. It falls back to LoginActivity when no
 * entity exists, or to ActivateActivity when the entity has no employee id; some rows first pass a
 * module check. onEventMainThread refreshes the head image and name. A SendAuth response carrying
 * the state sent by the WeChat-bind row starts bindAccount, which posts the code and stores the
 * bound flag on success. The fields entity and intent are shared between the click handler,
 * showUserName and the event handler.
 */
package com.wellano.carfriend_enterprise.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.ActivateActivity;
import com.wellano.carfriend_enterprise.LoginActivity;
import com.wellano.carfriend_enterprise.MySchoolActivity;
import com.wellano.carfriend_enterprise.PersonalActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.SettingActivity;
import com.wellano.carfriend_enterprise.WebviewActivity;
import com.wellano.carfriend_enterprise.appbean.CarFriendEmpApp;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.busmanagement.BusManagementActivity;
import com.wellano.carfriend_enterprise.buytrainhours.BuyTrainedHourInfoActivity;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.MoudleManager;
import com.wellano.carfriend_enterprise.common.MyMethods;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.jiayou.JYYJiaYouCardActivity;
import com.wellano.carfriend_enterprise.jiayou.JiaYouCardActivity;
import com.wellano.carfriend_enterprise.mine.ui.activity.FeedbackActivity;
import com.wellano.carfriend_enterprise.record.RecordsActivity;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;
import com.wellano.carfriend_enterprise.utils.ExperimentalUtils;
import com.wellano.carfriend_enterprise.utils.ImageUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.CircleImageView;
import com.wellano.carfriend_enterprise.view.PopStyleAlertDialog;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class UserCenterFragment extends StatedFragment implements
        View.OnClickListener {
    /**
     * Inflated at most once and kept for the fragment's lifetime, so the same view tree is
     * returned each time the view is recreated.
     */
    private View rootView;
    private RelativeLayout mServiceRl;            // 联系客服
    private RelativeLayout mFeedRl;                // 用户反馈
    private RelativeLayout mSetRl;                // 设置
    private RelativeLayout mine_message_rl;        //个人信息
    private LinearLayout mLoginRl;                // 头部登陆/注册
    private CircleImageView mHeadIv;            //头像
    private TextView mUsernameTv;                // 用户名
    private TextView mMoodTv;                    //成就感
    private RelativeLayout mine_school_rl;        //我的驾校
    private RelativeLayout mine_buyTrain_rll;        //智能购买培训时
    private RelativeLayout mine_bus_rll;        //我的校车
    private RelativeLayout mine_record_rll;        //学员记录
    private RelativeLayout mBindWxdRl;//微信绑定
    private RelativeLayout rl_youka;  //油卡功能
    private RelativeLayout mine_jiayou_rl;  //加油记录
    /**
     * Stays null until isWXAppInstalledAndSupported creates it. The bind branch in onClick calls
     * that check before sendReq, which keeps sendReq from running on a null api.
     */
    private IWXAPI api;

    /**
     * Written by onClick, showUserName and onEventMainThread; a null value is what every branch
     * reads as "not logged in".
     */
    private LoginEntity entity;
    /**
     * Shared target for the branches that choose a screen first and call startActivity after the
     * if/else. Some branches declare a local intent that hides this field.
     */
    Intent intent;
    private static final String TAG = "UserCener";

    private SharedPreferences mSharedPreferences = null;

    /**
     * Reuses rootView when it exists but looks every child view up again on each call, so the
     * fields always point into the returned tree.
     */
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,
                             ViewGroup paramViewGroup, Bundle paramBundle) {
        // Inflating with a null parent leaves the root's layout params to the container the
        // fragment is later attached to.
        if (rootView == null)
            rootView = paramLayoutInflater.inflate(R.layout.settingcenter, null);
        mLoginRl = (LinearLayout) rootView.findViewById(R.id.mine_login_rl);
        mHeadIv = (CircleImageView) rootView.findViewById(R.id.mine_head_img);
        mUsernameTv = (TextView) rootView.findViewById(R.id.mine_username_tv);
        mMoodTv = (TextView) rootView.findViewById(R.id.mine_mood_tv);
        mServiceRl = (RelativeLayout) rootView.findViewById(R.id.mine_service_rl);
        mFeedRl = (RelativeLayout) rootView.findViewById(R.id.mine_feed_rl);
        mSetRl = (RelativeLayout) rootView.findViewById(R.id.mine_set_rl);
        mine_message_rl = (RelativeLayout) rootView.findViewById(R.id.mine_message_rl);
        mine_school_rl = (RelativeLayout) rootView.findViewById(R.id.mine_school_rll);
        mine_buyTrain_rll = (RelativeLayout) rootView.findViewById(R.id.mine_buyTrain_rll);
        mine_bus_rll = (RelativeLayout) rootView.findViewById(R.id.mine_bus_rll);
        mine_record_rll = (RelativeLayout) rootView.findViewById(R.id.mine_record_rll);
        mBindWxdRl = rootView.findViewById(R.id.bind_wx_rl);
        rl_youka = rootView.findViewById(R.id.rl_youka);
        mine_jiayou_rl = rootView.findViewById(R.id.mine_jiayou_rl);
        // A cached rootView may still be attached to the container of an earlier view. Android
        // throws if a view that already has a parent is added again, so it is detached before
        // being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    /**
     * Runs after onCreateView, so the row fields used by initView are already set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSharedPreferences = AppUtils.getSharedPreferences();
        initView();
    }


    /**
     * 初始化View
     */
    private void initView() {
        // Every clickable row uses this fragment as its listener, so all taps are dispatched by
        // view id in onClick.
        mLoginRl.setOnClickListener(this);
        /**联系客服*/
        mServiceRl.setOnClickListener(this);
        /**用户反馈*/
        mFeedRl.setOnClickListener(this);
        /**设置*/
        mSetRl.setOnClickListener(this);
        /**我的驾校*/
        mine_school_rl.setOnClickListener(this);
        /**我的校车*/
        mine_bus_rll.setOnClickListener(this);
        /**智能购买培训时*/
        mine_buyTrain_rll.setOnClickListener(this);
        /**个人信息*/
        mine_message_rl.setOnClickListener(this);
        /**学员记录*/
        mine_record_rll.setOnClickListener(this);
        /**微信绑定*/
        mBindWxdRl.setOnClickListener(this);
        mine_jiayou_rl.setOnClickListener(this);
        rl_youka.setOnClickListener(this);
        // The stored head image is only requested when a user id is stored; otherwise the layout's
        // default image stays.
        if (!TextUtils.isEmpty(XCBPreference.getUserId())) {
            String headUrl = XCBPreference.getUserHeadImg();
            if (!TextUtils.isEmpty(headUrl) && !headUrl.contains("http")) {
                headUrl = "https://" + headUrl;
            }
            ImageLoader.getInstance().displayImage(headUrl, mHeadIv,
                    ImageUtils.getDisplayCacheHeadptions());
        }
        mHeadIv.setmBorderPaintColor(0xffb3e6fd);
        // entity is still null on the first pass here, so showUserName loads it before choosing
        // between the logged-in and logged-out layouts.
        showUserName();
    }

    @Override
    public void onClick(View v) {
        // Loaded fresh on every tap, so a login or logout made on another screen is seen without
        // waiting for an event.
        entity = AppUtils.getloginEntity(0);
        switch (v.getId()) {
            // Only acts when no entity exists. showUserName also makes this row non-clickable once
            // an entity is loaded.
            case R.id.mine_login_rl:
                //登录
                if (this.entity == null) {
                    Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_LONG).show();
                    intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("WHEREFROM", 3);
                    mActivity.startActivity(intent);
                }
                break;
            // Builds a two-choice dialog. The top item opens a web view and closes the dialog; the
            // bottom item places a phone call.
            case R.id.mine_service_rl:
                // 联系客服
                PopStyleAlertDialog popDialog = new PopStyleAlertDialog(getActivity()).builder();
                popDialog.setTopMenu("在线客服").setBottom("拔打：400-000-0000");
                popDialog.setOnTopClickListener(new PopStyleAlertDialog.OnTopClickListener() {
                    @Override
                    public void onTopClick() {
                        Intent webViewIntent = new Intent(getActivity(), WebviewActivity.class);
                        webViewIntent.putExtra("webview_title", "在线客服");
                        webViewIntent.putExtra("webview_url", "http://chat16.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID");
                        startActivity(webViewIntent);
                        popDialog.cancle();
                    }
                });
                popDialog.setOnBottomClickListener(new PopStyleAlertDialog.OnBottomClickListener() {
                    @Override
                    public void onBottomClick() {
                        // If the call permission is not granted yet, the tap ends here and no call
                        // intent is sent; the user has to tap again after granting it.
                        if (!CheckPermissionUtil.getCallPermission(mActivity, "获取电话权限，以便拨打客服电话", 1)) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                        startActivity(intent);
                    }
                });
                popDialog.show();
                break;
            // Passes the stored employee and organisation ids to PersonalActivity rather than the
            // values on the entity.
            case R.id.mine_message_rl:
                if (this.entity != null) {
                    Intent intent = new Intent(getContext(), PersonalActivity.class);
                    intent.putExtra("empid", XCBPreference.getEMPID());
                    intent.putExtra("jgid", XCBPreference.getJGID());
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_LONG).show();
                    intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("WHEREFROM", 3);
                    mActivity.startActivity(intent);
                }
                break;
            case R.id.mine_school_rll:
                if (this.entity != null) {
                    // A null or empty employee id both take the else branch, which passes the
                    // entity's user name and password as extras.
                    if (this.entity.getEmpId() != null && !"".equals(this.entity.getEmpId())) {
                        intent = new Intent(getActivity(), MySchoolActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), MySchoolActivity.class);
                        intent.putExtra("username", this.entity.getUserName());
                        intent.putExtra("password", this.entity.getPassword());
                        intent.putExtra("usercenter", this.entity.getPassword());
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_LONG).show();
                    intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("WHEREFROM", 3);
                    mActivity.startActivity(intent);
                }
                break;
            case R.id.mine_bus_rll:
                // The module id is computed as 2 * 14 + 1, which is 29. If that module is off, the
                // tap shows the weikaitong string and returns before any login check.
                if (!MoudleManager.IsModule(2 * 14 + 1)) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.weikaitong), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Picks one of three targets: BusManagementActivity with an employee id,
                // ActivateActivity without one, or LoginActivity when there is no entity. It then
                // starts the chosen intent below.
                if (this.entity != null) {
                    if (this.entity.getEmpId() != null && !"".equals(this.entity.getEmpId())) {
                        intent = new Intent(getActivity(), BusManagementActivity.class);
                    } else {
                        MyMethods.ToastShow(mActivity, "请您先绑定驾校！");
                        intent = new Intent(mActivity, ActivateActivity.class);
                    }
                } else {
                    Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_LONG).show();
                    intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("WHEREFROM", 3);
                }
                // Every branch above assigns intent, so the start call here always has a target
                // chosen for this tap.
                mActivity.startActivity(intent);
                break;

            //用户反馈
            case R.id.mine_feed_rl:
                // Feedback needs only an entity; unlike the school and bus rows, it does not check
                // the employee id.
                if (this.entity != null) {
                    intent = new Intent(mActivity, FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    MyMethods.ToastShow(getContext(), "请您先登录系统！");
                    intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("WHEREFROM", 3);
                    mActivity.startActivity(intent);
                }
                break;
            //设置
            case R.id.mine_set_rl:
                // Settings opens without any login check.
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            // Checks module 15 before login, as the bus row does. Without a module the tap returns
            // with a toast, and without an entity it goes to LoginActivity.
            case R.id.mine_buyTrain_rll:
                //智能购买学时
                if (!MoudleManager.IsModule(15)) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.weikaitong), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (this.entity != null) {
                    intent = new Intent(getActivity(), BuyTrainedHourInfoActivity.class);
                } else {
                    Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_LONG).show();
                    intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("WHEREFROM", 3);
                }
                // Starts BuyTrainedHourInfoActivity or LoginActivity, whichever the branch above
                // assigned.
                mActivity.startActivity(intent);
                break;
            case R.id.mine_record_rll:
                // Gated on the stored identity number rather than the entity. When it is empty,
                // only a toast is shown and no screen opens.
                if (!TextUtils.isEmpty(XCBPreference.getSFZH())) {
                    intent = new Intent(mActivity, RecordsActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    Toast.makeText(mActivity, "身份证号为空，请重新登录！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.bind_wx_rl:
                // Without a stored user id, the tap opens LoginActivity, without the WHEREFROM
                // extra that the other login redirects add.
                if (TextUtils.isEmpty(XCBPreference.getUserId())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    // A stored flag of "1" means bindAccount succeeded earlier; no new auth
                    // request is sent.
                    if (TextUtils.equals("1", XCBPreference.getWXBind())) {
                        Toast.makeText(getActivity(), "微信已绑定", Toast.LENGTH_SHORT).show();
                    } else {
                        // This call also creates and registers api, which the else branch needs
                        // before sendReq.
                        if (!isWXAppInstalledAndSupported()) {
                            PromtTools.showToast(getActivity(), "请安装最新版微信客户端");
                        } else {
                            // The state value "wxbindmine" is matched again in onEventMainThread,
                            // so only responses to this request lead to bindAccount.
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wxbindmine";
                            api.sendReq(req);
                        }
                    }
                }
                break;
            // The same three-way choice as the bus row but without a module check. The target is
            // JiaYouCardActivity when an employee id exists.
            case R.id.rl_youka:
                if (this.entity != null) {
                    if (this.entity.getEmpId() != null && !"".equals(this.entity.getEmpId())) {
                        intent = new Intent(getActivity(), JiaYouCardActivity.class);
                    } else {
                        MyMethods.ToastShow(mActivity, "请您先绑定驾校！");
                        intent = new Intent(mActivity, ActivateActivity.class);
                    }
                } else {
                    Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_LONG).show();
                    intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("WHEREFROM", 3);
                }
                mActivity.startActivity(intent);
                break;
            // The same flow as the rl_youka row, with JYYJiaYouCardActivity as the target when an
            // employee id exists.
            case R.id.mine_jiayou_rl:
                if (this.entity != null) {
                    if (this.entity.getEmpId() != null && !"".equals(this.entity.getEmpId())) {
                        intent = new Intent(getActivity(), JYYJiaYouCardActivity.class);
                    } else {
                        MyMethods.ToastShow(mActivity, "请您先绑定驾校！");
                        intent = new Intent(mActivity, ActivateActivity.class);
                    }
                } else {
                    Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_LONG).show();
                    intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("WHEREFROM", 3);
                }
                mActivity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the client is installed and its supported API level is at least
     * 0x22000001; both conditions must hold.
     */
    private boolean isWXAppInstalledAndSupported() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(getActivity(), CarFriendEmpApp.appID);
        }
        // Registration runs on every call, not only when api is first created.
        api.registerApp(CarFriendEmpApp.appID);

        boolean sIsWXAppInstalledAndSupported = api.getWXAppSupportAPI() >= 0x22000001
                && api.isWXAppInstalled();
        return sIsWXAppInstalledAndSupported;

    }

    /**
     * Sends the stored user id and the auth code from the SendAuth response; a progress dialog
     * stays open until either callback closes it.
     */
    private void bindAccount(String code) {
        PromtTools.showProgressDialog(getActivity());
        String url = AppPublicData.hostPort + "/usercenter/userinfo/wxloginbindapp";
        HashMap<String, String> params = new HashMap<>(2);
        params.put("userid", XCBPreference.getUserId());
        params.put("code", code);

        OkHttpUtils.post()//
                .url(url)//
                .params(params)//
                .build()//
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        // Reads the whole body as a string on the network side, and onResponse
                        // parses that string as JSON.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures close the dialog and show the exception text; the
                        // stored bind flag is left unchanged.
                        PromtTools.closeProgressDialog();
                        Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PromtTools.closeProgressDialog();
                        Log.e("loge", "processData: " + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("code");
                            String message = object.getString("message");
                            // Only a code of "0" stores the flag "1" that the bind row checks. Any
                            // other code shows the server's message instead.
                            if (TextUtils.equals("0", code)) {
                                XCBPreference.setWXBind("1");
                                Toast.makeText(getActivity(), "微信绑定成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body without "code" or "message", or one that is not JSON, ends
                            // here with the exception text shown and the flag left unchanged.
                            e.printStackTrace();
                            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * 显示用户名
     */
    public void showUserName() {
        // Loads the entity only when none is held yet; callers that want fresh data set entity
        // themselves before calling.
        if (this.entity == null) {
            entity = new LoginEntity();
            entity = AppUtils.getloginEntity(1);
        }

        // A non-null entity takes the logged-in layout: the header is not clickable, the nickname
        // or the text "昵称" is shown, and the fuel-card rows follow their stored flags.
        if (this.entity != null) {
            if (!TextUtils.isEmpty(XCBPreference.getJGID())) {
                if (XCBPreference.getJGID().equals("115001")) {
                    mine_record_rll.setVisibility(View.GONE);
                } else {
                    mine_record_rll.setVisibility(View.GONE);
                }
            } else {
                mine_record_rll.setVisibility(View.GONE);
            }
            // The header row only matters when logged out, so it stops taking taps here.
            mLoginRl.setClickable(false);
            mMoodTv.setText("爱岗敬业 热爱学员 严谨治学");
            if (this.entity.getNickName() != null && !"".equals(this.entity.getNickName())) {
                mUsernameTv.setText(this.entity.getNickName());
            } else {
                mUsernameTv.setText("昵称");
            }
            // The record row is shown only when both flags are "1". With the card flag "1" and the
            // record flag anything else, only rl_youka is visible; with the card flag off, both
            // rows are hidden.
            if (TextUtils.equals(XCBPreference.getOilCardEnabled(), "1")) {
                rl_youka.setVisibility(View.VISIBLE);
                if (TextUtils.equals(XCBPreference.getOilCardRecordEnabled(), "1")){
                    mine_jiayou_rl.setVisibility(View.VISIBLE);
                } else {
                    mine_jiayou_rl.setVisibility(View.GONE);
                }
            } else {
                rl_youka.setVisibility(View.GONE);
                mine_jiayou_rl.setVisibility(View.GONE);
            }
        } else {
            // The logged-out layout makes the header clickable so onClick can send the user to
            // LoginActivity. It also resets the head image to the default drawable and hides both
            // fuel-card rows.
            mLoginRl.setClickable(true);
            mMoodTv.setText("爱岗敬业 热爱学员 严谨治学");
            mUsernameTv.setText("登录/注册");
            mHeadIv.setImageDrawable(getResources().getDrawable(R.drawable.img_head_sixty_four));
            rl_youka.setVisibility(View.GONE);
            mine_jiayou_rl.setVisibility(View.GONE);
        }

    }


    /**
     * 更新UI显示
     */
    @Override
    @Subscribe
    public void onEventMainThread(Object event) {
        // Compares the event's string form to "userRefresh", so any event object whose toString
        // returns that text reloads the head image with the same https prefix rule as initView.
        if (event.toString().equals("userRefresh")) {
            String headUrl = XCBPreference.getUserHeadImg();
            if (!TextUtils.isEmpty(headUrl) && !headUrl.contains("http")) {
                headUrl = "https://" + headUrl;
            }
            ImageLoader.getInstance().displayImage(headUrl, mHeadIv,
                    ImageUtils.getDisplayCacheHeadptions());
        }
        // An Integer event refreshes the name only when its value is 100; other integers change
        // nothing here.
        if (event instanceof Integer) {
            Integer cmd = (Integer) event;
            if (cmd == 100) {
                this.entity = AppUtils.getloginEntity(1);
                showUserName();
            }
        } else {
            // Every non-Integer event, including "userRefresh" and a SendAuth.Resp, reloads the
            // entity and redraws the name before the checks below.
            this.entity = AppUtils.getloginEntity(1);
            showUserName();
        }
        // A response whose state differs from "wxbindmine" is ignored, so auth results meant for
        // other screens do not trigger a bind.
        if (event instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) event;
            if (TextUtils.equals("wxbindmine", resp.state)) {
                bindAccount(resp.code);
            }
        }
    }

    //判断是否可以点击
    private boolean judgeIsKanOnclick(int Code) {
        // The value from isLogin picks one of four paths, and the method returns true only on the
        // first path when the module is enabled.
        int FLage = ExperimentalUtils.isLogin();
        if (FLage == 0) {
            if (!MoudleManager.IsModule(Code)) {
                Toast.makeText(mActivity, mActivity.getString(R.string.weikaitong), Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } else if (FLage == 1) {
            // For codes 13, 14, 15, 17, 18 and 19, a matching key is passed to jiaxiaoLogin; for
            // example, code 15 sends "buyTrainHours". Any other code skips that call, but still
            // shows the toast and returns false.
            if (Code == 13) {
                AppUtils.jiaxiaoLogin("chezaijishi", mActivity);
            } else if (Code == 14) {
                AppUtils.jiaxiaoLogin("qiandao", mActivity);
            } else if (Code == 15) {
                AppUtils.jiaxiaoLogin("buyTrainHours", mActivity);
            } else if (Code == 18) {
                AppUtils.jiaxiaoLogin("yuyuechaxun", mActivity);
            } else if (Code == 17) {
                AppUtils.jiaxiaoLogin("kaoqin", mActivity);
            } else if (Code == 19) {
                AppUtils.jiaxiaoLogin("banche", mActivity);
            }
            Toast.makeText(mActivity, "正在与驾校连接，请稍候", Toast.LENGTH_SHORT).show();
            return false;
        } else if (FLage == 2) {
            MyMethods.ToastShow(mActivity, "请您先绑定驾校！");
            intent = new Intent(mActivity, ActivateActivity.class);
            mActivity.startActivity(intent);
            return false;
        } else {
            MyMethods.ToastShow(mActivity, "请您先登录系统！");
            intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
            return false;
        }
    }

}
