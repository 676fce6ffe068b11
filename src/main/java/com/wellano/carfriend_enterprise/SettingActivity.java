/*
 * Runs the settings screen: one onClick switch routes each tappable row to another screen, a
 * market page, a web page, the image cache cleanup or logout. The login entity read in initView
 * decides whether the logout text shows and whether rebinding can start. Logout comes either from
 * the confirm dialog or from a "CancellationActivityClose" EventBus event. It goes through
 * loginOutConfirm, which wipes stored preferences and app data, resets push tags and binding, and
 * opens LoginHomeActivity. Cache cleaning pairs a background thread with a main-thread Handler
 * that closes the progress dialog.
 */
package com.wellano.carfriend_enterprise;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.MyMethods;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.push.JPushReceiver;
import com.wellano.carfriend_enterprise.utils.CookieUtil;
import com.wellano.carfriend_enterprise.utils.Market;
import com.wellano.carfriend_enterprise.yinsi.PersonalInformationActivity;
import com.wellano.carfriend_enterprise.yinsi.ShowYinSiHtmlActivity;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mAboutRl, mPraiseRl, mClearRl,mReputationRl,set_yinsi_rl,set_face_rl,chongxinbangding,set_zhuxiao_rl;
	private RelativeLayout rl_common;
	private FrameLayout mTitleBack;
	private SharedPreferences mSharedPreferences;

	private TextView mLogoutTv, mClearTv;
	private ProgressDialog progressDialog;
	private Intent intent;
	private RelativeLayout rl_grxxyqx;
	private RelativeLayout rl_sjqd;
	private RelativeLayout rl_gxqd;
	File cacheDir;
	/**
	 * Evaluated once, when the activity object is created, so getImgDir keeps using the storage
	 * state from that moment even if the card is mounted or removed later.
	 */
	boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		updateTitle();
		initView();
		setOnclickListener();
		findViewById(R.id.set_face_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initView() {
		mAboutRl = (RelativeLayout) findViewById(R.id.set_about_rl);
		mPraiseRl = (RelativeLayout) findViewById(R.id.set_praise_rl);
		mClearRl = (RelativeLayout) findViewById(R.id.set_clear_rl);
		mTitleBack = (FrameLayout) findViewById(R.id.RelativeLayoutBack);
		mLogoutTv = (TextView) findViewById(R.id.set_logout_tv);
		mClearTv = (TextView) findViewById(R.id.set_clear_tv);
		mReputationRl=(RelativeLayout) findViewById(R.id.set_reputation_rl);
		set_yinsi_rl=(RelativeLayout) findViewById(R.id.set_yinsi_rl);
		set_face_rl=(RelativeLayout) findViewById(R.id.set_face_rl);
		chongxinbangding=(RelativeLayout) findViewById(R.id.chongxinbangding);
		//注销账号
		set_zhuxiao_rl=(RelativeLayout) findViewById(R.id.set_zhuxiao_rl);
		rl_common=(RelativeLayout) findViewById(R.id.rl_common);
		// A null entity means no user is logged in; the logout text is then hidden, and the rebind
		// row sends the user to login instead.
		entity = AppUtils.getloginEntity(0);
		if (entity != null) {
			mLogoutTv.setVisibility(View.VISIBLE);
		} else {
			mLogoutTv.setVisibility(View.GONE);
		}

		rl_grxxyqx= (RelativeLayout) findViewById(R.id.rl_grxxyqx);
		rl_sjqd = (RelativeLayout) findViewById(R.id.rl_sjqd);
		rl_gxqd = (RelativeLayout) findViewById(R.id.rl_gxqd);
	}

	private void setOnclickListener() {
		mAboutRl.setOnClickListener(this);
		mPraiseRl.setOnClickListener(this);
		mClearRl.setOnClickListener(this);
		mTitleBack.setOnClickListener(this);
		mReputationRl.setOnClickListener(this);
		set_yinsi_rl.setOnClickListener(this);
		mLogoutTv.setOnClickListener(this);
		chongxinbangding.setOnClickListener(this);
		set_zhuxiao_rl.setOnClickListener(this);
		rl_common.setOnClickListener(this);
		rl_grxxyqx.setOnClickListener(this);
		rl_sjqd.setOnClickListener(this);
		rl_gxqd.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_about_rl:
			startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
			break;
		case R.id.set_praise_rl://评价
			Intent market = Market.getIntent(this);
			startActivity(market);

			break;
		case R.id.set_clear_rl:
			// Created while onClick runs on the main thread, so handleMessage also runs there,
			// where the dialog may be cancelled and the toast shown; the worker thread only
			// signals it with an empty message.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					progressDialog.cancel();
					Toast.makeText(SettingActivity.this, "清理完成", Toast.LENGTH_LONG).show();
				}
			};
			// The dialog stays for at least one second. The actual deletion at
			// clearSmartImageCache runs on the background thread, and the dialog closes once it
			// finishes.
			progressDialog = ProgressDialog.show(SettingActivity.this, "", "正在清理中...", true, true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					clearSmartImageCache(SettingActivity.this);
					handler.sendEmptyMessage(0);
				}
			}).start();
			break;
		case R.id.set_logout_tv:
			MyMethods.AlertDialog(this, "是否退出?", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					loginOutConfirm();
				}
			}, null);
			break;
		case R.id.RelativeLayoutBack:
			this.finish();
			break;
			case R.id.set_reputation_rl:
			{
				Intent intent = new Intent(this, PrivacyProtocoleActivity.class);
				// The two protocol rows open the same page and differ only in the code query value
				// and in the title extra passed for the privacy one.
				intent.putExtra("url", AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=zcxy_jly");
				startActivity(intent);
			}
				break;
			case R.id.set_zhuxiao_rl://注销账号
				startActivity(new Intent(this, CancellationActivity.class));
				break;
			case R.id.set_yinsi_rl:
			{
				Intent intent = new Intent(this, PrivacyProtocoleActivity.class);
				intent.putExtra("url", AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=ysxy_jly");
				intent.putExtra("title", "隐私政策");
				startActivity(intent);
			}
				break;
			case R.id.rl_common:
						intent = new Intent(this, CommonActivity.class);
				startActivity(intent);

				break;
				case R.id.rl_grxxyqx:{
					startActivity(new Intent(this,PersonalInformationActivity.class));

				}break;
			case R.id.rl_sjqd:
			{
               // The personal-info collection list has two gates first: with no user id it opens
               // login tagged WHEREFROM 3, and with no JGID it opens activation; the break inside
               // each if leaves the switch before the URL is built.
               if(TextUtils.isEmpty(XCBPreference.getUserId())){
				   intent = new Intent(this,LoginActivity.class);
				   intent.putExtra("WHEREFROM",3);
				   startActivity(intent);
				   break;
			   }
			   if(TextUtils.isEmpty(XCBPreference.getJGID())){
			   	Intent intent=new Intent(this,ActivateActivity.class);
			   	startActivity(intent);
			   	break;
			   }
				// Sent as "1" when fine location is granted and as an empty string otherwise.
				String weizhiAuth="";
				if(EasyPermissions.hasPermissions(this,Manifest.permission.ACCESS_FINE_LOCATION)){
					weizhiAuth="1";
				}
				String oaid = AppPublicData.getImei();
				// Masks the device id, keeping its first four and last four characters with one
				// asterisk per character between them, so a 20-character id becomes 4 characters,
				// 12 asterisks and 4 characters; an empty id is sent unchanged.
				if(!TextUtils.isEmpty(oaid)){
					StringBuilder builder=new StringBuilder();
					builder.append(oaid.subSequence(0,4));
					for(int x=0;x<oaid.length()-8;x++){
						builder.append("*");
					}
					builder.append(oaid.subSequence((oaid.length()-4),oaid.length()));
					oaid=builder.toString();
				}
				// The ip parameter is always sent empty.
				String url= AppPublicData.htmlUrl+"/xuechebu/xinxishouji/gerenxinxi_jl.html?wxstate="+XCBPreference.getWXBind()+"&weizhi="+weizhiAuth+"&oaid="+oaid+"&ip=";
				ShowYinSiHtmlActivity.lanuch(this, ShowYinSiHtmlActivity.class,"个人信息收集清单",url);
			}
			break;
			case R.id.rl_gxqd:
			{
				String url=AppPublicData.htmlUrl+"/xuechebu/protocol.html?jgid=0&code=jly_sdk";

				Intent intent=new Intent(this,WebviewActivity.class);
				intent.putExtra("webview_url",url);
				startActivity(intent);
			}
			break;
			case R.id.chongxinbangding:{//重新绑定
				if (entity != null) {
					Intent intent=new Intent(this,ActivateActivity.class);
					intent.putExtra("username",entity.getUserName());
					intent.putExtra("password",entity.getPassword());
					// Both the password and usercenter extras carry entity.getPassword(), and type
					// 1 goes along with them to ActivateActivity.
					intent.putExtra("usercenter",entity.getPassword());
					intent.putExtra("type",1);
					startActivity(intent);

				} else {
					MyMethods.ToastShow(this, "请您先登录系统！");
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("WHEREFROM", 3);
					startActivity(intent);
				}

			} break;
		}

	}

	public void updateTitle() {
		titleBarOnlyBack();
		titleBar.setBackName("设置");
		titleBar.setShowNext(false);
		titleBar.updateTitleShow();

	}

	/**
	 * Deletes only plain files directly inside getImgDir; subdirectories and anything under them
	 * are kept. It is called from the worker thread in onClick and touches no views.
	 */
	public void clearSmartImageCache(Context mContext) {
		mContext.getCacheDir().getAbsolutePath();
		// 遍历文件夹，将该文件夹内所有文件删除
		File f = getImgDir();
		if (f.exists()) {
			if (f.isDirectory()) {
				File fList[] = f.listFiles();
				for (int i = 0; i < fList.length; i++) {
					if (fList[i].exists()) {
						if (fList[i].isFile()) {
							fList[i].delete();
						}
					}
				}
			}
		}
	}
	/**
	 * With external storage mounted this is the app's own "XueCheBu/Cache" directory. Otherwise it
	 * falls back to the app's internal cache directory.
	 */
	public File getImgDir() {
		if (sdCardExist) {
			cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "XueCheBu/Cache");
			return cacheDir;
		}
		return getCacheDir();
	}
	@Subscribe
	@Override
	public void onEventMainThread(Object ev) {
		// Compares the event's string form, so any posted object whose toString is exactly
		// "CancellationActivityClose" logs the user out without the confirm dialog.
		if(ev.toString().equals("CancellationActivityClose"))
			loginOutConfirm();
	}

	private void loginOutConfirm() {
		// The privacy-agreement flag and the device id are read before the wipe below and written
		// back at the end, so they survive logout; the push registration id is read before it too,
		// for the unbinding below. Moving these reads after the clears would lose them.
		boolean isShow = XCBPreference.getBoolean("隐私协议");
		String oaid=AppPublicData.getImei();
		String regId = XCBPreference.getRegID();

		mSharedPreferences = AppUtils.getSharedPreferences();
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// commit writes synchronously, so the preferences are already empty on disk before the
		// cleanup steps below run.
		editor.clear();
		editor.commit();
		XCBPreference.destroyClear();

		AppPublicData.cleanData();//退出登录之后清空字段值
		AppUtils.cleanData();//退出登录之后清空字段值

		entity = null;
		mLogoutTv.setVisibility(View.GONE);
		// Only when a main screen reference exists is its title set to "教学" and its selection
		// moved to tab 0.
		if (mMainActivity != null) {
			mMainActivity.initTitle("教学");
			mMainActivity.setTabSelection(0);
		}

		// Two broadcasts to other EventBus subscribers, the Integer 100 and the string "updatead";
		// what they trigger depends on those subscribers.
		EventBus.getDefault().post(new Integer(100));
		EventBus.getDefault().post("updatead");
		Set<String> tagset=new HashSet<String>();
		tagset.add(AppPublicData.xcb_jld);
		// setTags replaces the device's push tags with the single xcb_jld tag, using 1 as the
		// sequence number of this call, so tags set for the user are dropped.
		JPushInterface.setTags(SettingActivity.this,1,tagset);
		//注销状态后判断是否有存在绑定状态存在 调用解绑接口
		if(!TextUtils.isEmpty(regId)){

			JPushReceiver.upRemoveBind(regId);
		}
		XCBPreference.setBoolean("隐私协议",isShow);
		AppPublicData.setImei(oaid);
		CookieUtil.removeCookie(this);
     // Opens the login home screen and closes settings; other activities already on the stack are
     // not finished here.
     Intent intent=new Intent(this,LoginHomeActivity.class);
     startActivity(intent);
     finish();

	}
	/**
	 * Login data read in initView and set to null on logout; the rebind case in onClick reads the
	 * user name and password from it.
	 */
	LoginEntity entity;
}
