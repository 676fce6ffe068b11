/*
 * Shows the login form and signs the user in on a background runner. On success it stores the
 * returned login data in shared preferences and updates the personal-center tab. The register and
 * forgot-password links push new pages through MainLayout.showNext, each with a header whose back
 * button calls showPrevious. Two runners share the same success path. The button starts runner,
 * which shows a progress dialog and toasts. login() starts runner2 with supplied credentials, and
 * that runner reports nothing to the user.
 */
package com.wellano.carfriend_enterprise.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AsyncTasker;
import com.wellano.carfriend_enterprise.common.BindingEmpinfoLogin;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.OMG;
import com.wellano.carfriend_enterprise.entity.HeadStat;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.umeng.analytics.MobclickAgent;

public class LoginLayout extends RelativeLayout implements View.OnClickListener{

	
	private static final String TAG=LoginLayout.class.getName();//友盟页面统计使用
	private View view;//主界面View
	private MainLayout mainLayout;
	
	private TextView zhuceTv,wangjiTv;
	private Button loginBtn;
	private EditText usernameEd,passwordEd;
	
	/**
	 * Credentials for login(). Only runner2 reads them; the button path reads the EditTexts
	 * directly.
	 */
	private String userName,passWord;//登录调用时
	
	private ProgressDialog progressDialog;
	private SharedPreferences mSharedPreferences = null;
	
	/**
	 * May be null. When it is null, a successful login clears the personal-center stack instead of
	 * refreshing the user name.
	 */
	private SettingCenterLayout settingCenterLayout;
	
	/******
	 * 
	 * 构造函数
	 * 
	 * @param context
	 * @param mainLayout  主界面类
	 */
	
