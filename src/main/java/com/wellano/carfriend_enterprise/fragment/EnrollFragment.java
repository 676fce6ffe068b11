/*
 * Drives the enrollment tab: a rotating banner of ads taken from a cached JSON string or fetched
 * from the server, a verification-status card, and tiles for my business card, the enrollment QR
 * code, my students and guarantee funds. Taps on the status card and three of the tiles pass
 * through a debounced listener that checks the network and the login state. That listener then
 * either reads the cached role or fetches it with getIdentity, and in both cases sends the tapped
 * view id to the Handler, which opens the screen matching the role and review state. The fields
 * type and IDENTIFICATION are written by the network callbacks and read by the Handler, whose
 * message 0 redraws the status card. On resume the fragment tries a silent login from stored
 * credentials and refreshes the role, and a login rejected for a wrong password wipes local
 * session data and returns to the login screen.
 */
package com.wellano.carfriend_enterprise.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.LoginHomeActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.banner.ConvenientBanner;
import com.wellano.carfriend_enterprise.banner.holder.CBViewHolderCreator;
import com.wellano.carfriend_enterprise.banner.listener.OnItemClickListener;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.common.MyMethods;
import com.wellano.carfriend_enterprise.enroll.BusinessCardActivity;
import com.wellano.carfriend_enterprise.enroll.EnrollStationListActivity;
import com.wellano.carfriend_enterprise.enroll.MyQRCodeActivity;
import com.wellano.carfriend_enterprise.enroll.MyStudentActivity;
import com.wellano.carfriend_enterprise.enroll.MyStudentsActivity;
import com.wellano.carfriend_enterprise.enroll.QRCodeActivity;
import com.wellano.carfriend_enterprise.enroll.ReviewedActivity;
import com.wellano.carfriend_enterprise.enroll.SelectEnrollActivity;
import com.wellano.carfriend_enterprise.enroll.bean.IdentityBean;
import com.wellano.carfriend_enterprise.entity.HomeImgBean;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.push.JPushReceiver;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;
import com.wellano.carfriend_enterprise.utils.CookieUtil;
import com.wellano.carfriend_enterprise.utils.ExperimentalUtils;
import com.wellano.carfriend_enterprise.utils.GsonUtils;
import com.wellano.carfriend_enterprise.utils.MD5;
import com.wellano.carfriend_enterprise.utils.NetworkDetector;
import com.wellano.carfriend_enterprise.utils.NoDoubleClickListener;
import com.wellano.carfriend_enterprise.view.BannerImgHolderView;
import com.wellano.carfriend_enterprise.view.MyDialog;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 报名fragment
 */
public class EnrollFragment extends StatedFragment implements View.OnClickListener{
    //轮播图控件
    private ConvenientBanner convenientBanner;
    //顶部轮播图数据源
    private List<String> imglists;
    /**
     * Reused by every navigation in this fragment, including the dialog callbacks; each path
     * assigns a new Intent to it right before starting the activity.
     */
    private Intent intent;
    private View rootView;
    /**
     * cardAttence is the clickable status button and tvCardview its label. The card_attence branch
     * of the Handler compares tvCardview's text, so the labels written by message 0 also serve as
     * the current review state.
     */
    private TextView cardAttence,tvCardview;

