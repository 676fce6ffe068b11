/*
 * Runs the account screen: it shows the cached avatar, nickname and masked phone, opens the
 * nickname, phone and password screens, and lets the user change the avatar, bind WeChat and
 * switch the incoming-call push setting. An avatar change goes from the camera or gallery to a
 * square UCrop pass. The cropped file is then decoded and posted to the server as a string. The
 * call-push toggle is loaded from the server in onCreate, and later user changes are posted back.
 * A WeChat auth request is answered through EventBus and then exchanged for a server binding, and
 * onDestroy publishes the current login entity.
 */
package com.wellano.carfriend_enterprise;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellano.carfriend_enterprise.appbean.CarFriendEmpApp;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.EventBusMsg;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.UserCallStateBean;
import com.wellano.carfriend_enterprise.photopicker.utils.CheckUtil;
import com.wellano.carfriend_enterprise.photopicker.utils.StorageUtil;
import com.wellano.carfriend_enterprise.utils.BitmapUtils;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;
import com.wellano.carfriend_enterprise.utils.FileUtils;
import com.wellano.carfriend_enterprise.utils.ImageUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.SelectPicPopupWindow;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 账号信息
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
	private TextView pinfo_nickname, pinfo_name,pinfo_phone;
	private ImageView pinfo_head_img;
	private SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框
	/**
	 * imagestr holds the string form of the cropped avatar built in setImg and sent as its upload
	 * field.
	 */
	private String imagestr, edit_nick;
	private LinearLayout pinfo_linearLayout;
	/**
	 * The camera output file picked in the take-photo branch; it stays set afterwards, so
	 * cropRawPhoto adds it to the gallery and setPicToView deletes it once a crop decodes.
	 */
	private File tempFile;
	/**
	 * The cropped image's URI, taken from the UCrop result and read by setPicToView.
	 */
	private Uri uritempFile;
	/**
	 * Base address for the call-state requests; each of them appends a path that starts with a
	 * slash.
	 */
	private String url = AppPublicData.getHostPort();

	public static final int REQUESTCODE_PICK = 0;// 相册选图标记
	public static final int REQUESTCODE_TAKE = 1;// 相机拍照标记
	public static final int REQUESTCODE_CUTTING = 2;// 图片裁切标记
	public static final int REQUESTCODE_PICK2 = 4;// 相册选图标记
	public static final int REQUESTCODE_TAKE2 = 5;// 相机拍照标记
	public static final String IMAGE_FILE_NAME = "avatarImage.jpg";// 头像文件名称

	private SwipeRefreshLayout mSwipeRefresh;
	private LoginEntity entity;
	/**
	 * Shared form fields for getPhoneState, the toggle's modify request and setImg; each one
	 * clears the map before filling it.
	 */
	private Map<String, String> params;

	private ToggleButton mTogBtn;
	/**
	 * 1 means calls are pushed and 0 means they are not; it is set from the server reply and from
	 * the toggle, and the toggle's reply reads it to pick its message.
	 */
	private int callState; // 是否接受来电推送
	/**
	 * empid and jgid come from the launching intent; an empty empid blocks switching the toggle
	 * on.
	 */
	private String empid;
	private String jgid;
	/**
	 * Request codes for the camera (600) and gallery (601) results, told apart from
	 * UCrop.REQUEST_CROP in onActivityResult.
	 */
	private static final int RESULT_CODE_1 = 600;
	private static final int RESULT_CODE_2 = 601;
	/**
	 * mUri is the plain file URI of tempFile, used before Android N; mProviderUri is the content
	 * URI from CheckUtil, which the camera writes to and which is used from N on.
	 */
	private Uri mUri;
	private Uri mProviderUri;
	/**
	 * Base for user endpoints; setImg appends pushuserphoto to it.
	 */
	private String urlu = AppPublicData.getHostPort() + "user/";
	private SharedPreferences mSharedPreferences = null;
	/**
	 * Created lazily by isWXAppInstalledAndSupported and reused for later bind requests.
	 */
	private IWXAPI api;
	private TextView bind_wx;

	/**
	 * Reads empid and jgid from the intent, builds the views, shows the cached avatar, fills the
	 * name fields and asks the server for the call-push state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		updateTitle();

		params = new HashMap<>();

		Intent intent = this.getIntent();
		empid = intent.getStringExtra("empid");
		jgid = intent.getStringExtra("jgid");

		initView();

		String headimg = XCBPreference.getUserHeadImg();
		if (!TextUtils.isEmpty(headimg) && !headimg.contains("http")) {
			headimg = "https://" + headimg;
		}
		ImageLoader.getInstance().displayImage(headimg, pinfo_head_img, ImageUtils.getDisplayCacheHeadptions());

		initRefresh();
		showUserName();

		getPhoneState();

		// Clears any showing refresh indicator, posted so it runs after the layout's queued work.
		if (mSwipeRefresh.isRefreshing()) {
			mSwipeRefresh.post(new Runnable() {
				@Override
				public void run() {
					mSwipeRefresh.setRefreshing(false);
				}
			});
		}
	}

	/**
	 * Stays true until one toggle change is swallowed; a server-driven setChecked(true) in
	 * getPhoneState fires the listener once, and this flag stops that loaded state from being
	 * posted back.
	 */
	private boolean isFirstLoad = true;

	private void initView() {
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.pinfo_swipeRefreshLayout);
		pinfo_name = (TextView) findViewById(R.id.pinfo_name);
		pinfo_nickname = (TextView) findViewById(R.id.pinfo_nickname);
		pinfo_phone = (TextView) findViewById(R.id.pinfo_phone);
		pinfo_head_img = (ImageView) findViewById(R.id.pinfo_head_img);
		pinfo_linearLayout = (LinearLayout) findViewById(R.id.pinfo_linearLayout);

		mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);
		bind_wx = (TextView) findViewById(R.id.bind_wx);
		if (TextUtils.equals("1", XCBPreference.getWXBind())) {
			bind_wx.setText("已绑定");
		}

		mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Switching on without an employee id is refused and reverted; the revert fires
				// the listener again with false.
				if (b && TextUtils.isEmpty(empid)) {
					Toast.makeText(PersonalActivity.this, "您还未绑定驾校，请绑定驾校!", Toast.LENGTH_SHORT).show();
					compoundButton.setChecked(false);
					return;
				}

				// Swallows the first change, normally the one caused by the loaded state in
				// getPhoneState.
				if (isFirstLoad) {
					isFirstLoad = false;
					return;
				}

				if (b) {
					callState = 1;
				} else {
					callState = 0;
				}

				params.clear();
				params.put("empid", empid);
				params.put("jgid", jgid);
				params.put("iscall", callState + "");
				// Posts iscall as "1" or "0"; the reply body is not parsed, so any successful
				// response shows the allowed or denied toast chosen by the current callState.
				OkHttpUtils.post().url(url + "/emp/ModifyUserCall?").params(params).build().execute(new Callback<String>() {
					@Override
					public String parseNetworkResponse(Response response, int id) throws Exception {
						return response.body().string();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						Log.d("ErrorRequest", "onError: " + e.getMessage());
						Toast.makeText(PersonalActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String result, int id) {
						if (callState == 1) {
							Toast.makeText(PersonalActivity.this, "已允许！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(PersonalActivity.this, "已禁止！", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	public void updateTitle() {
		titleBarOnlyBack();
		titleBar.setBackName("账号信息");
		titleBar.setShowNext(false);
		titleBar.updateTitleShow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.RelativeLayoutBack:
				finish();
				break;

			// Opens the camera/gallery chooser at the bottom of the root layout; its buttons are
			// handled by itemsOnClick.
			case R.id.pinfo_head_rl: // 头像
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
				menuWindow.showAtLocation(pinfo_linearLayout, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
				break;

			case R.id.pinfo_nick_rl: // 修改昵称
				Intent intent1 = new Intent(this, ChangeNickActivity.class);
				startActivity(intent1);
				break;

			case R.id.pinfo_phone_rl: // 修改手机
				Intent intent3 = new Intent(this, ChangePhonenumActivity.class);
				// Relies on entity having been loaded by showUserName during onCreate.
				intent3.putExtra("password", entity.getPassword());
				startActivity(intent3);
				break;

			case R.id.pinfo_pwd_rl: // 修改密码
				Intent intent = null;
				intent = new Intent(this, OldPasswordActivity.class);
				startActivity(intent);
				// The password screen replaces this one, so this activity finishes.
				finish();
				break;

			case R.id.bind_wx_rl:
				// An account already marked as bound makes a tap do nothing.
				if (TextUtils.equals("1", XCBPreference.getWXBind())) {
					return;
				}

				if (isWXAppInstalledAndSupported()) {
					SendAuth.Req req = new SendAuth.Req();
					// 应用授权作用域
					req.scope = "snsapi_userinfo";
					// onEventMainThread checks the auth response for this same state string before
					// binding.
					req.state = "wxbindperform";
					api.sendReq(req);
				} else {
					PromtTools.showToast(mBaseActivity, "请安装最新版微信客户端");
				}
				break;
		}
	}

	/**
	 * Creates the API once, registers the app id on every call, and returns true only when the
	 * client is installed and its supported API level reaches the fixed minimum.
	 */
	private boolean isWXAppInstalledAndSupported() {
		if (null == api) {
			api = WXAPIFactory.createWXAPI(this, CarFriendEmpApp.appID);
		}
		api.registerApp(CarFriendEmpApp.appID);// 将应用的appId注册到微信
		return api.getWXAppSupportAPI() >= 570425345 && api.isWXAppInstalled();
	}

	public void setImg(Bitmap map) {
		// 将图片转换为字节数
		imagestr = BitmapUtils.getBitmapByteLessThirtykb2(map);
		// A null or empty conversion stops here, before any dialog or request.
		if (imagestr == null || "".equals(imagestr)) {
			Toast.makeText(this, "图片转换失败", Toast.LENGTH_SHORT).show();
			return;
		}
		PromtTools.showProgressDialog(this, "正在上传");

		params.clear();
		params.put("imagestr", imagestr);
		params.put("userid", XCBPreference.getUserId());
		params.put("username", entity.getUserName());

		// Uploads the encoded image with the user id and the entity's user name; both callbacks
		// close the progress dialog.
		OkHttpUtils.post().url(urlu + "pushuserphoto").params(params).build().execute(new Callback<String>() {
			@Override
			public String parseNetworkResponse(Response response, int id) throws Exception {
				return response.body().string();
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				Log.d("ErrorRequest", "onError: " + e.getMessage());
				PromtTools.closeProgressDialog();
				Toast.makeText(PersonalActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String result, int id) {
				try {
					PromtTools.closeProgressDialog();
					Log.e("onResponse", "response---：" + result);
					JSONObject o = new JSONObject(result.toString());
					String code = o.getString("code");
					String message = o.getString("message");
					PromtTools.showToast(PersonalActivity.this, message);
					if (TextUtils.equals(code, "0")) {
						String headimg = o.getString("data");
						if (!headimg.contains("http")) {
							headimg = "https://" + headimg;
						}
						XCBPreference.setUserHeadImg(headimg);
						ImageLoader.getInstance().displayImage(headimg, pinfo_head_img, ImageUtils.getDisplayCacheHeadptions());

						EventBus.getDefault().post("userRefresh");
					}
				} catch (Exception e) {
				}
			}
		});
	}

	// 修改头像（创建）
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Dismisses the chooser first, so it is gone before the camera, the gallery or a
			// permission prompt appears.
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.takePhotoBtn:
					// When CheckPermissionUtil returns false the branch stops and nothing is
					// launched.
					boolean mFlag = CheckPermissionUtil.getCameraPermission(PersonalActivity.this, "请您打开相机权限，否则无法正常使用相机拍照功能", 10);
					if (!mFlag) {
						return;
					}
					File dir = StorageUtil.getImageDir(PersonalActivity.this);
					// A timestamped name gives each capture its own file in the image directory.
					tempFile = new File(dir, System.currentTimeMillis() + ".jpg");
					if (!tempFile.getParentFile().exists()) {
						tempFile.getParentFile().mkdirs();
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera gets the provider URI with read permission granted; the file URI
					// is kept for pre-N devices in onActivityResult.
					mProviderUri = CheckUtil.getUriForFile(PersonalActivity.this, tempFile);
					mUri = Uri.fromFile(tempFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mProviderUri);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					try {
						startActivityForResult(intent, RESULT_CODE_1);
					} catch (ActivityNotFoundException anf) {
						PromtTools.showToast(PersonalActivity.this, "相机未准备好！");
					}
					break;

				case R.id.pickPhotoBtn:
					boolean mFlag1 = CheckPermissionUtil.getReadPermission(PersonalActivity.this, "获取存储权限，以便您选择图片", 0);
					if (!mFlag1) {
						return;
					}
					// Gallery pick limited to images; the chosen URI comes back in the result
					// intent.
					Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(pickIntent, RESULT_CODE_2);
					break;
				default:
					break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// A cancelled capture starts no crop.
			case RESULT_CODE_1:
				if (resultCode != RESULT_OK) {
					break;
				}
				Uri file;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					file = mProviderUri;
				} else {
					file = mUri;
				}
				cropRawPhoto(file);
				break;

			case RESULT_CODE_2:
				if (data != null && data.getData() != null) {
					// A gallery result is cropped only when it carries a URI.
					cropRawPhoto(data.getData());// 裁剪图片
				}
				break;

			case UCrop.REQUEST_CROP: // 取得裁剪后的图片
				if (resultCode == RESULT_OK && data != null) {
					// Kept in a field because setPicToView reads the URI from there, not from its
					// argument.
					uritempFile = UCrop.getOutput(data);
					setPicToView(data);
				}
				break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 *
	 */
	public void cropRawPhoto(Uri uri) {
		// A null URI skips both the crop and the gallery step.
		if (uri != null) {
			UCrop.Options options = new UCrop.Options();
			options.setToolbarColor(getResources().getColor(R.color.white));
			options.setStatusBarColor(getResources().getColor(R.color.white));
			options.setHideBottomControls(true);
			options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
			options.setFreeStyleCropEnabled(false);
			options.setCompressionQuality(100);
			options.setCircleDimmedLayer(false);
			options.setShowCropGrid(false);


			FileUtils.createOrExistsDir(getCacheDir());
			// Named as a height but holds the display width; both sides of the max result size use
			// it, so the crop is a square no wider than the screen, e.g. at most 1080 by 1080 on a
			// display 1080 pixels wide.
			int mImageHeigth = getWindowManager().getDefaultDisplay().getWidth();

			// Output goes to a new timestamped JPEG in the cache directory; the crop returns
			// through onActivityResult as UCrop.REQUEST_CROP.
			UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg")))
					.withAspectRatio(1, 1).withMaxResultSize(mImageHeigth, mImageHeigth).withOptions(options).start(this);



			// After the crop is launched, the camera photo is also added to the gallery: inserted
			// through MediaStore on Q and later, scanned on older versions. A missing file there
			// is only logged.
			if (tempFile != null) {
				String filePath = tempFile.getAbsolutePath();
				final File file = new File(filePath);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					try {
						MediaStore.Images.Media.insertImage(getContentResolver(),
								file.getAbsolutePath(), file.getName(), null);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, null);

				}
			}


		}
	}

	/**
	 * 将裁剪好的图片显示在控件上
	 */
	private void setPicToView(Intent picdata) {
		// Decodes the cropped file; a failed open leaves photo null, so nothing is uploaded and
		// tempFile is kept.
		Bitmap photo = null;
		try (InputStream in = getContentResolver().openInputStream(uritempFile)) {
			photo = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (photo != null) {
			setImg(photo);
			// The camera file is removed only after a crop decoded and setImg has started the
			// upload.
			if (tempFile != null && tempFile.exists()) {
				tempFile.delete();
			}
		}
	}

	/***************************** 下拉刷新 *******************************/

	private void initRefresh() {
		mSwipeRefresh.setProgressBackgroundColorSchemeColor(Color.WHITE);
		mSwipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE);
		mSwipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
		mSwipeRefresh.setDistanceToTriggerSync(50); // 滑动距离

		mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The worker thread only hands control back to the UI thread, where the names are
				// redrawn and the indicator is stopped.
				new Thread(new Runnable() {
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Checked again because the indicator may already have been
								// stopped by the time this runs.
								if (mSwipeRefresh.isRefreshing()) {
									showUserName();

									mSwipeRefresh.post(new Runnable() {
										@Override
										public void run() {
											mSwipeRefresh.setRefreshing(false);
										}
									});
								}
							}
						});
					}
				}).start();
			}
		});

	}

	public void showUserName() {
		// Loads the login entity only once; later calls, including refreshes, redraw from the
		// cached entity unless an event has replaced it.
		if (entity == null) {
			entity = AppUtils.getloginEntity(1);
		}

		pinfo_nickname.setText(entity.getNickName());
		String u_phone = XCBPreference.getUserPhone();
		// An empty stored phone leaves the field as it is.
		if (!u_phone.equals("")) {
			String str = u_phone;
			// Numbers longer than five characters keep the first three and the last character
			// around seven stars, e.g. 12345678901 becomes 123*******1; shorter ones are shown in
			// full.
			if (str.length() > 5) {
				str = str.substring(0, 3) + "*******" + str.substring(str.length() - 1, str.length());
			}
			pinfo_phone.setText(str);
		}
	}

	@Override
	public void onEventMainThread(Object data) {
		// A LoginEntity event replaces the cached entity and redraws; an auth response is bound
		// only when its state matches the one sent from the bind row.
		if (data instanceof LoginEntity) {
			entity = (LoginEntity) data;
			Log.e("TAG", "onEventMainThread: ---" + entity.getNickName());
			if (entity != null && !("").equals(entity)) {
				showUserName();
			}
		}
		if (data instanceof SendAuth.Resp) {  //请求返回
			SendAuth.Resp resp = (SendAuth.Resp) data;
			if (TextUtils.equals("wxbindperform", resp.state)) {
				bindAccount(resp.code);
			}
		}
	}

	@Subscribe
	public void onEventMainThread(EventBusMsg msg) {
		// A "wxcode" message carries an auth code from another sender and is bound the same way.
		if (TextUtils.equals("wxcode", msg.getMsg())) {
			bindAccount(msg.getCode());
		}
	}

	private void bindAccount(String code) {
		PromtTools.showProgressDialog(this);

		// Uses its own local params map, so the shared one is left alone, and the hostPort field
		// rather than getHostPort().
		String url = AppPublicData.hostPort + "/usercenter/userinfo/wxloginbindapp";
		HashMap<String, String> params = new HashMap<>();
		params.put("userid", XCBPreference.getUserId());
		params.put("code", code);
		OkHttpUtils.post().url(url).params(params).build().execute(new Callback<String>() {
			@Override
			public String parseNetworkResponse(Response response, int id) throws Exception {
				return response.body().string();
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				PromtTools.closeProgressDialog();
				Toast.makeText(PersonalActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {
				PromtTools.closeProgressDialog();
				Log.e("loge", "processData: " + response);

				try {
					JSONObject jsonObject = new JSONObject(response);
					String m_returnCode = jsonObject.getString("code");
					String m_returnMsg = jsonObject.getString("message");

					// Code "0" marks the account as bound in both the label and preferences, so
					// later taps on the bind row return early; any other code shows the server
					// message.
					if (TextUtils.equals("0", m_returnCode)) {
						Toast.makeText(PersonalActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
						bind_wx.setText("已绑定");
						XCBPreference.setWXBind("1");
					} else {
						Toast.makeText(PersonalActivity.this, m_returnMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(PersonalActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Publishes the current entity to subscribers as this screen goes away.
		EventBus.getDefault().post(entity);
	}

	/**************************** 是否接受电话推送 *******************************/

	private void getPhoneState() {
		// Reuses the shared params map, which onCreate creates just before calling this.
		params.clear();
		params.put("empid", empid);
		params.put("jgid", jgid);
		OkHttpUtils.post().url(url + "/emp/GetUserCallState?")
				.params(params)
				.build()
				.execute(new Callback<String>() {

					@Override
					public String parseNetworkResponse(Response response, int id) throws Exception {
						return response.body().string();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						Log.d("ErrorRequest", "onError: " + e.getMessage());
						Toast.makeText(PersonalActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String result, int id) {
						// The reply is parsed with Gson; data of 0 or 1 sets callState and the
						// toggle, and any other value shows the server message instead.
						UserCallStateBean bean = new Gson().fromJson(result, UserCallStateBean.class);
						if (bean.getData() == 0 || bean.getData() == 1) {
							callState = bean.getData();
							if (callState == 0) {
								mTogBtn.setChecked(false);
								// setChecked(false) on an already unchecked button fires no
								// change, so the flag is cleared here rather than in the listener.
								isFirstLoad = false;
							} else {
								// A change to checked fires the listener, which uses up
								// isFirstLoad instead of posting the state back.
								mTogBtn.setChecked(true);
							}
						} else {
							Toast.makeText(PersonalActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
