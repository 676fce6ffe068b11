/*
 * Lets the user pick a school from a server-fetched list, enter an ID number and school password,
 * and bind them to the current username. The constructor inflates the form and starts
 * runnerGetschool, which fills the spinner; SpinnerSelectedListener then keeps schoolCode in step
 * with the chosen row. A click on jihuoBtn validates the fields and runs runner, which on success
 * overwrites the stored login data, refreshes settingCenterLayout's name and returns to the
 * previous screen. The forgot text runs runnerGetschoolPwdNotice, which pushes an
 * EmpGetSchoolPwdNoticeLayout. All three runners share the one progressDialog field, which each
 * click replaces and each onFinish dismisses.
 */
package com.wellano.carfriend_enterprise.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AsyncTasker;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.OMG;
import com.wellano.carfriend_enterprise.entity.BinDingEmpAccountEntity;
import com.wellano.carfriend_enterprise.entity.EmpGetSchoolPwdNoticeEntity;
import com.wellano.carfriend_enterprise.entity.HeadStat;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.SchoolListEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
*
* Description: 激活的页面
*
*/

public class ChongBangLayout extends RelativeLayout implements View.OnClickListener{
	private static final String TAG =ChongBangLayout.class.getName();
	private MainLayout mainLayout;
	private View view;
	private Button jihuoBtn;
	private SettingCenterLayout settingCenterLayout;
	private Spinner spinner;
	private EditText schoolusernameEd,schoolpasswordEd;
	/**
	 * Placeholder entry shown until runnerGetschool replaces the whole array with the fetched
	 * school titles.
	 */
	private String[] schoolNames = {"请选择驾校"};
	/**
	 * Stays empty until the spinner reports a selection; onClick refuses to bind while it is empty
	 * or "0".
	 */
	private String schoolCode = "";
	private String schoolusername,schoolpassword;
	private ProgressDialog progressDialog;
	private ArrayAdapter<String> adapter;
	private SchoolListEntity schoolListEntity;
	/**
	 * May be null; onClick then fills it from the saved login JSON before the bind request runs.
	 */
	private String username;
	private TextView activate_wangji_text;
	
