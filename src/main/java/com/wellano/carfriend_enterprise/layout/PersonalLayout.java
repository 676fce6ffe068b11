/*
 * Shows the signed-in user's profile and lets the user change the nickname and the avatar through
 * two background requests. The constructor stores the login entity, context, settings page and
 * avatar view in static fields, so the static setImg and the static photo runner use whatever the
 * most recent instance stored. Saving a nickname sends the entity's user name and the typed text
 * through updateUserInfo. Changing the avatar opens a picture menu that starts a camera or gallery
 * activity, and setImg later uploads the returned bitmap as Base64 with pushuserphoto. Both
 * runners close the dialog, parse the JSON reply and, on code "0", ask settingCenterLayout.shuaxin
 * to reload with the stored phone number and password.
 */
package com.wellano.carfriend_enterprise.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.MainActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AsyncTasker;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.OMG;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.PushUserPhotoEntity;
import com.wellano.carfriend_enterprise.entity.UpdateUserInfoEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.view.CircleImg;
import com.wellano.carfriend_enterprise.utils.MyUtils;
import com.wellano.carfriend_enterprise.utils.SelectPicPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

//个人信息
public class PersonalLayout extends RelativeLayout implements View.OnClickListener{

    private MainLayout mainLayout;
    private MainActivity activity;
    private View view;
    private Button button7;
    private static final String TAG = PersonalLayout.class.getName();
    private TextView nicheng,name,phone,touxiang;
    /**
     * Static and replaced on each construction; both runners and showUserName read it.
     */
    private static LoginEntity entity;
    private EditText editText2;
    /**
     * Static copy of the constructor's context, used for dialogs and toasts in setImg and the
     * photo runner, which have no instance to call getContext on.
     */
    private static Context context;
    private String strNicheng;
    private SelectPicPopupWindow menuWindow;
    private static CircleImg imageView1;
	/**
	 * Written by setImg and read by runnerPushuserphoto.onRun; after a successful upload the same
	 * string is saved to preferences.
	 */
	private static String imagestr;//头像图片Base64字符串
	/**
	 * One shared reference for both requests; each request start replaces it, and onFinish
	 * dismisses whichever dialog is current.
	 */
	private static ProgressDialog progressDialog;
    /**
     * Loaded in the constructor; only the photo runner writes to it.
     */
    private static SharedPreferences mSharedPreferences = null;
	private static SettingCenterLayout settingCenterLayout;
    

    /**
     * The caller supplies bitmap, and it is shown in the round avatar view straight away.
     */
    public PersonalLayout(Context context,MainLayout mainLayout,LoginEntity entity,SettingCenterLayout settingCenterLayout,MainActivity activity,Bitmap bitmap) {
        super(context);
        PersonalLayout.context = context;
        PersonalLayout.entity = entity;
        this.mainLayout = mainLayout;
        PersonalLayout.settingCenterLayout = settingCenterLayout;
        this.activity = activity;
        MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(getContext());
		
        view = LayoutInflater.from(context).inflate(R.layout.personal,null);
        addView(view,AppUtils.getMylpff());

		mSharedPreferences = AppUtils.getSharedPreferences();

        button7 = (Button) view.findViewById(R.id.button7);
        nicheng = (TextView) view.findViewById(R.id.nicheng);
        name = (TextView) view.findViewById(R.id.name);
        phone = (TextView) view.findViewById(R.id.phone);
        touxiang = (TextView) view.findViewById(R.id.xiugaitouxiang);
        editText2 = (EditText) view.findViewById(R.id.editText2);
        imageView1 = (CircleImg) view.findViewById(R.id.imageView1);

        imageView1.setImageBitmap(bitmap);
        
        button7.setOnClickListener(this);
        touxiang.setOnClickListener(this);
        // Fills the labels from the entity passed in.
        showUserName();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.xiugaitouxiang:
                //修改头像
            	//实例化SelectPicPopupWindow  
                menuWindow = new SelectPicPopupWindow(getContext(), itemsOnClick);  
                //显示窗口  
                menuWindow.showAtLocation((View) this.view.findViewById(R.id.ScrollView),   
                        Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置  
                
                break;
            // Empty text gives a toast and sends no request; any non-empty text, including text
            // made only of spaces, is sent.
            case R.id.button7:
                //修改昵称
            	strNicheng = editText2.getText().toString();
            	if(!strNicheng.isEmpty()){
            		//隐藏软键盘
                	InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                	// Closes the keyboard before the progress dialog appears.
                	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                	// The dialog is cancelable by the user, but the task keeps running either way;
                	// onFinish dismisses the dialog only if it is still showing.
                	progressDialog = ProgressDialog.show(getContext(), "", "正在加载...", true, true);
                	// runner reads strNicheng when it runs, so the field must still hold the value
                	// set just above.
                	AppUtils.getAsyncTasker().execute(runner);
            	}else{
            		Toast.makeText(getContext(), "昵称不能为空！", Toast.LENGTH_SHORT).show();          		
            	}
                break;
        }

    }
	
