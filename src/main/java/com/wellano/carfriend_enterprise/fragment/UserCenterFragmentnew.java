/*
 * Shows the user's profile header (nickname, phone, name, avatar, version label) and a settings
 * menu, and routes each menu tap to login, activation, phone or password change, the privacy page,
 * feedback, cache clearing, update checking or logout. The layout is inflated once and reused.
 * onActivityCreated loads the preferences and then calls initView, which binds listeners and calls
 * showUserName to fill the header. Two background runners share fields with the fragment: runner
 * reads phone and pwd set by shuaxin, and runnerPhoto reads username. Each writes its result to
 * the shared preferences, and an event whose text is "userRefresh" redraws the header.
 */
package com.wellano.carfriend_enterprise.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.ActivateActivity;
import com.wellano.carfriend_enterprise.ChangePhonenumActivity;
import com.wellano.carfriend_enterprise.LoginActivity;
import com.wellano.carfriend_enterprise.MyReactApplication;
import com.wellano.carfriend_enterprise.PersonalActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.WebviewActivity;
import com.wellano.carfriend_enterprise.XiuGaiPasswordActivity;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AsyncTasker;
import com.wellano.carfriend_enterprise.common.MoudleManager;
import com.wellano.carfriend_enterprise.common.MyMethods;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.OMG;
import com.wellano.carfriend_enterprise.common.UpdateManager;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.UserPhotoEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.BitmapUtils;
import com.wellano.carfriend_enterprise.view.CircleImg;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Click handler for every menu row bound in initView. It also inherits mActivity from
 * StatedFragment, which the navigation code uses to start activities.
 */
public class UserCenterFragmentnew extends StatedFragment implements View.OnClickListener
{

    /**
     * Inflated once and kept across view recreations, so later view lookups and listeners stay
     * bound to the same tree.
     */
    private View rootView;
    private TextView loginBtn;
    private TextView button01;
    private TextView button001;
    private TextView nicheng;
    private RelativeLayout ch_phone;
    private RelativeLayout chongxinbangding;
    private RelativeLayout qichuhuancun;
    private RelativeLayout yinsi_re;
    private RelativeLayout yijianfankui;
    private RelativeLayout up_reid;
    private TextView textView1;
    private CircleImg imageView1;
    private RelativeLayout relativeLayout1;
    private RelativeLayout xiugaimima_rel;

    private Button button7;//退出登录
    private FeedbackAgent agent;
    /**
     * Shared by several click branches; each branch overwrites it before use, so no extras carry
     * over between taps.
     */
    Intent intent;//页面之间跳转用

    /**
     * Input for runner.onRun; shuaxin sets it before the task is queued.
     */
    private String phone;//用户名手机号
    private String pwd;//用户名密码
    /**
     * Input for runnerPhoto.onRun; it must be assigned before runnerPhoto is executed, or the
     * previous user's name is sent.
     */
    private String username;

    private TextView user_name_tv;
    private TextView xm_tv;
    /**
     * Assigned in onActivityCreated. showUserName and both runners read it, so none of them may
     * run before that point.
     */
    private SharedPreferences mSharedPreferences = null;

    /**
     * Last login entity read from AppUtils. It is reloaded on each click and in showUserName, and
     * set to null by clear-cache and logout.
     */
    private LoginEntity entity;

    private ProgressDialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating only when rootView is null keeps the same view objects when the fragment's
        // view is recreated, for example when the fragment is re-attached.
        if (rootView == null)
        {
            //在根目录添加布局文件
            rootView = inflater.inflate(R.layout.settingcenternnew, null);
        }