    /**
     * Shared by the status card and the my-card, QR-code and my-students tiles. Every case runs
     * the same three-way login check and differs only in the view id it passes on.
     */
    NoDoubleClickListener noDoubleClickListener=new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // The network is checked first; when it is offline only the toast is shown, whatever
            // the login state.
            boolean detect= NetworkDetector.detect(mActivity);
            // 0：已登录  1：免登录状态  其他：未登录
            int isLogin_enroll=ExperimentalUtils.isLogin_enroll();
            if(detect){
                switch (v.getId()) {
                    case R.id.card_attence://点击名片认证
                        if(isLogin_enroll==0){
                            // Role cached by the last successful getIdentity; an empty value means
                            // no role has been stored yet, so it must be fetched before the click
                            // can be routed.
                            type = XCBPreference.getString("Identity");
                            if (TextUtils.isEmpty(type)){//首次登录时需要获取type和identification
                                // getIdentity sends this view id to the Handler after it stores
                                // the role, so the tap is acted on once the request finishes
                                // instead of being dropped.
                                getIdentity(R.id.card_attence);
                            }else {
                                // With a cached role the click goes straight to the Handler, which
                                // uses the type and IDENTIFICATION currently held in this
                                // fragment.
                                Message message = new Message();
                                message.what = R.id.card_attence;
                                handler.sendMessage(message);
                            }
                        }else if(isLogin_enroll==1){
                            // State 1 means stored credentials exist, so a silent login is started
                            // and the tap itself is not acted on; the user taps again after the
                            // login finishes.
                            islogin();
                            Toast.makeText(getContext(),"正在自动登录，请稍候",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getContext(),"请先登录！",Toast.LENGTH_SHORT).show();
                            // Any state other than 0 or 1 sends the user to the login screen.
                            intent = new Intent(getContext(),LoginHomeActivity.class);
                            startActivity(intent);
                        }

                        break;
                    case R.id.iv_mingpian://点击我的名片
                        if(isLogin_enroll==0){
                            type = XCBPreference.getString("Identity");
                            if (TextUtils.isEmpty(type)){//首次登录时需要获取type和identification
                                // Same pattern as the status card: fetch the role first if nothing
                                // is cached, then handle this view id.
                                getIdentity(R.id.iv_mingpian);
                            }else {
                                Message message = new Message();
                                message.what = R.id.iv_mingpian;
                                handler.sendMessage(message);
                            }
                        } else if(isLogin_enroll==1){
                            islogin();
                            Toast.makeText(getContext(),"正在自动登录，请稍候",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getContext(),"请先登录！",Toast.LENGTH_SHORT).show();
                            intent = new Intent(getContext(),LoginHomeActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.iv_erweima://点击报名二维码
                        if(isLogin_enroll==0){
                            type = XCBPreference.getString("Identity");
                            if (TextUtils.isEmpty(type)){//首次登录时需要获取type和identification
                                // Same pattern as the status card, with the QR-code tile's id
                                // replayed after the fetch.
                                getIdentity(R.id.iv_erweima);
                            }else {
                                Message message = new Message();
                                message.what = R.id.iv_erweima;
                                handler.sendMessage(message);
                            }
                        } else if(isLogin_enroll==1){
                            islogin();
                            Toast.makeText(getContext(),"正在自动登录，请稍候",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getContext(),"请先登录！",Toast.LENGTH_SHORT).show();
                            intent = new Intent(getContext(),LoginHomeActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.iv_xueyuan://点击我的学员
                        if(isLogin_enroll==0){
                            type = XCBPreference.getString("Identity");
                            if (TextUtils.isEmpty(type)){//首次登录时需要获取type和identification
                                // Same pattern as the status card, with the my-students tile's id
                                // replayed after the fetch.
                                getIdentity(R.id.iv_xueyuan);
                            }else {
                                Message message = new Message();
                                message.what = R.id.iv_xueyuan;
                                handler.sendMessage(message);
                            }
                        } else if(isLogin_enroll==1){
                            islogin();
                            Toast.makeText(getContext(),"正在自动登录，请稍候",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getContext(),"请先登录！",Toast.LENGTH_SHORT).show();
                            intent = new Intent(getContext(),LoginHomeActivity.class);
                            startActivity(intent);
                        }

                        break;
                }
            }else {
                Toast.makeText(getContext(), "网络异常,请检查网络！",Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, and it
     * handles messages in the order they are sent. getIdentity relies on that order to redraw the
     * card before the replayed click is handled.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Message 0 redraws the status card from type and IDENTIFICATION. Example: type
                // "2" with IDENTIFICATION "1" gives the green background, the label 审核成功 and white
                // button text.
                case 0:
                    // A role of "0" or the initial "" means not verified, and IDENTIFICATION is
                    // ignored in that case.
                    if (type.equals("0")||type.equals("")) {//未实名认证
                        cardAttence.setBackgroundResource(R.drawable.button_blue_bg2);
                        tvCardview.setText("立即认证");
                        cardAttence.setText("立即认证>");
                        tvCardview.setTextColor(0xff02a4fc);
                        cardAttence.setTextColor(0xffffffff);
                    } else {//已实名认证
                        // The review state is used only once a role is set. A value other than
                        // "0", "1" or "2" leaves the card as it was.
                        switch (IDENTIFICATION) {
                            case "0"://未审核
                                cardAttence.setBackgroundResource(R.drawable.button_gray_bg);
                                tvCardview.setText("等待审核");
                                cardAttence.setText("等待审核>");
                                tvCardview.setTextColor(0xff9b9b9b);
                                cardAttence.setTextColor(0xff9b9b9b);
                                break;
                            case "1"://审核成功
                                cardAttence.setBackgroundResource(R.drawable.button_green_bg);
                                tvCardview.setText("审核成功");
                                cardAttence.setText("审核成功>");
                                tvCardview.setTextColor(0xff03c60c);
                                cardAttence.setTextColor(0xffffffff);
                                break;
                            case "2"://重新审核
                                cardAttence.setBackgroundResource(R.drawable.button_red_bg);
                                tvCardview.setText("重新审核");
                                cardAttence.setText("重新审核>");
                                tvCardview.setTextColor(0xffde4f38);
                                cardAttence.setTextColor(0xffffffff);
                                break;
                        }

                    }
                    break;
                // Routing follows the label text set by message 0 rather than IDENTIFICATION, so
                // the card acts on whatever state it last displayed.
                case R.id.card_attence://名片认证
                    if (tvCardview.getText().toString().equals("立即认证")) {
                                // With no server role, the locally chosen role (Identity_local)
                                // decides: none or "0" opens the role picker, "1" the station list
                                // and "2" the business-card form.
                                if (type.equals("0")) {
                                    String Identity = XCBPreference.getString("Identity_local");
                                    if (Identity == null || Identity.equals("") || Identity.equals("0")) {//未选择过身份
                                        intent = new Intent(getContext(), SelectEnrollActivity.class);
                                        startActivity(intent);
                                    } else {
                                        if (Identity.equals("1")) {
                                            intent = new Intent(getContext(), EnrollStationListActivity.class);
                                            startActivity(intent);
                                        } else if (Identity.equals("2")) {
                                            intent = new Intent(getContext(), BusinessCardActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                } else if (type.equals("1")) {
                                    intent = new Intent(getContext(), EnrollStationListActivity.class);
                                    startActivity(intent);
                                } else if (type.equals("2")) {
                                    intent = new Intent(getContext(), BusinessCardActivity.class);
                                    startActivity(intent);
                                }
                    } else if (tvCardview.getText().toString().equals("等待审核")) {
                        // 等待审核时不做处理
                    } else if (tvCardview.getText().toString().equals("审核成功")) {
                        // Both reviewed states open ReviewedActivity, and only the title extra
                        // tells them apart.
                        intent = new Intent(mActivity, ReviewedActivity.class);
                        intent.putExtra("title", "审核成功");
                        mActivity.startActivity(intent);
                    } else if (tvCardview.getText().toString().equals("重新审核")) {
                        intent = new Intent(mActivity, ReviewedActivity.class);
                        intent.putExtra("title", "重新审核");
                        mActivity.startActivity(intent);
                    }
                    break;
                case R.id.iv_mingpian://我的名片
                    // For role "0", Identity_local decides. With no local role a dialog is shown
                    // whose right button opens SelectEnrollActivity and whose left button only
                    // dismisses it.
                    if (type.equals("0")) {
                        String Identity =  XCBPreference.getString("Identity_local");//本地 type
                        if (Identity == null || Identity.equals("") || Identity.equals("0")) {//未选择过身份，提示完善信息
                            dialog = new MyDialog(mActivity, R.style.AlertDialogStyle, "完善信息即可使用更多功能，立即去完善信息？", "确定", "取消");
                            dialog.show();
                            dialog.setOnLeftClickListener(new MyDialog.OnLeftClickListener() {
                                @Override
                                public void onLeftClick() {
                                    dialog.cancel();
                                }
                            });
                            dialog.setOnRightClickListener(new MyDialog.OnRightClickListener() {
                                @Override
                                public void onRightClick() {
                                    dialog.cancel();
                                    intent = new Intent(getContext(), SelectEnrollActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }else if(Identity.equals("1")){
                            intent = new Intent(getContext(), EnrollStationListActivity.class);
                            // QRType tells EnrollStationListActivity which tile led there: 0 from
                            // my card, 1 from the QR-code tile and 2 from my students.
                            intent.putExtra( "QRType",0);
                            startActivity(intent);
                        }else if(Identity.equals("2")){
                            intent = new Intent(getContext(), BusinessCardActivity.class);
                            startActivity(intent);
                        }
                    } else if (type.equals("1")) {
                        intent = new Intent(getContext(), EnrollStationListActivity.class);
                        intent.putExtra("QRType", 0);
                        startActivity(intent);
                    } else if (type.equals("2")) {
                        intent = new Intent(getContext(), BusinessCardActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.iv_erweima://报名二维码
                    // Without a server role a QR code is never shown; the user gets either the
                    // complete-info dialog or a toast.
                    if (type.equals("0")) {
                        String Identity = XCBPreference.getString("Identity_local");
                        if (Identity == null || Identity.equals("") || Identity.equals("0")) {//未选择过身份，提示完善信息
                            dialog = new MyDialog(mActivity, R.style.AlertDialogStyle, "完善信息即可使用更多功能，立即去完善信息？", "确定", "取消");
                            dialog.show();
                            dialog.setOnLeftClickListener(new MyDialog.OnLeftClickListener() {
                                @Override
                                public void onLeftClick() {
                                    dialog.cancel();
                                }
                            });
                            dialog.setOnRightClickListener(new MyDialog.OnRightClickListener() {
                                @Override
                                public void onRightClick() {
                                    dialog.cancel();
                                    intent = new Intent(getContext(), SelectEnrollActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            Toast.makeText(getContext(), "我的名片审核成功方可生成二维码", Toast.LENGTH_SHORT).show();
                        }
                    } else if (type.equals("1")) {
                        // Role "1" with a stored station skips the list and opens the QR directly,
                        // with selectType 3, the stored referral code as title and the station id.
                        if (XCBPreference.getString("StationID") != null && !XCBPreference.getString("StationID").equals("")) {//已有租车点，直接显示二维码
                            intent = new Intent(getContext(), MyQRCodeActivity.class);
                            intent.putExtra("selectType", 3);
                            intent.putExtra("title_qr", XCBPreference.getString("REFERRALCODE"));
                            intent.putExtra("ID", XCBPreference.getString("StationID"));
                            startActivity(intent);
                        } else {
                            // With no stored station the list is opened first, marked with QRType
                            // 1.
                            intent = new Intent(getContext(), EnrollStationListActivity.class);
                            intent.putExtra("QRType", 1);
                            startActivity(intent);
                        }
                    } else if (type.equals("2")) {
                        // Role "2" requires approval ("1"). A stored QR choice, meaning a non-zero
                        // selectType and a non-null title, is reopened; otherwise QRCodeActivity
                        // is opened.
                        if (IDENTIFICATION.equals("1")) {//已通过审核
                            if (XCBPreference.getSelectType() != 0 && XCBPreference.getTitle_qr() != null) {
                                intent = new Intent(getContext(), MyQRCodeActivity.class);
                                intent.putExtra("selectType",XCBPreference.getSelectType());
                                intent.putExtra("title_qr", XCBPreference.getTitle_qr());
                                startActivity(intent);
                            } else {
                                intent = new Intent(getContext(), QRCodeActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(getContext(), "我的名片审核成功方可生成二维码", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.iv_xueyuan://我的学员
                    // Role "0" shows the complete-info dialog when no local role exists, and
                    // otherwise a toast, since my students needs an approved card.
                    if(type.equals("0")){
                        String Identity = XCBPreference.getString("Identity_local");
                        if (Identity == null || Identity.equals("") || Identity.equals("0")) {//点击 我的学员 要完善信息
                            dialog = new MyDialog(mActivity, R.style.AlertDialogStyle, "完善信息即可使用更多功能，立即去完善信息？", "确定", "取消");
                            dialog.show();
                            dialog.setOnLeftClickListener(new MyDialog.OnLeftClickListener() {
                                @Override
                                public void onLeftClick() {
                                    dialog.cancel();
                                }
                            });
                            dialog.setOnRightClickListener(new MyDialog.OnRightClickListener() {
                                @Override
                                public void onRightClick() {
                                    dialog.cancel();
                                    intent = new Intent(getContext(), SelectEnrollActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }else {//已完善信息 点击 我的学员  提示
                            Toast.makeText(getContext(), "我的名片审核成功方可使用我的学员", Toast.LENGTH_SHORT).show();
                        }
                    }else if(type.equals("1")){
                        // Role "1" goes through the station list with QRType 2, and no review
                        // state is checked on this path.
                        intent = new Intent(getContext(), EnrollStationListActivity.class);
                        intent.putExtra("QRType", 2);
                        startActivity(intent);
                    }else if(type.equals("2")){
                        // Role "2" opens the student list only when the review state is "1".
                        if (IDENTIFICATION.equals("1")) {//已通过审核
                            intent = new Intent(getContext(), MyStudentsActivity.class);
                            startActivity(intent);
                        }else {
                            Toast.makeText(getContext(), "我的名片审核成功方可使用我的学员", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Every path here that opens a screen uses MyStudentActivity with the same title.
                // Role "0" without a local role shows the complete-info dialog, and a local role
                // other than "1" or "2" does nothing.
                case R.id.iv_danbao://我的担保
                    if(type.equals("0")){
                        String Identity = XCBPreference.getString("Identity_local");
                        if (Identity == null || Identity.equals("") || Identity.equals("0")) {
                            dialog = new MyDialog(mActivity, R.style.AlertDialogStyle, "完善信息即可使用更多功能，立即去完善信息？", "确定", "取消");
                            dialog.show();
                            dialog.setOnLeftClickListener(new MyDialog.OnLeftClickListener() {
                                @Override
                                public void onLeftClick() {
                                    dialog.cancel();
                                }
                            });
                            dialog.setOnRightClickListener(new MyDialog.OnRightClickListener() {
                                @Override
                                public void onRightClick() {
                                    dialog.cancel();
                                    intent = new Intent(getContext(), SelectEnrollActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }else {
                            if(Identity.equals("2")){
                                intent = new Intent(getContext(), MyStudentActivity.class);
                                intent.putExtra("title","我的担保金");
                                startActivity(intent);
                            }else if(Identity.equals("1")){

                                intent = new Intent(getContext(), MyStudentActivity.class);
                                intent.putExtra("title","我的担保金");
                                startActivity(intent);
                            }
                        }
                    }else {
                        intent = new Intent(getContext(), MyStudentActivity.class);
                        intent.putExtra("title","我的担保金");
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
    /**
     * Holds the last shown MyDialog so that its own button callbacks can cancel it.
     */
    private MyDialog dialog;
    /**
     * Read from XCBPreference once, when the fragment instance is created. islogin requires both
     * to be non-empty and then overwrites them with the credentials from the stored login record.
     */
    public String username=XCBPreference.getUserPhone();
    public String password=XCBPreference.getUserPassWord();
    /**
     * Assigned by islogin just before it calls autoLogin, whose success branch writes the new
     * login record through it.
     */
    private SharedPreferences mSharedPreferences=null;
    /**
     * Role and review state from the last getIdentity. Both start as "", so a message 0 sent
     * before any fetch draws the unverified card.
     */
    private String type="";
    private String IDENTIFICATION="";
    /**
     * Work fields for autoLogin: the AES key and the encrypted username before and after removing
     * line breaks.
     */
    private String encryptRequest;
    private String encryptContent;
    private SecretKey aesKey=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused whenever the fragment's view is rebuilt, so
        // labels and the banner set earlier are kept.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.enroll_fragment, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The context is set before initView and initData; initData ends in islogin, which reads
        // shared preferences through AppUtils.
        AppUtils.setContext(mActivity);
        initView();
        initData();
    }

    /**
     *  初始化view
     */
    private void initView(){
        convenientBanner= (ConvenientBanner) rootView.findViewById(R.id.icv_topView);
        imglists = new ArrayList<String>();
        cardAttence= (TextView) rootView.findViewById(R.id.card_attence);
        // A View holds only one click listener, so the setOnClickListener calls later in this
        // method replace these registrations.
        cardAttence.setOnClickListener(this);
        ImageView ivMingpian= (ImageView) rootView.findViewById(R.id.iv_mingpian);
        ImageView ivErweima= (ImageView) rootView.findViewById(R.id.iv_erweima);
        ImageView ivDanbao= (ImageView) rootView.findViewById(R.id.iv_danbao);
        ImageView ivXueyuan= (ImageView) rootView.findViewById(R.id.iv_xueyuan);
        ivMingpian.setOnClickListener(this);
        ivErweima.setOnClickListener(this);
        ivDanbao.setOnClickListener(this);
        ivXueyuan.setOnClickListener(this);


        tvCardview= (TextView) rootView.findViewById(R.id.tv_cardview);
        TextView tv_kefu= (TextView) rootView.findViewById(R.id.tv_kefu);
        tv_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is placed only when CheckPermissionUtil reports the call permission as
                // granted, using request code 1 and the given rationale text.
                if(CheckPermissionUtil.getCallPermission(mActivity, "获取电话权限，以便拨打客服电话", 1)){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"4000000000"));
                    mActivity.startActivity(intent);
                }
            }
        });

        // These replace the listeners set above, so taps on these four views go through the
        // debounced network and login check.
        cardAttence.setOnClickListener(noDoubleClickListener);
        ivMingpian.setOnClickListener(noDoubleClickListener);
        ivErweima.setOnClickListener(noDoubleClickListener);
        ivXueyuan.setOnClickListener(noDoubleClickListener);
        // The guarantee tile opens its screen directly, without the network, login or role checks
        // used by the other tiles.
        ivDanbao.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                intent = new Intent(getContext(), MyStudentActivity.class);
                intent.putExtra("title","我的担保金");
                startActivity(intent);
            }
        });
    }
    /**
     *  初始化数据
     */
    private void initData(){
        // Banner JSON cached by getPageAdView.
        String json = XCBPreference.getString("FlashsImg1");
        // A request is made when nothing is cached or the process-wide isAppStart flag is set.
        // getPageAdView clears the flag on success, so later creations render from the cache.
        if (TextUtils.isEmpty(json)||AppPublicData.isAppStart){ getPageAdView(); } else {
            setConvenientBanner(GsonUtils.fromJsonList(json, HomeImgBean.class));
        }
        // A silent login is tried on first creation, and onResume tries again each time the
        // fragment is shown.
        islogin();
    }
    /**
     * 设置轮播图数据
     * @param list 轮播图数据
     */
    private void setConvenientBanner(List<HomeImgBean> list){
        //图片轮播
        convenientBanner.setPages(
                new CBViewHolderCreator<BannerImgHolderView>() {
                    @Override
                    public BannerImgHolderView createHolder() {
                    // Each banner page gets its own BannerImgHolderView.
                    return new BannerImgHolderView();
                    }
                }, list)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setOnItemClickListener(new OnItemClickListener() {
                    // Banner taps do nothing; the pages advance by themselves every 4000 ms
                    // through startTurning.
                    @Override
                    public void onItemClick(int position) {
                    }
                }).startTurning(4000);//设置自动切换
    }
    /**
     * 获取轮播图
     */
    private void getPageAdView(){
    // Asks for the banner ads of this tab, identified by a single adtype parameter.
    String url = AppPublicData.getHostPort()+"ad/GetPageAdview_jiaoxuebao";//轮播图
    Map<String, String> params = new HashMap<>(1);
    params.put("adtype", "xcb_emp_baoming");
    OkHttpUtils.post().url(url).params(params).build()
            .execute(new Callback<String>() {
                @Override
                public String parseNetworkResponse(Response response, int id) throws Exception {
                    // The body is read here so that onResponse receives the raw JSON string.
                    String string = response.body().string();
                    return string;
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.d("ErrorRequest","onError: "+e.getMessage());
                }
                @Override
                public void onResponse(String response, int id) {
                    if(TextUtils.isEmpty(response)){
                        return;
                    }
                    if (!TextUtils.isEmpty(response)) {
                        // The raw response is cached before it is parsed, so the next initData can
                        // render it without a request; isAppStart is cleared so that cache is
                        // used.
                        XCBPreference.setString("FlashsImg1", response);
                        AppPublicData.isAppStart = false;
                        List<HomeImgBean> mHeadImgLists = GsonUtils.fromJsonList(response, HomeImgBean.class);
                        // Copies each item's img into imglists; the banner itself is built from
                        // the parsed beans.
                        for (int i = 0; i < mHeadImgLists.size(); i++) {
                            imglists.add(mHeadImgLists.get(i).img);
                        }
                        setConvenientBanner(mHeadImgLists);
                    } else {
                        MyMethods.ToastShow(mActivity, "请求失败！");
                    }
                }
            });
    }
    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Events arrive as arbitrary objects and are matched by their toString value.
        String mEvent = event.toString();
        if (mEvent != null && !TextUtils.isEmpty(mEvent)) {
            if (mEvent.equals("ReviewingActivity")) {//重新审核后更改状态值
                    // Only the background and the label change here; the button text and colours
                    // keep their old values until the next message 0.
                    cardAttence.setBackgroundResource(R.drawable.button_gray_bg);
                    tvCardview.setText("等待审核");
            }else if (mEvent.equals("BusinessCardActivity")) {//选完身份后更改
                // The user has just chosen a role, so role and review state are fetched again and
                // the card is redrawn.
                getIdentity();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Both requests start together and do not wait for each other; a successful autoLogin
        // issues one more getIdentity afterwards.
        islogin();
        getIdentity();
    }
    /**
     * 验证是否免登录，自动登录
     */
    public void islogin(){
        // Runs only if both constructor-time values are present. The stored login JSON then
        // supplies the phone number and password that are actually sent.
        if(!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)){
            mSharedPreferences= AppUtils.getSharedPreferences();
            String Info = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
            if(!TextUtils.isEmpty(Info)){
                // mSharedPreferences is assigned above before autoLogin is called, and autoLogin's
                // success branch writes through it.
                LoginEntity loginEntity= JsonToEntity.getLogin(Info);
                username=loginEntity.getPhoneNum();
                password=loginEntity.getPassword();
                autoLogin();
            }
        }
    }
    /**
     * 获取type 实名认证完成状态
     */
    public void getIdentity() {
        // A plain refresh; 0 means no click is replayed after the role is stored.
        getIdentity(0);
    }

    /**
     * what, unless 0, is the click that is handled again once the identity is known.
     */
    private void getIdentity(final int what) {
        // Posted with no parameters; the role and review state come back in the response body.
        String url = AppPublicData.httpxcbUrl + "/baomingapi/BaoMingUserInfo/GetIdentity";
        OkHttpUtils.post().url(url).params(null).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                String string = response.body().string();
                return string;
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                // An empty body, a null bean or a non-zero code leaves type and IDENTIFICATION
                // unchanged and replays no click.
                if (!TextUtils.isEmpty(response)) {
                    IdentityBean identityBean = new Gson().fromJson(response, IdentityBean.class);
                    if (identityBean != null) {
                        if (identityBean.getCode() == 0) {
                            // The role is stored for the click listener's cached-role check, while
                            // the review state is kept only in this fragment.
                            XCBPreference.setString("Identity", identityBean.getData().getTYPE());//本地角色 type
                            type = identityBean.getData().getTYPE();
                            IDENTIFICATION = identityBean.getData().getIDENTIFICATION();
                            // Message 0 is queued before the replayed click, so the labels read by
                            // the card_attence branch are already up to date. Example: tapping the
                            // card with no cached role sends the request; then message 0 sets
                            // 审核成功, and the replayed card_attence opens ReviewedActivity.
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);
                            if (what != 0) {
                                handler.sendEmptyMessage(what);
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * 自动登录
     */
    private void autoLogin(){
        // Login request: the username is AES-encrypted with line breaks removed from the result,
        // the password is sent as an MD5 hex digest, and logintype is "8".
        String url = AppPublicData.getHostPort() + "UserCenter/EmpInfo/Login";
        Map<String, String> params=new HashMap<>(2);
        try {
            // The same key string is used to load the key and to encrypt the username.
            aesKey= AESUtils.loadKeyAES("AES_KEY_16_BYTES");
            encryptRequest= AESUtils.encryptAES(username, (SecretKeySpec) aesKey,"AES_KEY_16_BYTES");
            encryptContent=encryptRequest.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("username", encryptContent);
        params.put("password", MD5.hexdigest(password));
        params.put("imei", AppPublicData.getImei());
        params.put("logintype", "8");
        OkHttpUtils.post().url(url).params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                String string = response.body().string();
                return string;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // 响应中含登录数据，不记录内容
                Logger.e("autoLogin", "login response received");
                // Only code "0" counts as success; every other outcome leaves the stored login
                // record as it is.
                if(!TextUtils.isEmpty(response)){
                    LoginEntity loginEntity= JsonToEntity.getLogin(response);
                    if(loginEntity!=null){
                        if(TextUtils.equals("0",loginEntity.getCode())){
                            // The returned login data replaces the record that islogin reads next
                            // time, and the user, JGID and EMPID ids are saved.
                            SharedPreferences.Editor editor=mSharedPreferences.edit();
                            editor.putString(AppPublicData.getSharedPreferences_Login_Data(),loginEntity.getData());
                            editor.commit();
                            XCBPreference.setUserId(loginEntity.getId());
                            XCBPreference.setJGID(loginEntity.getJgid());
                            XCBPreference.setEMPID(loginEntity.getEmpId());

                            // The role is refreshed now that the session is renewed.
                            getIdentity();//获取实名认证状态
                        }else if(TextUtils.equals("1",loginEntity.getCode()) && loginEntity.getMessage().contains("密码错误")){
                            //需要重新登录
                            loginOutConfirm(mActivity);
                        }else{
                            // Other failures show the server's message; a code "1" whose message
                            // lacks the password text also ends here.
                            Toast.makeText(mActivity,loginEntity.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(mActivity,"解析错误，登录失败",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(mActivity,"获取数据异常，登录失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loginOutConfirm(Activity activity){
        // The privacy-agreement flag is read before the wipe so it can be written back at the end.
        boolean isAgree= XCBPreference.getBoolean("隐私协议");
        SharedPreferences mSharedPreferences= AppUtils.getSharedPreferences();
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        // Removes every entry in these shared preferences, including the login record, so islogin
        // finds nothing to log in with afterwards.
        editor.clear();
        editor.commit();

        // Clears the remaining session state held in XCBPreference, AppPublicData and AppUtils.
        XCBPreference.destroyClear();
        AppPublicData.cleanData();
        AppUtils.cleanData();
        // If the main activity is alive, it is switched back to its first tab with the title 报名.
        if(BaseActivity.mMainActivity!=null){
            BaseActivity.mMainActivity.initTitle("报名");
            BaseActivity.mMainActivity.setTabSelection(0);
        }
        // Posts the Integer 100 and the string updatead on the default EventBus for other
        // subscribers.
        EventBus.getDefault().post(new Integer(100));
        EventBus.getDefault().post("updatead");
        Set<String> tagSet = new HashSet<String>();
        // Push tags are replaced by a set holding only the xcb_jld tag, using sequence 1.
        tagSet.add(AppPublicData.xcb_jld);
        JPushInterface.setTags(activity, 1, tagSet);//重设极光推送
        // The push binding is removed only when a registration id is stored.
        if(!TextUtils.isEmpty(XCBPreference.getRegID())){
            JPushReceiver.upRemoveBind(XCBPreference.getRegID());// 注销RegID对应的推送绑定
        }
        // Restores the flag saved before the wipe.
        XCBPreference.setBoolean("隐私协议",isAgree);
        // Cookies for the given activity are removed before the login screen is opened from it.
        CookieUtil.removeCookie(activity);
        Intent intent=new Intent(activity,LoginHomeActivity.class);
        activity.startActivity(intent);
    }
    @Override
    public void onClick(View v) {
    }
}
