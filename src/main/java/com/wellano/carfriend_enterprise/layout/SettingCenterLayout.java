/*
 * Builds the settings screen as a RelativeLayout that a MainLayout pushes sub-screens onto and
 * pops them off again. The constructor inflates the view, wires every row to onClick, then calls
 * showUserName to render the stored login, avatar and update status. onClick reloads the login
 * entity on each tap, then either opens a child layout through mainLayout.showNext, with a header
 * whose back button calls showPrevious, or shows a confirm dialog that wipes SharedPreferences.
 * Two AsyncTasker runners talk to the server: one logs in again after shuaxin sets phone and
 * password, the other fetches the avatar for the username that showUserName recorded.
 */
package com.wellano.carfriend_enterprise.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.MainActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AsyncTasker;
import com.wellano.carfriend_enterprise.common.MyMethods;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.OMG;
import com.wellano.carfriend_enterprise.common.UpdateManager;
import com.wellano.carfriend_enterprise.entity.HeadStat;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.UserPhotoEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.view.CircleImg;
import com.wellano.carfriend_enterprise.utils.MyUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for every row, so all navigation decisions sit in the single
 * onClick switch below.
 */
public class SettingCenterLayout extends RelativeLayout implements android.view.View.OnClickListener {


    /**
     * Root of the inflated settings layout; every widget field is looked up inside it.
     */
    private View view;
    /**
     * Navigation host: showNext pushes a child layout with its header and showPrevious pops back
     * to this screen.
     */
    private MainLayout mainLayout;
    private TextView button01, button001,nicheng;
    private Button button7;
    private TextView user_name_tv;
    private TextView xm_tv;
    private RelativeLayout xiugaimima_rel,qichuhuancun,relativeLayout1,yinsi_re,up_reid,yijianfankui,ch_phone,chongxinbangding;
    /**
     * Avatar view, reset to the launcher icon when stored data is wiped.
     */
    private CircleImg imageView1;
    /**
     * Last decoded avatar, handed to PersonalLayout so the profile screen can show it without
     * decoding again; stays null until a photo has loaded.
     */
    private Bitmap bitmap;
    private static final String TAG = SettingCenterLayout.class.getName();
    private MainActivity activity;
    private FeedbackAgent agent;
    private SharedPreferences mSharedPreferences = null;
    private TextView loginBtn, textView1;
    private String phone, pwd;
    private ProgressDialog progressDialog;
    /**
     * Current login, shared by onClick, showUserName and the wipe dialogs, so whichever of them
     * ran last decides what the next tap sees.
     */
    private LoginEntity entity;
    /**
     * Logs in again with the phone and pwd fields; shuaxin must set them and create progressDialog
     * before executing this, because both onRun and onFinish read that state.
     */
    private AsyncTasker.Runner runner = new AsyncTasker.Runner() {
        @Override
        protected Object onRun(Object... params) throws Exception {
            return OMG.getHttpsMethods().GetLogin(phone, pwd);
        }

        @Override
        protected void onFinish(Exception e, Object result, Object... params) {
            // The dialog was created by shuaxin and may have been cancelled by the user, so
            // dismiss only if it is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (e == null && result != null) {
                // The local name hides the entity field, so a successful refresh reaches the
                // screen only through stored preferences and showUserName.
                LoginEntity entity = JsonToEntity.getLogin(result.toString());
                if (entity != null) {
                    // A code of "0" counts as success; any other code, an unparseable body or a
                    // null result all end in the same refresh-failed toast.
                    if ("0".equals(entity.getCode())) {
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        // Overwrites the stored login JSON before showUserName runs, because
                        // showUserName reads the login back from storage rather than from this
                        // result.
                        editor.putString(AppPublicData.getSharedPreferences_Login_Data(), entity.getData());
                        editor.commit();
                        showUserName();
                        OMG.cleanView(mainLayout);
                    } else {
                        Toast.makeText(getContext(), "刷新失败，请重新登录！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "刷新失败，请重新登录！", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Network failures are told apart only by the exception's class name containing
                // "NetworkException"; every other exception gets the generic failure toast.
                if (e != null && e.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "刷新失败，请重新登录！", Toast.LENGTH_SHORT).show();
                }

            }
        }
    };
    /**
     * Account whose photo runnerPhoto requests; showUserName sets it just before executing that
     * runner.
     */
    private String username;

    /**
     * The context must be an Activity, because the update checks cast getContext() to one.
     */
    public SettingCenterLayout(Context context, MainLayout mainLayout, MainActivity activity) {
        super(context);
        this.mainLayout = mainLayout;
        this.activity = activity;
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getContext());
        agent = new FeedbackAgent(getContext());
        // Starts a sync with the feedback service when the screen is built, ahead of any later tap
        // on the feedback row.
        agent.sync();
        mSharedPreferences = AppUtils.getSharedPreferences();
        view = LayoutInflater.from(context).inflate(R.layout.settingcenternnew, null);
        // The inflated view is attached with a null parent, so the layout params from AppUtils
        // decide how it fills this RelativeLayout.
        addView(view, AppUtils.getMylpff());

        loginBtn = (TextView) view.findViewById(R.id.loginBtn);
        textView1 = (TextView) view.findViewById(R.id.textView1);
        button01 = (TextView) view.findViewById(R.id.button01);
        button001 = (TextView) view.findViewById(R.id.button001);
        nicheng = (TextView) view.findViewById(R.id.nicheng);
        button7 = (Button) view.findViewById(R.id.button7);
        user_name_tv = (TextView) view.findViewById(R.id.user_name_tv);
        xm_tv = (TextView) view.findViewById(R.id.xm_tv);
        xiugaimima_rel = (RelativeLayout) view.findViewById(R.id.xiugaimima_rel);
        qichuhuancun= (RelativeLayout) view.findViewById(R.id.qichuhuancun);
        relativeLayout1= (RelativeLayout) view.findViewById(R.id.relativeLayout1);
        yinsi_re= (RelativeLayout) view.findViewById(R.id.yinsi_re);
        up_reid= (RelativeLayout) view.findViewById(R.id.up_reid);
        yijianfankui= (RelativeLayout) view.findViewById(R.id.yijianfankui);
        ch_phone= (RelativeLayout) view.findViewById(R.id.ch_phone);
        chongxinbangding= (RelativeLayout) view.findViewById(R.id.chongxinbangding);
        textView1.setText("关于学车不-教练版");
        imageView1 = (CircleImg) view.findViewById(R.id.imageView1);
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
        // Must come after every findViewById above, since showUserName writes into those views.
        showUserName();

    }