	//为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// The menu closes before any action, so a button id outside the two cases only
			// dismisses it.
			menuWindow.dismiss();  //菜单关闭
			switch (v.getId()) {

			case R.id.takePhotoBtn:
				// 拍照
				Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to avatarImage.jpg in the external storage root
				// instead of returning it in the result Intent.
				takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								"avatarImage.jpg")));
				// Request code 1 marks the camera result and 0 marks the gallery result when they
				// come back to the activity's onActivityResult.
				activity.startActivityForResult(takeIntent, 1);
				break;
			case R.id.pickPhotoBtn:
				// 相册
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				activity.startActivityForResult(pickIntent, 0);
				break;

			}
		}
	};
	

    //异步请求网络修改昵称
    private AsyncTasker.Runner runner = new AsyncTasker.Runner() {
        @Override
        protected Object onRun(Object... args) throws Exception {
        	// Sends the nickname under the user name of the static entity; the return value
        	// reaches onFinish as data.
        	return OMG.getHttpsMethods().updateUserInfo(entity.getUserName(),strNicheng);
        }
        @Override
        protected void onFinish(Exception error, Object data, Object... args) {
        	if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
            // There are three outcomes, each ending in one toast: a parsed reply, a network error
            // recognised by its class name, or any other failure.
            if (error == null && data != null) {
            	UpdateUserInfoEntity entitys = JsonToEntity.getupdateUserInfoEntity(data.toString());
                if(entitys!=null) {
                    //返回数据解析
                	if ("0".equals(entitys.getCode())) {
                		// Reloads the settings page with the stored phone number and password,
                		// then updates the nickname label here and steps back to the previous
                		// page.
                		settingCenterLayout.shuaxin(entity.getPhoneNum(),entity.getPassword());
                		nicheng.setText("昵称："+strNicheng);
                		mainLayout.showPrevious();
                        Toast.makeText(getContext(), "修改成功！", Toast.LENGTH_SHORT).show();
                	}else {
                		Toast.makeText(getContext(), entitys.getMessage(), Toast.LENGTH_SHORT).show();
                	}
                }else {
                    Toast.makeText(getContext(), "修改失败", Toast.LENGTH_SHORT).show();
                }
            } else if (error != null && error.getClass().toString().contains("NetworkException")){
                Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
            } else {
            	Toast.makeText(getContext(), "修改失败", Toast.LENGTH_SHORT).show();
            }
        }

    };
	
    //设置图片
    public static void setImg(Bitmap bitmap){
		// A PersonalLayout must have been constructed first, since imageView1 and context come
		// from the latest constructor.
		imageView1.setImageBitmap(bitmap);
		
		imagestr = MyUtils.bitmapToBase64(bitmap);
		// Null or empty Base64 text means the conversion failed, so no request is sent.
		if (imagestr!=null && !"".equals(imagestr)) {
			//请求服务器
			progressDialog = ProgressDialog.show(context, "", "正在加载...", true, true);//context为传递过来的
	    	// Runs the static photo runner, which reads the imagestr set above.
	    	AppUtils.getAsyncTasker().execute(runnerPushuserphoto);
		} else {
			Toast.makeText(context, "图片转换失败", Toast.LENGTH_SHORT).show();
		}
    }
	
    //异步请求网络修改用户头像
    private static AsyncTasker.Runner runnerPushuserphoto = new AsyncTasker.Runner() {
        @Override
        protected Object onRun(Object... args) throws Exception {
        	return OMG.getHttpsMethods().pushuserphoto(imagestr,entity.getUserName());
        }
        @Override
        protected void onFinish(Exception error, Object data, Object... args) {
        	if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
            if (error == null && data != null) {
            	PushUserPhotoEntity entitys = JsonToEntity.getPushUserPhotoEntity(data.toString());
                if(entitys!=null) {
                    //返回数据解析
                	if ("0".equals(entitys.getCode())) {
                		// Keeps the uploaded Base64 string locally under the key from
                		// AppPublicData; commit writes synchronously before the toast and the
                		// settings refresh.
                		SharedPreferences.Editor editor = mSharedPreferences.edit();//获取编辑器
        				editor.putString(AppPublicData.getSharedPreferences_Photo_Data(), imagestr);
        				editor.commit();
                        Toast.makeText(context, "修改成功！", Toast.LENGTH_SHORT).show();
                		//刷新设置中心信息
                        settingCenterLayout.shuaxin(entity.getPhoneNum(),entity.getPassword());
                	}else {
                		Toast.makeText(context, entitys.getMessage(), Toast.LENGTH_SHORT).show();
                	}
                }else {
                    Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
                }
            } else if (error != null && error.getClass().toString().contains("NetworkException")){
                Toast.makeText(context, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
            } else {
            	Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
            }
        }

    };
    
    public void showUserName(){
        // Reads the static entity, so it shows the user from the most recently constructed
        // instance.
        nicheng.setText("昵称："+ entity.getNickName());
        name.setText("手机号："+ entity.getPhoneNum());
        phone.setText("姓名："+ entity.getXm());
    }
}