	public LoginLayout(Context context,MainLayout mainLayout,SettingCenterLayout settingCenterLayout) {
		super(context);
		this.mainLayout = mainLayout;
		//此处添加友盟统计分析
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(getContext()); 
		//友盟统计分析end----------------------
		
		this.settingCenterLayout = settingCenterLayout;
		
		mSharedPreferences = AppUtils.getSharedPreferences();
		
		view = LayoutInflater.from(getContext()).inflate(R.layout.login, null);
		this.addView(view,AppUtils.getMylpff());
		
		zhuceTv = (TextView) view.findViewById(R.id.login_zhuce_text);
		wangjiTv = (TextView) view.findViewById(R.id.login_wangji_text);
		
		loginBtn = (Button) view.findViewById(R.id.login_id);
		
		usernameEd = (EditText) view.findViewById(R.id.username);
		passwordEd = (EditText) view.findViewById(R.id.password);
		
		zhuceTv.setOnClickListener(this);
		wangjiTv.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.login_zhuce_text:
			
			HeadStat hsszlLayout = new HeadStat("注册", 0,"返回", null, new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mainLayout.showPrevious();
				}
			}, null);
			
			// Also passes this LoginLayout to the register page, so that page can reach this
			// instance.
			mainLayout.showNext(new RegisterLayout(getContext(), mainLayout,LoginLayout.this),hsszlLayout);
			
			break;
		case R.id.login_wangji_text:
			
			HeadStat hszlLayout = new HeadStat("密码找回", 0,"返回", null, new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mainLayout.showPrevious();
				}
			}, null);
			
			mainLayout.showNext(new RetrievePasswordLayout(getContext(), mainLayout),hszlLayout);
			
			break;
		case R.id.login_id:
			
			// An empty field only gets a prompt in its hint. No request starts until both fields
			// hold text.
			if(usernameEd.getText().toString().equals("")||usernameEd.getText() ==null){
				usernameEd.setHint("请输入用户名");
			}else if(passwordEd.getText().toString().equals("")||passwordEd.getText() ==null){
				passwordEd.setHint("请输入密码");
			}else{
				
				//关闭键盘
				InputMethodManager imm= (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before the progress dialog covers the form.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				
				//联网，登录
				progressDialog = ProgressDialog.show(getContext(),"","正在登录...", true, true);
				
				// The dialog is cancelable (last argument true), so it may already be gone when
				// onFinish runs. That is why onFinish checks isShowing before dismissing.
				AppUtils.getAsyncTasker().execute(runner);
			}
			
			break;
		default:
			break;
		}
	}
	

	//通过网络获取用户登录的数据后，解析出可用数据，并显示到My界面
	private AsyncTasker.Runner runner = new AsyncTasker.Runner() {
		
		@Override
		protected Object onRun(Object... paras) throws Exception {
			// Reads both fields when the runner executes, so the values sent are whatever the form
			// holds at that moment.
			return OMG.getHttpsMethods().GetLogin(usernameEd.getText().toString(), 
					passwordEd.getText().toString());  
		}
		
		@Override
		protected void onFinish(Exception exception, Object result, Object... paras) {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			
			 if(exception == null && result != null) {
				 
					//用于解析出一个登录情况的对象
					LoginEntity loginEntity = JsonToEntity.getLogin(result.toString());
					
					if(loginEntity!=null){  
 
						// A code of "0" means success. Any other code still reaches the toast
						// below with the server's message, but changes no state.
						if("0".equals(loginEntity.getCode())){
							
							//存入登录信息
							SharedPreferences.Editor editor = mSharedPreferences.edit();  
							// Stores the raw data string under the key from AppPublicData. commit
							// writes synchronously, before the UI is changed.
							editor.putString(AppPublicData.getSharedPreferences_Login_Data(), loginEntity.getData()); 
							editor.commit();
							
							//显示到My界面
							if(settingCenterLayout!=null){
								settingCenterLayout.showUserName();
							}else{
								//关掉个人中心选项下的所有界面
								ViewFlipper vf= MainLayout.myViewFlipper[3];
								int child = vf.getChildCount();
								if(child>0){
									// Walks indexes from last to first so a removal never shifts a
									// child not yet visited. With three children it removes 2, 1,
									// then 0, emptying both the flipper and its title list.
									for(int i = 1; i<child+1; i++) { 
										mainLayout.headLists[3].remove(child-i);
										vf.removeViewAt(child-i);
										}
									}
							}
							
							//登录成功时，继续绑定设备ID
							BindingEmpinfoLogin bindingEmpinfoLogin = new BindingEmpinfoLogin(getContext());
							bindingEmpinfoLogin.setBindingEmpinfo();
							
							// Leaves the login page only after the data is stored and binding has
							// started, using MainLayout's back logic.
							mainLayout.showPrevious();
						}
						
						Toast.makeText(getContext(),
								loginEntity.getMessage(),
								Toast.LENGTH_SHORT).show();
						
					}else{
						Toast.makeText(getContext(),
								"解析错误，登录失败",
								Toast.LENGTH_SHORT).show();
					}
					
				}else if(exception != null && exception.getClass().toString().contains("NetworkException")) {
					Toast.makeText(getContext(), "网络异常，请检查网络！",
							Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getContext(), "获取数据异常，登录失败",
							Toast.LENGTH_SHORT).show();
				}
		}
	};
	
	 
	/**
	 * Starts a login with the given credentials without touching the form. No dialog, toast or
	 * page change follows; on success only the stored data and the tab are updated.
	 */
	public void login(String userName,String passWord){
		
		this.userName = userName;
		this.passWord = passWord;
		
		AppUtils.getAsyncTasker().execute(runner2);
	}
	
	
	private AsyncTasker.Runner runner2 = new AsyncTasker.Runner() {
		
		@Override
		protected Object onRun(Object... paras) throws Exception {
			return OMG.getHttpsMethods().GetLogin(userName, passWord); 
		}
		
		@Override
		protected void onFinish(Exception exception, Object result, Object... paras) {
			
			if(exception == null && result != null) {
				//用于解析出一个登录情况的对象
				LoginEntity loginEntity = JsonToEntity.getLogin(result.toString());
				if(loginEntity!=null){
					if("0".equals(loginEntity.getCode())){
						//存入登录信息
						SharedPreferences.Editor editor = mSharedPreferences.edit();  
						editor.putString(AppPublicData.getSharedPreferences_Login_Data(), loginEntity.getData()); 
						editor.commit();
						
						//显示到My界面
						if(settingCenterLayout!=null){
							settingCenterLayout.showUserName();
						}else{
							//关掉个人中心选项下的所有界面
							ViewFlipper vf= MainLayout.myViewFlipper[3];
							int child = vf.getChildCount();
							if(child>0){
								for(int i = 1; i<child+1; i++) { 
									mainLayout.headLists[3].remove(child-i);
									vf.removeViewAt(child-i);
									}
								}
						}
						
						//登录成功时，继续绑定设备ID
						BindingEmpinfoLogin bindingEmpinfoLogin = new BindingEmpinfoLogin(getContext());
						// Unlike runner, this success path does not call showPrevious, and every
						// failure branch is silent.
						bindingEmpinfoLogin.setBindingEmpinfo();
						
					}
				}
			}
		}
	};
	
	
}