	@SuppressWarnings("deprecation")
	public ChongBangLayout(Context context,MainLayout mainLayout,SettingCenterLayout settingCenterLayout,String username) {
		super(context);
		this.mainLayout=mainLayout;
		this.username=username;
        MobclickAgent.onPageStart(TAG);  	//统计页面
	    MobclickAgent.onResume(getContext());          //统计时长
    	this.settingCenterLayout=settingCenterLayout;
    	// Read and written by runner after a successful bind; the field itself is declared further
    	// down.
    	mSharedPreferences = AppUtils.getSharedPreferences();
		view = LayoutInflater.from(getContext()).inflate(R.layout.chongbang, null);
		addView(view,AppUtils.getMylpff());
		jihuoBtn = (Button) view.findViewById(R.id.activatebutton1);
		activate_wangji_text = (TextView) view.findViewById(R.id.activate_wangji_text);
		jihuoBtn.setOnClickListener(this);
		activate_wangji_text.setOnClickListener(this);
		spinner = (Spinner) findViewById(R.id.activate_spinner1);//绑定spinner
		schoolusernameEd = (EditText) view.findViewById(R.id.activate_editText3);
		schoolpasswordEd = (EditText) view.findViewById(R.id.activate_editText4);
		// Cancelable dialog, so it may already be gone when the runner finishes; each onFinish
		// checks isShowing before dismissing.
		progressDialog = ProgressDialog.show(getContext(), "", "获取驾校信息...", true, true);
		// Fetches the school list in the background; the spinner has no adapter until onFinish
		// fills it.
		AppUtils.getAsyncTasker().execute(runnerGetschool);
	}
	private SharedPreferences mSharedPreferences=null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activatebutton1:
			// Copied into fields because runner's onRun reads them later, off this click handler.
			schoolusername = schoolusernameEd.getText().toString();
			schoolpassword = schoolpasswordEd.getText().toString();
			// A school code of "0", or an empty one, counts as no school chosen.
			if ("0".equals(schoolCode) || "".equals(schoolCode)) {
				Toast.makeText(getContext(), "请选择驾校", Toast.LENGTH_SHORT).show();
			}else if ("".equals(schoolusername)) {
				Toast.makeText(getContext(), "证件号不能为空", Toast.LENGTH_SHORT).show();
			}else if ("".equals(schoolpassword)) {
				Toast.makeText(getContext(), "驾校密码不能为空", Toast.LENGTH_SHORT).show();
			}else {
				progressDialog = ProgressDialog.show(getContext(), "", "绑定中...", true, true);
				// When no username was passed in, it is recovered from the stored login JSON; with
				// nothing stored, the dialog just opened is dismissed and no request runs.
				if (username==null) {
					String login_data = AppUtils.getSharedPreferences().getString(AppPublicData.getSharedPreferences_Login_Data(), "");
					if(!"".equals(login_data)){
						LoginEntity entity = JsonToEntity.getLogin(login_data.toString());
						username = entity.getUserName();
						AppUtils.getAsyncTasker().execute(runner);
					}else{
						progressDialog.dismiss();
						// Duration 1 equals Toast.LENGTH_LONG.
						Toast.makeText(getContext(), "获取数据失败，请重新登录！", 1).show();			
					}
				}else{
					AppUtils.getAsyncTasker().execute(runner);
				}
			}
			break;
		case R.id.activate_wangji_text:
			// Same shared dialog field, dismissed in runnerGetschoolPwdNotice's onFinish.
			progressDialog = ProgressDialog.show(getContext(), "", "加载中...", true, true);
			AppUtils.getAsyncTasker().execute(runnerGetschoolPwdNotice);
			break;
		}
	}
	/**
	 * Loads the school list, turns it into spinner titles, and keeps schoolListEntity so spinner
	 * positions can be mapped back to school codes.
	 */
	private AsyncTasker.Runner runnerGetschool = new AsyncTasker.Runner() {
		@Override
		protected Object onRun(Object... params) throws Exception {
			return OMG.getHttpsMethods().GetSchoolList();
		}

		@Override
		protected void onFinish(Exception e, Object ret, Object... params) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(e==null && ret!=null){
				// The raw response is parsed as a Gson tree first, so the array can be moved to
				// "list" before binding to SchoolListEntity. If "data" is absent, remove returns
				// null and add stores a JSON null.
				com.google.gson.JsonObject jo = com.google.gson.JsonParser.parseString(ret.toString()).getAsJsonObject();
				jo.add("list", jo.remove("data")); // school/GetSchoolList sends the list as "data"
				schoolListEntity = new com.google.gson.Gson().fromJson(jo, SchoolListEntity.class);
				// Code "0" is success; any other code shows the server's message and leaves the
				// spinner unchanged.
				if("0".equals(schoolListEntity.getCode())){
					List<String> strListTitle = new ArrayList<String>();
					// Titles are copied in list order, so spinner position i names list entry i,
					// which SpinnerSelectedListener relies on.
					for(int i=0;i<schoolListEntity.getList().size();i++){
						strListTitle.add(schoolListEntity.getList().get(i).getTitle());
					}
					schoolNames = null;
					schoolNames = strListTitle.toArray(new String[strListTitle.size()]);
	     
					 //设置ArrayAdapter  
					adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, schoolNames);     
				     
					 //设置下拉列表的风格  
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				        
					 //将adapter 添加到spinner中  
					spinner.setAdapter(adapter); 	 
					// A Spinner also reports its initial selection, so schoolCode normally takes
					// the first school's code even if the user never opens the list.
					spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
					spinner.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(getContext(), schoolListEntity.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else if (e!=null && e.getClass().toString().contains("NetworkException")){
				Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getContext(), "获取数据异常", Toast.LENGTH_SHORT).show();
			}

		}
	};
	/**
	 * Maps a spinner position straight to an index in schoolListEntity's list, so the adapter must
	 * stay built from that same list.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {     
		@SuppressWarnings("deprecation")
		@Override   
		public void onItemSelected(AdapterView<?> parent, View view, int pos,     
		        long id) {    
		    // For example, selecting the third row (pos 2) stores the third school's schoolcode
		    // for the next bind request.
		    schoolCode = schoolListEntity.getList().get(pos).getSchoolcode();
		}     

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}     
	}
	/**
	 * Fetches the password notice; on code "0" it opens the notice page with a header whose back
	 * action returns here.
	 */
	private AsyncTasker.Runner runnerGetschoolPwdNotice = new AsyncTasker.Runner() {
		@Override
		protected Object onRun(Object... params) throws Exception {
			return OMG.getHttpsMethods().getEmpGetSchoolPwdNotice();
		}

		@Override
		protected void onFinish(Exception e, Object ret, Object... params) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(e==null && ret!=null){
				EmpGetSchoolPwdNoticeEntity school = JsonToEntity.getEmpGetSchoolPwdNotice(ret.toString());
				if("0".equals(school.getCode())){
					HeadStat headStat = new HeadStat("找回密码", 0, "返回",
							null, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Pops the notice page off mainLayout and shows this form again.
							mainLayout.showPrevious();
						}
					}, null);
					mainLayout.showNext(new EmpGetSchoolPwdNoticeLayout(getContext(),mainLayout, school), headStat);
				}else{
					Toast.makeText(getContext(), school.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else if (e!=null && e.getClass().toString().contains("NetworkException")){
				Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getContext(), "获取数据异常", Toast.LENGTH_SHORT).show();
			}

		}
	};
	/**
	 * onRun reads schoolCode, username, schoolusername and schoolpassword from the fields, so
	 * onClick must set all four before execute.
	 */
	private AsyncTasker.Runner runner = new AsyncTasker.Runner() {
		@SuppressWarnings("deprecation")
		protected Object onRun(Object... params) throws Exception {
			return OMG.getHttpsMethods().binDingEmpAccount(schoolCode,username,schoolusername,schoolpassword);
		}

		protected void onFinish(Exception e, Object ret, Object... params) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (e==null && ret!=null) {
				BinDingEmpAccountEntity entity = JsonToEntity.getbinDingEmpAccountEntity(ret.toString());
				if (entity!=null) {
					if("0".equals(entity.getCode())){
						// The stored login data is replaced with the bind response's data only
						// when some login data already exists.
						String login_data = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
						
						if(!"".equals(login_data)){
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putString(AppPublicData.getSharedPreferences_Login_Data(), entity.getData());
							editor.commit();
						}
						// The settings screen may be absent when this page was opened from
						// elsewhere; when present, its displayed name is refreshed.
						if (settingCenterLayout!=null) {
							settingCenterLayout.showUserName();
						}
						// Cleans mainLayout through OMG, then steps back to the screen that opened
						// this form.
						OMG.cleanView(mainLayout);
						mainLayout.showPrevious();
					}else{
						Toast.makeText(getContext(), entity.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}else{
					// A null parse result counts as a failed bind.
					Toast.makeText(getContext(), "绑定失败", Toast.LENGTH_SHORT).show();
				}
				
			} else if (e!=null && e.getClass().toString().contains("NetworkException")){
				Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getContext(), "获取数据异常", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