    @Override
    public void onClick(View v) {
        // Reloaded on every tap, so a login or logout done on another screen is seen here without
        // a refresh.
        entity = AppUtils.getloginEntity(0);
        switch (v.getId()) {
            // Profile row, three cases: no stored login opens LoginLayout, a login without an
            // empId opens the school-binding ActivateLayout, and any other opens PersonalLayout
            // with the cached bitmap.
            case R.id.relativeLayout1:
                if (entity != null) {
                    if (entity.getEmpId() == null || "".equals(entity.getEmpId())) {
                        HeadStat headStat = new HeadStat("绑定驾校", 0, "返回", null, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mainLayout.showPrevious();
                            }
                        }, null);
                        // Here this is the settings layout, not the anonymous listener, and the
                        // stored user name and password are passed on so binding needs no new
                        // sign-in.
                        mainLayout.showNext(new ActivateLayout(getContext(), mainLayout, this, entity.getUserName(), entity.getPassword(), null), headStat);
                    } else {
                        HeadStat headStat = new HeadStat("修改个人资料", 0, "返回", null, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mainLayout.showPrevious();
                            }
                        }, null);
                        mainLayout.showNext(new PersonalLayout(getContext(), mainLayout, entity, this, activity, bitmap), headStat);
                    }
                } else {
                    HeadStat headStat = new HeadStat("登录", 0, "返回", null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mainLayout.showPrevious();
                        }
                    }, null);
                    mainLayout.showNext(new LoginLayout(getContext(), mainLayout, this), headStat);
                }


                break;
            case R.id.button7: {
                // Logout: after confirmation it clears every SharedPreferences entry, including
                // the cached login and avatar, empties the labels, hides the logout button and
                // resets shared data and views through OMG.
                MyMethods.AlertDialog(getContext(), "是否退出登录?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.clear();
                        editor.commit();
                        nicheng.setText("");
                        user_name_tv.setText("");
                        button7.setVisibility(View.GONE);
                        xm_tv.setText("");
                        entity=null;
                        OMG.cleanData(mainLayout);
                        OMG.cleanView(mainLayout);
                        imageView1.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_launcher));
                    }
                }, null);

            }
            break;
            case R.id.up_reid: {
                // Starts an update check through the Umeng channel; the cast fails if the context
                // is not an Activity.
                UpdateManager manager = new UpdateManager((android.app.Activity) getContext());
                // 检查软件更新
                manager.checkVersionByUmeng();

                break;
            }
            case  R.id.qichuhuancun:{
                // Clear cache does the same as logout and also calls AppPublicData.cleanData, so
                // it signs the user out as well.
                MyMethods.AlertDialog(getContext(), "是否清除缓存?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.clear();
                        editor.commit();
                        nicheng.setText("");
                        user_name_tv.setText("");
                        button7.setVisibility(View.GONE);
                        xm_tv.setText("");
                        AppPublicData.cleanData();
                        OMG.cleanData(mainLayout);
                        OMG.cleanView(mainLayout);
                        entity=null;
                        imageView1.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_launcher));
                    }
                }, null);
            }
            break;
            case  R.id.chongxinbangding:{

                // Rebinding reuses the stored credentials; without a login the user is sent to
                // LoginLayout first.
                if (entity != null) {
                    HeadStat headStat = new HeadStat("重新绑定", 0, "返回", null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mainLayout.showPrevious();
                        }
                    }, null);
                    mainLayout.showNext(new ActivateLayout(getContext(), mainLayout, this, entity.getUserName(), entity.getPassword(), null), headStat);

                } else {
                    HeadStat headStat = new HeadStat("登录", 0, "返回", null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mainLayout.showPrevious();
                        }
                    }, null);
                    mainLayout.showNext(new LoginLayout(getContext(), mainLayout, this), headStat);
                }

                break;
            }
            //意见反馈
            case R.id.yijianfankui:
                // Reuses any existing feedback user info and contact map, but overwrites the
                // version, username and email keys on every tap; email is always empty and
                // username is empty when not logged in.
                UserInfo info = agent.getUserInfo();
                if (info == null) {
                    info = new UserInfo();
                }
                Map<String, String> contact = info.getContact();
                if (contact == null) {
                    contact = new HashMap<String, String>();
                }
                String version = AppUtils.getVersionName();  // 版本号
                contact.put("version", version);
                String username = "";  // 用户名
                if (entity != null) {
                    username = entity.getUserName();
                }
                contact.put("username", username);
                String email = "";
                contact.put("email", email);     // 邮箱
                info.setContact(contact);
                agent.setUserInfo(info);
                agent.startFeedbackActivity();
                break;
            //隐私协议
            case R.id.yinsi_re:
                // The privacy page needs no login and is opened whatever the login state.
                HeadStat headStat = new HeadStat("隐私协议", 0, "返回", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainLayout.showPrevious();
                    }
                }, null);
                mainLayout.showNext(new YinSiLayout(getContext(),mainLayout), headStat);
                break;
            case R.id.ch_phone:
                // Changing the phone number requires a login; otherwise only a long toast is
                // shown.
                if (entity != null) {
                    HeadStat headStat1 = new HeadStat("修改手机号", 0, "返回", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainLayout.showPrevious();
                        }
                    }, null);
                    mainLayout.showNext(new ChangePhonenumLayout(getContext(), mainLayout, this, entity), headStat1);
                } else {
                    Toast.makeText(getContext(), "请先登录！", Toast.LENGTH_LONG).show();
                }
                break;
            // Unlike the phone-number row, the password screen opens without checking for a login.
            case R.id.xiugaimima_rel: {
                HeadStat headStat1 = new HeadStat("修改密码", 0, "返回", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainLayout.showPrevious();
                    }
                }, null);
                mainLayout.showNext(new XiuGaiPasswordLayout(getContext(), mainLayout), headStat1);
            }
            break;



        }
    }

    /**
     * Redraws the user block from storage and sets the update row; when no login is stored the
     * labels are left unchanged, so callers that wipe data clear them themselves.
     */
    public void showUserName() {

        entity = new LoginEntity();
        // The value built on the line above is replaced at once, so only the stored login decides
        // what is shown.
        entity = AppUtils.getloginEntity(1);
        if (entity != null) {
            button7.setVisibility(View.VISIBLE);
            nicheng.setText("昵称："+entity.getNickName());
            user_name_tv.setText("手机号："+entity.getPhoneNum());
            // An empty or null empId means no school account is bound, so a binding prompt
            // replaces the real name.
            if (entity.getEmpId() == null || "".equals(entity.getEmpId())) {
                xm_tv.setText("请先绑定驾校帐号");
            } else {
                xm_tv.setText("姓名："+entity.getXm());
            }
            // A cached base64 avatar avoids a network call; when none is cached, the username is
            // stored first because runnerPhoto reads it from the field.
            String imagestr = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Photo_Data(), "");
            if (imagestr != null && !"".equals(imagestr)) {
                bitmap = MyUtils.base64ToBitmap(imagestr);
                imageView1.setImageBitmap(bitmap);
            } else {
                username = entity.getUserName();
                AppUtils.getAsyncTasker().execute(runnerPhoto);
            }
        }
        // With update info already loaded the row is updated at once; otherwise an update check is
        // started, and the row is not updated in this call.
        if (AppPublicData.getUpdataInfo()!=null){
            String Version = AppPublicData.getUpdataInfo().getVersion();
            String VersionName = AppUtils.getVersionName();
            Log.e("Version", Version+"................."+VersionName);
            Log.e("Version",AppPublicData.getUpdataInfo().toString());
            // A null server version is treated as up to date, so the hint label is hidden.
            if (Version != null) {
                // Both versions are compared segment by segment as integers, with a missing
                // segment counting as 0. For example, "1.3" is newer than "1.2.10".
                if (compareVersion(Version, VersionName) > 0) {
                    button001.setText("有新的版本");
                    button01.setVisibility(View.VISIBLE);
                } else {
                    button001.setText("当前已是最新版本");
                    button01.setVisibility(View.GONE);
                }
            } else {
                button001.setText("当前已是最新版本");
                button01.setVisibility(View.GONE);
            }

        }else {
            UpdateManager manager = new UpdateManager((android.app.Activity) getContext());
            // 检查软件更新
            manager.checkVersionByUmeng();

        }


    }

    /**
     * Parses one version segment; null or empty gives 0, as in "1..2" where the middle segment is
     * empty. Any non-digit text makes Integer.valueOf throw NumberFormatException.
     */
    private int replaceToInt(String str) {

        if (str == null || "".equals(str)) {
            return 0;
        }
        // Segments come from splitting on dots, so the replace finds nothing here and the segment
        // is parsed as is, e.g. "10" gives 10.
        return Integer.valueOf(str.replace(".", ""));

    }

    /**
     * Returns 1 if v1 is newer, -1 if older, 0 if equal; a null version counts as having no
     * segments.
     */
    private int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        // Runs to the longer array's length so "1.2" vs "1.2.0" compares 0 with 0 and returns 0,
        // while "1.2" vs "1.2.1" returns -1.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? replaceToInt(a[i]) : 0;
            int y = i < b.length ? replaceToInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Called by other screens to reload the login; the dialog is cancelable, and the request
     * continues even if the user cancels it.
     */
    public void shuaxin(String phone, String pwd) {
        this.phone = phone;
        this.pwd = pwd;
        progressDialog = ProgressDialog.show(getContext(), "", "正在刷新...", true, true);
        AppUtils.getAsyncTasker().execute(runner);
    }

    /**
     * Fetches the avatar for the username field; failures and non-"0" codes are ignored and the
     * current image stays.
     */
    private AsyncTasker.Runner runnerPhoto = new AsyncTasker.Runner() {
        @Override
        protected Object onRun(Object... params) throws Exception {
            return OMG.getHttpsMethods().getuserphoto(username);
        }

        @Override
        protected void onFinish(Exception e, Object result, Object... params) {
            if (e == null && result != null) {
                UserPhotoEntity entity = JsonToEntity.getUserPhotoEntity(result.toString());
                if (entity != null) {
                    if ("0".equals(entity.getCode())) {
                        bitmap = MyUtils.base64ToBitmap(entity.getData());
                        // Only a photo that decodes to a bitmap is shown and cached, so bad data
                        // is requested again the next time showUserName finds no cache.
                        if (bitmap != null) {
                            imageView1.setImageBitmap(bitmap);
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putString(AppPublicData.getSharedPreferences_Photo_Data(), entity.getData());
                            editor.commit();
                        }
                    }
                }
            }
        }
    };

}