        // A reused view can still be attached to its previous container, and a View with a parent
        // cannot be added to another one, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // This must come before initView, because initView ends in showUserName, which reads the
        // avatar from these preferences.
        mSharedPreferences = AppUtils.getSharedPreferences();
        agent = new FeedbackAgent(getContext());
        agent.sync();
        // rootView already exists here because onCreateView runs before onActivityCreated, so the
        // findViewById calls in initView succeed.
        initView();
    }

    private void initView()
    {
        loginBtn = (TextView) rootView.findViewById(R.id.loginBtn);
        textView1 = (TextView) rootView.findViewById(R.id.textView1);
        button01 = (TextView) rootView.findViewById(R.id.button01);
        button001 = (TextView) rootView.findViewById(R.id.button001);
        nicheng = (TextView) rootView.findViewById(R.id.nicheng);
        button7 = (Button) rootView.findViewById(R.id.button7);
        user_name_tv = (TextView) rootView.findViewById(R.id.user_name_tv);
        xm_tv = (TextView) rootView.findViewById(R.id.xm_tv);
        xiugaimima_rel = (RelativeLayout) rootView.findViewById(R.id.xiugaimima_rel);
        qichuhuancun = (RelativeLayout) rootView.findViewById(R.id.qichuhuancun);
        relativeLayout1 = (RelativeLayout) rootView.findViewById(R.id.relativeLayout1);
        yinsi_re = (RelativeLayout) rootView.findViewById(R.id.yinsi_re);
        up_reid = (RelativeLayout) rootView.findViewById(R.id.up_reid);
        yijianfankui = (RelativeLayout) rootView.findViewById(R.id.yijianfankui);
        ch_phone = (RelativeLayout) rootView.findViewById(R.id.ch_phone);
        chongxinbangding = (RelativeLayout) rootView.findViewById(R.id.chongxinbangding);


        // Each row below is bound to this fragment as its listener, and onClick tells the rows
        // apart by view id.
        textView1.setText("关于学车不-教练版");
        imageView1 = (CircleImg) rootView.findViewById(R.id.imageView1);
        loginBtn.setOnClickListener(this);
        xiugaimima_rel.setOnClickListener(this);
        qichuhuancun.setOnClickListener(this);
        button7.setOnClickListener(this);
        relativeLayout1.setOnClickListener(this);
        yijianfankui.setOnClickListener(this);
        yinsi_re.setOnClickListener(this);
        up_reid.setOnClickListener(this);
        chongxinbangding.setOnClickListener(this);
        ch_phone.setOnClickListener(this);
        showUserName();
    }

    @Override
    public void onClick(View v)
    {
        // The entity is read again on every tap, so a login or logout done elsewhere is reflected.
        // A null result sends the protected actions to LoginActivity with WHEREFROM = 3.
        entity = AppUtils.getloginEntity(0);
        switch (v.getId())
        {

            case R.id.relativeLayout1://点击头像，修改信息

                if (entity != null)
                {
                    // A non-empty employee id chooses the profile screen. A null or empty id opens
                    // ActivateActivity with the stored user name and password.
                    if (entity.getEmpId() != null && !"".equals(entity.getEmpId()))
                    {
                        username = entity.getUserName();
                        // username is set on the line above because runnerPhoto reads the field on
                        // its worker thread. The avatar refresh and the activity start run side by
                        // side.
                        AppUtils.getAsyncTasker().execute(runnerPhoto);
                        intent = new Intent(getActivity(), PersonalActivity.class);
                        startActivity(intent);
                    } else
                    {
                        Intent intent1 = new Intent(getActivity(), ActivateActivity.class);
                        intent1.putExtra("username", entity.getUserName());
                        intent1.putExtra("password", entity.getPassword());
                        intent1.putExtra("usercenter", entity.getPassword());
                        startActivity(intent1);
                    }
                } else
                {
                    intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("WHEREFROM", 3);
                    mActivity.startActivity(intent);
                }

                break;

            case R.id.ch_phone:
                if (entity != null)
                {
                    intent = new Intent(mActivity, ChangePhonenumActivity.class);
                    mActivity.startActivity(intent);
                } else
                {
                    MyMethods.ToastShow(getContext(), "请您先登录系统！");
                    intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("WHEREFROM", 3);
                    mActivity.startActivity(intent);
                }


                break;
            case R.id.chongxinbangding:
                if (entity != null)
                {
                    Intent intent = new Intent(getActivity(), ActivateActivity.class);
                    intent.putExtra("username", entity.getUserName());
                    intent.putExtra("password", entity.getPassword());
                    intent.putExtra("usercenter", entity.getPassword());
                    startActivity(intent);
                } else
                {
                    MyMethods.ToastShow(getActivity(), "请您先登录系统！");
                    intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("WHEREFROM", 3);
                    mActivity.startActivity(intent);
                }
                break;
            case R.id.xiugaimima_rel://密码修改
                if (entity != null)
                {
                    intent = new Intent(mActivity, XiuGaiPasswordActivity.class);
                    mActivity.startActivity(intent);
                } else
                {
                    MyMethods.ToastShow(getContext(), "请您先登录系统！");
                    intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("WHEREFROM", 3);
                    mActivity.startActivity(intent);
                }

                break;
            case R.id.yinsi_re://隐私协议
                intent = new Intent(mActivity, WebviewActivity.class);
                intent.putExtra("webview_title", "隐私协议");
                intent.putExtra("webview_url", "file:///android_asset/yinsixieyi.html");
                mActivity.startActivity(intent);
                break;
            case R.id.yijianfankui://意见反馈
                if (entity != null)
                {
                    // Reuses any contact map the feedback agent already holds and adds or
                    // overwrites only the version, username and email keys, so its other entries
                    // are kept.
                    UserInfo info = agent.getUserInfo();
                    if (info == null)
                        info = new UserInfo();

                    Map<String, String> contact = info.getContact();
                    if (contact == null)
                        contact = new HashMap<String, String>();
                    contact.put("version", AppUtils.getVersionName());
                    contact.put("username", entity != null ? entity.getUserName() : "");
                    contact.put("email", "");
                    info.setContact(contact);

                    agent.setUserInfo(info);
                    agent.startFeedbackActivity();
                } else
                {
                    MyMethods.ToastShow(getContext(), "请您先登录系统！");
                    intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("WHEREFROM", 3);
                    mActivity.startActivity(intent);
                }

                break;
            case R.id.qichuhuancun://清除缓存
                MyMethods.AlertDialog(getContext(), "是否清除缓存?", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Runs only when the dialog is confirmed. clear() removes every key in
                        // these preferences, including the cached login data and avatar, and the
                        // header is reset to empty text and the launcher icon.
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.clear();
                        editor.commit();
                        nicheng.setText("");
                        user_name_tv.setText("");
                        button7.setVisibility(View.GONE);
                        xm_tv.setText("");
                        AppPublicData.cleanData();
                        AppUtils.cleanData();
                        entity = null;
                        imageView1.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_launcher));
                        MyMethods.ToastShow(getContext(), "缓存清理完成！");
                    }
                }, null);

                break;
            case R.id.up_reid:
                UpdateManager updateManager = new UpdateManager(getActivity());
                // 检查软件更新
                updateManager.checkVersionByUmeng();
                break;

            case R.id.button7:
                MyMethods.AlertDialog(getContext(), "是否退出登录?", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        // The logout path differs from clear-cache: it blanks the XCBPreference
                        // password, shows the "请点击登录" prompt, and ends by calling
                        // MyReactApplication.exit() and clearing the open-module list. It does not
                        // call AppPublicData.cleanData().
                        XCBPreference.setUserPassWord("");

                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.clear();
                        editor.commit();
                        nicheng.setText("");
                        user_name_tv.setText("请点击登录");
                        button7.setVisibility(View.GONE);
                        xm_tv.setText("");
                        entity = null;
                        AppUtils.cleanData();
                        imageView1.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_launcher));
                        MyReactApplication.getInstance().exit();
                        MoudleManager.setOpenModuleEntityList(null);
                    }
                }, null);

                break;

        }
    }

    /**
     * 显示用户登陆数据
     */
    public void showUserName()
    {
        // Fills the header from the login entity, and only when one exists. The logout button is
        // shown only in that case. The name line shows the real name when an employee id is
        // present, and otherwise a prompt to bind an account.
        entity = new LoginEntity();
        entity = AppUtils.getloginEntity(1);
        if (entity != null)
        {
            button7.setVisibility(View.VISIBLE);
            nicheng.setText("昵称：" + entity.getNickName());
            user_name_tv.setText("手机：" + entity.getPhoneNum());
            if (entity.getEmpId() != null && !"".equals(entity.getEmpId()))
            {
                xm_tv.setText("姓名：" + entity.getXm());
            } else
            {
                xm_tv.setText("请先绑定驾校帐号");
            }

            // The avatar is cached as a base64 string. When it is present it is decoded here with
            // no network call. When it is empty, runnerPhoto fetches the avatar and stores it, so
            // the next call takes this path.
            String photodata = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Photo_Data(), "");
            if (photodata != null && !"".equals(photodata))
            {
                bitmap = BitmapUtils.base64ToBitmap(photodata);
                imageView1.setImageBitmap(bitmap);

            } else
            {
                username = entity.getUserName();
                AppUtils.getAsyncTasker().execute(runnerPhoto);
            }
        }

        // Update info held in AppPublicData picks the version label. When none is held yet, an
        // update check is started instead and the label keeps its current text.
        if (AppPublicData.getUpdataInfo() != null)
        {
            String ServiveVersion = AppPublicData.getUpdataInfo().getVersion();
            String now_version_name = AppUtils.getVersionName();
            Log.e("Version", ServiveVersion + "................." + now_version_name);
            Log.e("Version", AppPublicData.getUpdataInfo().toString());
            if (ServiveVersion != null)
            {

                // Versions are compared segment by segment as integers, missing segments counting
                // as 0. For example, "3.0" is newer than "2.9.9", which shows the new-version label.
                if (compareVersion(ServiveVersion, now_version_name) > 0)
                {
                    button001.setText("有新的版本");
                    button01.setVisibility(View.VISIBLE);
                } else
                {
                    button001.setText("V" + now_version_name + "  ");
                    button01.setVisibility(View.GONE);
                }
            } else
            {
                // A null server version is treated as "already latest", and the update marker
                // button01 is hidden.
                button001.setText("当前已是最新版本");
                button01.setVisibility(View.GONE);
            }
        } else
        {
            UpdateManager updateManager = new UpdateManager(getActivity());
            // 检查软件更新
            updateManager.checkVersionByUmeng();
        }
    }

    /**
     * Parses one version segment. Null or "" gives 0, so "1..2" compares like "1.0.2". A
     * non-numeric segment such as "2b" makes Integer.valueOf throw NumberFormatException. Callers
     * pass segments already split on dots, so the replace call leaves them unchanged.
     */
    private int replaceToInt(String str)
    {
        int replace_text = 0;
        if (str != null && !"".equals(str))
            replace_text = Integer.valueOf(str.replace(".", ""));
        return replace_text;
    }

    /**
     * Returns 1, -1 or 0. The loop runs to the longer length, so "1.0" and "1" are equal (0). For
     * "1.10" and "1.9", the segments 1 and 1 tie, then 10 > 9 returns 1. A plain string compare
     * would rank "1.9" higher. A null argument acts as all zeros.
     */
    private int compareVersion(String a, String b)
    {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++)
        {
            int va = i < pa.length ? replaceToInt(pa[i]) : 0;
            int vb = i < pb.length ? replaceToInt(pb[i]) : 0;
            if (va != vb)
                return va > vb ? 1 : -1;
        }
        return 0;
    }

    /**
     * 登陆网络请求异步
     */
    public void shuaxin(String phone, String pwd)
    {
        // The fields are set before execute() because runner.onRun reads them on the worker
        // thread, not from parameters.
        this.phone = phone;
        this.pwd = pwd;
        // The dialog is indeterminate and cancelable. runner.onFinish dismisses it only if it is
        // still showing, which covers the case where the user cancelled it.
        progressDialog = ProgressDialog.show(getContext(), "", "正在刷新...", true, true);
        AppUtils.getAsyncTasker().execute(runner);
    }

    /**
     * 获取登陆数据异步请求
     */
    private AsyncTasker.Runner runner = new AsyncTasker.Runner()
    {

        @Override
        protected Object onRun(Object... objects) throws Exception
        {
            // Runs off the UI thread. Its return value, or any exception thrown, is handed to
            // onFinish as result and ex.
            return OMG.getHttpsMethods().GetLogin(phone, pwd);
        }

        @Override
        protected void onFinish(Exception ex, Object result, Object... values)
        {
            // progressDialog is only assigned in shuaxin, so onFinish expects this runner to have
            // been started through shuaxin.
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (ex == null && result != null)
            {
                LoginEntity loginEntity = JsonToEntity.getLogin(result.toString());
                if (loginEntity != null)
                {
                    // Only code "0" counts as success. Then the raw data string replaces the
                    // stored login data, and showUserName re-reads it through AppUtils to redraw
                    // the header. Any other code, or JSON that cannot be parsed, shows the
                    // refresh-failed toast.
                    if ("0".equals(loginEntity.getCode()))
                    {
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putString(AppPublicData.getSharedPreferences_Login_Data(), loginEntity.getData());
                        editor.commit();
                        showUserName();
                    } else
                    {
                        Toast.makeText(getContext(), "刷新失败，请重新登录！", Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    Toast.makeText(getContext(), "刷新失败，请重新登录！", Toast.LENGTH_SHORT).show();
                }

            } else if (ex != null && ex.getClass().toString().contains("NetworkException"))
            {
                Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
            } else
            {
                Toast.makeText(getContext(), "刷新失败，请重新登录！", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Shared by showUserName and runnerPhoto. It holds the avatar last decoded by either one.
     */
    private Bitmap bitmap;

    /**
     * 获取头像异步请求
     */
    public AsyncTasker.Runner runnerPhoto = new AsyncTasker.Runner()
    {

        @Override
        protected Object onRun(Object... objects) throws Exception
        {
            // The user name is read from the field when the task runs, not when it is queued, so a
            // later assignment before execution changes which avatar is fetched.
            return OMG.getHttpsMethods().getuserphoto(username);
        }

        @Override
        protected void onFinish(Exception ex, Object result, Object... values)
        {

            if (ex == null && result != null)
            {
                UserPhotoEntity photoEntity = JsonToEntity.getUserPhotoEntity(result.toString());

                // Both a parsed entity and code "0" are required. On any other response the avatar
                // and the cache are left as they are.
                if (photoEntity != null && "0".equals(photoEntity.getCode()))
                {

                    bitmap = BitmapUtils.base64ToBitmap(photoEntity.getData());
                    // The base64 string is cached only when it decodes to a bitmap, so
                    // showUserName never reads back data it cannot display.
                    if (bitmap != null)
                    {
                        imageView1.setImageBitmap(bitmap);
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putString(AppPublicData.getSharedPreferences_Photo_Data(), photoEntity.getData());
                        editor.commit();
                    }
                }
            }

        }

    };

    @Override
    @Subscribe
    public void onEventMainThread(Object event)
    {
        String st = event.toString();
        if (st != null && !TextUtils.isEmpty(st) && st.equals("userRefresh"))
        {
            showUserName();
        }

    }
}
