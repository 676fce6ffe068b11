/*
 * Binds a driving-school account to the signed-in user. The constructor shows a progress dialog
 * and loads the school list in the background; on success the school titles fill the spinner, and
 * choosing one stores that school's code. The bind button checks the code and both input fields,
 * takes the user name from saved login JSON when none was passed in, and sends the binding
 * request. On success it refreshes the stored login data, updates the settings screen or re-runs
 * login, and returns to the previous page. The forgot-password link fetches a notice and pushes a
 * page that shows it. All three requests share the progressDialog field.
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
import android.widget.LinearLayout;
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
import com.wellano.carfriend_enterprise.entity.SchoolEntity;
import com.wellano.carfriend_enterprise.entity.SchoolListEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivateLayout extends RelativeLayout implements View.OnClickListener {
	private View view;
	private LoginLayout loginLayout;
	private SettingCenterLayout settingCenterLayout;
	private static final String TAG = ActivateLayout.class.getName();
	private MainLayout mainLayout;
	private LinearLayout myLL;
	private Button jihuoBtn;
	private String username;
	private String password;
	private Spinner spinner;
	private ProgressDialog progressDialog;
	/**
	 * Starts with a single prompt title and is replaced by the loaded school titles, which keep
	 * the order of schoolListEntity's list.
	 */
	private String[] m = { "请选择驾校" };
	/**
	 * Stays empty until a school is selected, and while empty the bind button shows the
	 * choose-school toast.
	 */
	private String schoolCode = "";
	private ArrayAdapter<String> adapter;
	private TextView activate_wangji_text;
	private SchoolListEntity schoolListEntity;
	private SharedPreferences mSharedPreferences = null;
	private EditText schoolusernameEd;
	private EditText schoolpasswordEd;
	private String schoolusername;
	private String schoolpassword;

	/**
	 * username may be null, in which case the bind step reads it from saved login data.
	 * settingCenterLayout and loginLayout decide which screen is refreshed after binding.
	 */
	public ActivateLayout(Context context, MainLayout mainLayout,
			SettingCenterLayout settingCenterLayout, String username,
			String password, LoginLayout loginLayout) {
		super(context);
		this.mainLayout = mainLayout;
		this.username = username;
		this.password = password;
		this.loginLayout = loginLayout;
		this.settingCenterLayout = settingCenterLayout;
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(getContext());
		mSharedPreferences = AppUtils.getSharedPreferences();
		view = LayoutInflater.from(getContext()).inflate(R.layout.activate,
				null);
		addView(view, AppUtils.getMylpff());
		myLL = (LinearLayout) view.findViewById(R.id.myLL_id);
		jihuoBtn = (Button) view.findViewById(R.id.activatebutton1);
		activate_wangji_text = (TextView) view
				.findViewById(R.id.activate_wangji_text);
		jihuoBtn.setOnClickListener(this);
		activate_wangji_text.setOnClickListener(this);
		// Looked up through this layout rather than view; the lookup works because view was added
		// as a child just above.
		spinner = (Spinner) findViewById(R.id.activate_spinner1);
		schoolusernameEd = (EditText) view
				.findViewById(R.id.activate_editText3);
		schoolpasswordEd = (EditText) view
				.findViewById(R.id.activate_editText4);

		// The last argument makes the dialog cancelable, which is why every onFinish checks
		// isShowing before dismissing it.
		progressDialog = ProgressDialog.show(getContext(), "", "获取驾校信息...",
				true, true);
		// Java runs field initializers before the constructor body, so runnerGetschool is ready
		// here even though it is declared further down.
		AppUtils.getAsyncTasker().execute(runnerGetschool);
	}

	private AsyncTasker.Runner runnerGetschool = new AsyncTasker.Runner() {
		@Override
		protected Object onRun(Object... args) throws Exception {
			return OMG.getHttpsMethods().GetSchoolList();
		}

		@Override
		protected void onFinish(Exception e, Object result, Object... args) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (e == null && result != null) {
				// Parses the response into a JSON tree so that a key can be renamed before Gson
				// maps it.
				com.google.gson.JsonObject jo = com.google.gson.JsonParser.parseString(result.toString()).getAsJsonObject();
				jo.add("list", jo.remove("data")); // school/GetSchoolList sends the list as "data"
				schoolListEntity = new com.google.gson.Gson().fromJson(jo, SchoolListEntity.class);
				// Code "0" means success; any other code shows the server's message instead.
				if ("0".equals(schoolListEntity.getCode())) {
					List<String> strListTitle = new ArrayList<String>();
					// Titles are added in list order, so spinner position i matches list index i.
					for (int i = 0; i < schoolListEntity.getList().size(); i++) {
						strListTitle.add(schoolListEntity.getList().get(i)
								.getTitle());
					}
					m = null;
					m = strListTitle.toArray(new String[strListTitle.size()]);

					adapter = new ArrayAdapter<String>(getContext(),
							R.layout.simple_spinner_item, m);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(adapter);
					// The listener is attached only after the list loads, so schoolCode stays
					// empty until then.
					spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
					spinner.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(getContext(),
							schoolListEntity.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else if (e != null && e.getClass().toString().contains("NetworkException") ) {
				Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext(), "获取数据异常", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private AsyncTasker.Runner runnerGetschoolPwdNotice = new AsyncTasker.Runner() {
		@Override
		protected Object onRun(Object... args) throws Exception {
			return OMG.getHttpsMethods().getEmpGetSchoolPwdNotice();
		}

		@Override
		protected void onFinish(Exception e, Object result, Object... args) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (e == null && result != null) {
				EmpGetSchoolPwdNoticeEntity empGetSchoolPwdNoticeEntity = JsonToEntity
						.getEmpGetSchoolPwdNotice(result.toString());
				// On code "0" this pushes a page built from the notice, under a header whose back
				// action returns here through showPrevious.
				if ("0".equals(empGetSchoolPwdNoticeEntity.getCode())) {
					HeadStat headStat = new HeadStat("找回密码",
							0, "返回", null,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mainLayout.showPrevious();
								}
							}, null);
					mainLayout.showNext(new EmpGetSchoolPwdNoticeLayout(
							getContext(), mainLayout,
							empGetSchoolPwdNoticeEntity), headStat);
				} else {
					Toast.makeText(getContext(),
							empGetSchoolPwdNoticeEntity.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} else if (e != null && e.getClass().toString().contains("NetworkException") ) {
				Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext(), "获取数据异常", Toast.LENGTH_SHORT).show();
			}
		}
	};

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Uses the same index as the spinner title, since the titles were built in list order.
			schoolCode = schoolListEntity.getList().get(position)
					.getSchoolcode();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activate_wangji_text:
			// Replaces the shared dialog; the notice runner dismisses it when it finishes.
			progressDialog = ProgressDialog.show(getContext(), "",
					"加载中...", true, true);
			AppUtils.getAsyncTasker().execute(runnerGetschoolPwdNotice);
			break;
		case R.id.activatebutton1:
			// Read at click time into fields that the bind runner reads when it executes.
			schoolusername = schoolusernameEd.getText().toString();
			schoolpassword = schoolpasswordEd.getText().toString();
			// An empty code or a code of "0" is refused here, and any other value continues to
			// the field checks.
			if ("".equals(schoolCode) || "0".equals(schoolCode)) {
				Toast.makeText(getContext(), "请选择驾校", Toast.LENGTH_SHORT).show();
			} else if ("".equals(schoolusername)) {
				Toast.makeText(getContext(), "证件号不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if ("".equals(schoolpassword)) {
				Toast.makeText(getContext(), "驾校密码不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {

				progressDialog = ProgressDialog.show(getContext(), "",
						"绑定中...", true, true);
				// With no user name passed in, the name comes from the login JSON saved in shared
				// preferences. If nothing is saved, the dialog closes and the user is asked to log
				// in again, and no request is sent.
				if (username == null) {
					String login_data = AppUtils
							.getSharedPreferences()
							.getString(
									AppPublicData
											.getSharedPreferences_Login_Data(),
									"");
					if (!"".equals(login_data)) {
						LoginEntity loginEntity = JsonToEntity.getLogin(login_data
								.toString());
						username = loginEntity.getUserName();
						AppUtils.getAsyncTasker().execute(runner);
					} else {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(getContext(), "获取数据失败，请重新登录！",
								Toast.LENGTH_LONG).show();
					}
				} else {
					AppUtils.getAsyncTasker().execute(runner);
				}

			}
			break;
		default:
			break;
		}
	}

	private AsyncTasker.Runner runner = new AsyncTasker.Runner() {
		@Override
		protected Object onRun(Object... args) throws Exception {
			// Reads the fields on the background worker at run time, so it uses the values set by
			// the click that started it.
			return OMG.getHttpsMethods().binDingEmpAccount(schoolCode, username, schoolusername,
					schoolpassword);
		}

		@Override
		protected void onFinish(Exception e, Object result, Object... args) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (e == null && result != null) {
				BinDingEmpAccountEntity binDingEmpAccountEntity = JsonToEntity
						.getbinDingEmpAccountEntity(result.toString());
				// A null parse result gets its own binding-failed message.
				if (binDingEmpAccountEntity != null) {
					if ("0".equals(binDingEmpAccountEntity.getCode())) {
						String data = mSharedPreferences
								.getString(
										AppPublicData
												.getSharedPreferences_Login_Data(),
										"");
						// The saved login data is overwritten with the response's data only when
						// some login data was already stored.
						if (!"".equals(data)) {
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putString(
									AppPublicData
											.getSharedPreferences_Login_Data(),
									binDingEmpAccountEntity.getData());
							editor.commit();
						}
						// settingCenterLayout takes precedence when both are set; login receives
						// the password passed to the constructor.
						if (settingCenterLayout != null) {
							settingCenterLayout.showUserName();
						} else if (loginLayout != null) {
							loginLayout.login(username, password);
						}
						// Returns to the previous page before showing the success toast.
						mainLayout.showPrevious();
						Toast.makeText(getContext(), "绑定成功！", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(getContext(),
								binDingEmpAccountEntity.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getContext(), "绑定失败", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (e != null && e.getClass().toString().contains("NetworkException") ) {
				Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext(), "获取数据异常", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
