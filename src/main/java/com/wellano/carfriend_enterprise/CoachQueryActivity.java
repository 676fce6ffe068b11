/*
 * Searches booking records by the in-site number (场内编号) typed into the search box and shows them
 * grouped by booking date. Typing shows a suggestion list and hides the results. A suggestion tap,
 * the search button or the keyboard's search key all go through notifyStartSearching, which opens
 * a progress dialog, clears old results and calls getSearchList. That method loads the stored
 * login and puts the employee id and the bookingcarapi base URL into the empid and url fields.
 * qurry then sends a GET whose response ChangeList groups into listItems, the list the result
 * adapter was built on.
 */
package com.wellano.carfriend_enterprise;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wellano.carfriend_enterprise.adapter.QueryResultAdapter;
import com.wellano.carfriend_enterprise.adapter.SearchAutoAdapter;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.MyMethods;
import com.wellano.carfriend_enterprise.entity.JLSearchResultInfo;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.SearchAutoData;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.BitmapUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 预约查询
 */
public class CoachQueryActivity extends BaseActivity implements View.OnClickListener{
	private String Tag="CoachQueryActivity";
	private EditText mAutoEdit;//搜索输入框
	private ImageView ivDelete;//删除按钮
	private TextView btnSearch;//查询按钮
	private ListView lvResult;
	private ListView mAutoListView;
	private SearchAutoAdapter mSearchAutoAdapter;
	private QueryResultAdapter resultAdapter;
	private SharedPreferences mSharedPreferences = null;
	/**
	 * Raw records parsed from the last successful response; ChangeList copies them into listItems.
	 */
	List<JLSearchResultInfo> listResultInfo;
	/**
	 * One map per date group, keyed by position inside the group from 0. The result adapter holds
	 * this same list object, so it is cleared and refilled in place, never replaced.
	 */
	private ArrayList<Map<Integer,JLSearchResultInfo>> listItems = new ArrayList<>();
	/**
	 * Both fields are filled by getSearchList and read by qurry, so getSearchList must run first.
	 */
	String empid="";
	String url="";
	private ProgressDialog progressDialog;
	/**
	 * Last non-empty text passed to notifyStartSearching; qurry sends it as cnbh.
	 */
	private String searchContent;//查询的场内编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_yu_yue_query);
		mSharedPreferences = AppUtils.getSharedPreferences();
		updateTitle();
	    initLayout();
	}

	private void initLayout() {
		lvResult = (ListView) findViewById(R.id.lv_search_result);
		resultAdapter = new QueryResultAdapter(this,listItems);
		lvResult.setAdapter(resultAdapter);
		mSearchAutoAdapter = new SearchAutoAdapter(this, 10, CoachQueryActivity.this);
		mAutoListView = (ListView) findViewById(R.id.search_lv_tips);
		mAutoListView.setAdapter(mSearchAutoAdapter);
		// Picking a suggestion copies it into the box and searches at once. The setText also fires
		// the TextWatcher, which reopens the suggestions until a successful response switches back
		// to the results list.
		mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				mAutoEdit.clearFocus();
				SearchAutoData data = (SearchAutoData) mSearchAutoAdapter.getItem(position);
				mAutoEdit.setText(data.getContent());
				mAutoEdit.setSelection(mAutoEdit.getText().toString().trim().length());
				notifyStartSearching(mAutoEdit.getText().toString());
			}
		});

		ivDelete = (ImageView) findViewById(R.id.search_iv_delete);
		ivDelete.setOnClickListener(this);

		//查询按钮
		btnSearch = (TextView) findViewById(R.id.search_btn_goto);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mAutoEdit.clearFocus();
				notifyStartSearching(mAutoEdit.getText().toString());
			}
		});


		//搜索输入框
		mAutoEdit = (EditText) findViewById(R.id.search_et_input);
		mAutoEdit.requestFocus();
		mAutoEdit.setFocusableInTouchMode(true);
        mAutoEdit.addTextChangedListener(new EditChangedListener());
        mAutoEdit
	        .setOnEditorActionListener(new TextView.OnEditorActionListener() {
		        @Override
		        public boolean onEditorAction(TextView v, int actionId,
		                                      KeyEvent event) {
			        // 软键盘上的搜索键
			        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				        notifyStartSearching(mAutoEdit.getText().toString());
			        }
			        // Returning true consumes every editor action, not only the search key.
			        return true;
		        }
	        });
	}

	/** 设置标题栏 */
	public void updateTitle() {
		// Set Left Button
		titleBarOnlyBack();
		titleBar.setBackName("预约查询");
		titleBar.setShowNext(false);
		titleBar.updateTitleShow();
	}

	/**
	 * On each change the suggestions are refiltered with the new text and shown, the results list
	 * is hidden, and the delete icon is shown only while the box holds text.
	 */
	private class EditChangedListener implements TextWatcher {

		@Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
			mSearchAutoAdapter.performFiltering(s);
			mAutoListView.setVisibility(View.VISIBLE);
			lvResult.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(s)) {
				ivDelete.setVisibility(View.VISIBLE);
			} else {
				ivDelete.setVisibility(View.GONE);
			}
			mSearchAutoAdapter.performFiltering(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }


        @Override
        public void afterTextChanged(Editable s) {
        }
	}

	/**
	 * 检测搜索编辑框是否有焦点
	 */
    private boolean checkSearchEditFouces() {
        if (mAutoEdit.hasFocus()) {//有焦点
            return true;
        } else {
            return false;
        }
    }
	@Override
	public void onClick(View view) {

		switch (view.getId()){
			case R.id.RelativeLayoutBack://返回键
				finish();
				break;
			case R.id.search_iv_delete:
				// Clearing the text fires EditChangedListener, which hides this icon again and
				// refilters the suggestions with the empty text.
				mAutoEdit.setText("");
				break;
			case R.id.search_btn_goto://查询按钮
				notifyStartSearching(mAutoEdit.getText().toString());
				break;
		}
	}

	private void notifyStartSearching(String text) {
		// Empty input only shows a prompt and sends nothing. The dialog is indeterminate and can
		// be cancelled by the user (last two arguments true).
		if(!TextUtils.isEmpty(text)){
			searchContent=text;
			progressDialog = ProgressDialog.show(CoachQueryActivity.this, "", "正在查询...", true, true);
			getSearchList();
			// Old result groups are dropped here so that the groups ChangeList adds for this
			// search are not shown beside the previous ones.
			if(listItems!=null){
				listItems.clear();
				resultAdapter.notifyDataSetChanged();
			}
			hideKeyboard();
		}else {
			MyMethods.ToastShow(CoachQueryActivity.this,"请输入搜索内容");
		}

	}

	/**
	 * Keeps a most-recent-first history in its own preferences file named search_history, under a
	 * key of the same name.
	 */
	private void saveSearchHistory() {
		String text = mAutoEdit.getText().toString().trim();
		if(text.length() < 1)
			return;

		final String SP_SEARCH_KEY = "search_history";
		int  MAX_SIZE =10;
		SharedPreferences sp = getSharedPreferences(SP_SEARCH_KEY, Context.MODE_PRIVATE);
		String old_text = sp.getString(SP_SEARCH_KEY, "");  //获取之前的 搜索记录
		// Entries are stored joined by ",." and split with the regular expression ",." (a comma
		// followed by any character).
		List<String> result = new ArrayList<String>(Arrays.asList(old_text.split(",.")));
		if(result.size() > 0) {
			// Only the first earlier copy of the same text is removed, so a repeated search moves
			// to the front instead of being added twice.
			for (int i = 0; i < result.size(); i++) {
				if (text.equals(result.get(i))) {
					result.remove(i);
					break;
				}
			}
			result.add(0, text);  //把正在搜索的内容 加入
		}

		if(result.size() > 0) {
			StringBuilder sb = new StringBuilder();
			// Beyond MAX_SIZE the last entry is dropped: with 10 stored entries and a new text,
			// the list holds 11, the loop stops at index 9, and 10 entries are written.
			if (result.size() <= MAX_SIZE) {
				for (int i = 0; i < result.size(); i++) {
					sb.append(result.get(i) + ",.");
				}
			} else {
				for (int i = 0; i < result.size() - 1; i++) {
					sb.append(result.get(i) + ",.");
				}
			}

			// commit() writes synchronously on the calling thread.
			sp.edit().putString(SP_SEARCH_KEY, sb.toString()).commit();
		}

	}

	/**
	 * 按预约日期把结果分组
	 */
	private void ChangeList(List<JLSearchResultInfo> list){
		// Groups adjacent records that share DisplayYyrq. A new map with key 0 is started and
		// appended to listItems whenever the date differs from the previous record's date, and
		// later records of the same run take keys 1, 2 and so on. Dates A, A, B give {0:a1, 1:a2}
		// and {0:b1}. Only adjacent records are merged, so A, B, A gives three groups.
		String item = "";
		Map<Integer, JLSearchResultInfo> map = null;
		int j = 0;
		int k = 0;
		int m = 0;

		for (int i = 0; i < list.size(); i++){
			if(item.equals(list.get(i).DisplayYyrq)){
				j++;
				item = list.get(i).DisplayYyrq;
				map.put(j,list.get(i));
			}else{
				k++;
				item = list.get(i).DisplayYyrq;
				if (m < k){
					m = k;
					map = new HashMap<Integer,JLSearchResultInfo>();
					map.put(0,list.get(i));
					listItems.add(map);
					j = 0;
				}else{
					map = new HashMap<Integer,JLSearchResultInfo>();
					map.put(j,list.get(i));
				}
				map.put(j,list.get(i));
			}
		}
	}

	/**
	 * 按场内编号查询预约信息
	 */
	private void getSearchList() {

		// Each early exit dismisses progressDialog, because notifyStartSearching opened it before
		// calling here and otherwise only qurry's callbacks close it.
		String loginJson = mSharedPreferences.getString(
				AppPublicData.getSharedPreferences_Login_Data(), "");
		if (TextUtils.isEmpty(loginJson)) {
			progressDialog.dismiss();
			Toast.makeText(getApplicationContext(),"请先登录", Toast.LENGTH_LONG).show();
			return;
		}
		LoginEntity login = JsonToEntity.getLogin(loginJson);
		if (login == null) {
			progressDialog.dismiss();
			Toast.makeText(getApplicationContext(),"请重新登录！", Toast.LENGTH_LONG).show();
			return;
		}

		if (!TextUtils.isEmpty(login.getEmpId())) {

			try{
				empid=login.getEmpId();
				// apiurl is turned into a map and its bookingcarapi entry becomes the base URL.
				// This URL and empid must both be non-empty even when qurry later uses the other
				// host. Any exception here is reported as a re-login prompt.
				url=BitmapUtils.spitUrl2Map(login.getApiurl()).get("bookingcarapi");
				if(!TextUtils.isEmpty(empid)&&!TextUtils.isEmpty(url)){
					qurry();
				}else{
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(),"请重新登录！", Toast.LENGTH_LONG).show();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e("loge", "getSearchList: "+e.toString() );
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(),"请重新登录！", Toast.LENGTH_LONG).show();

			}
		} else {
			progressDialog.dismiss();
			Toast.makeText(getApplicationContext(),"请先绑定员工帐号", Toast.LENGTH_LONG).show();
		}

	}

	private void qurry() {
		Map<String, String> params;
		String quryUrl;
		// When the preference ISNEWPAGE_AES_third equals "1", the request goes to the
		// XCBPreference host and each business parameter is encrypted with encryptAES3. Otherwise
		// the same values go in plain text to the bookingcarapi URL.
		if (TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"), "1")) {
			quryUrl = XCBPreference.getJiaXiaoHttps() + "/qd/getJlYyCDinfo";
		} else {
			quryUrl = url + "/qd/getJlYyCDinfo";
		}
		params = new HashMap<>();
		if (TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"), "1")) {
			params.put("empid", TrainCarUtils.encryptAES3(empid));
			// pagesize 130 and pageindex 1 are fixed, so each search requests a single page.
			params.put("pagesize",TrainCarUtils.encryptAES3("130"));
			params.put("pageindex",TrainCarUtils.encryptAES3("1"));
			params.put("cnbh",TrainCarUtils.encryptAES3(searchContent));
			params.put("os",TrainCarUtils.encryptAES3("an"));
			params.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
			params.put("ts", System.currentTimeMillis() + "");
			// The sign is computed over every parameter put so far, including v and ts, and is
			// then added itself. Any parameter that must be covered has to be put before this
			// line.
			String post_sign = SignUtil.getSHA(params);
			params.put("sign", post_sign);
		} else {
			params.put("empid",empid);
			params.put("pagesize","130");
			params.put("pageindex","1");
			params.put("cnbh",searchContent);
			params.put("os","an");
		}
		OkHttpUtils.get().url(quryUrl).params(params).build()
				.execute(new Callback<String>() {
					@Override
					public String parseNetworkResponse(Response response, int id) throws Exception {
						return response.body().string();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						Log.d("ErrorRequest", "onError: " + e.getMessage());
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Exceptions whose class name contains NetworkException get a generic
						// network message; any other exception shows its own text.
						if (e != null && e.getClass().toString().contains("NetworkException")) {
							Toast.makeText(CoachQueryActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(CoachQueryActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onResponse(String response, int id) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						String code = "";
						String message = "";
						String data = "";
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// getString() throws if a key is missing. The catch below then
								// shows a parse error toast.
								code = jsonObject.getString("code");
								message = jsonObject.getString("message");
								data = jsonObject.getString("data");
								// A code of "0" means success; any other code shows the server's
								// message.
								if (code.equals("0")) {
									listResultInfo = JSON.parseArray(data, JLSearchResultInfo.class);
									if (listResultInfo != null && listResultInfo.size() > 0) {
										// ChangeList appends to listItems, which
										// notifyStartSearching emptied for this search.
										ChangeList(listResultInfo);
										if (listItems.size() > 0) {
											lvResult.setVisibility(View.VISIBLE);
											mAutoListView.setVisibility(View.GONE);
											resultAdapter.setListDatas(listItems);
											resultAdapter.notifyDataSetChanged();
											// History is saved only when result groups are shown,
											// and the suggestion adapter then reloads it.
											saveSearchHistory();
											mSearchAutoAdapter.initSearchHistory();
										} else {
											// A blank message, or the text "null" in any letter
											// case, is replaced by 该场内编号不存在.
											if (TextUtils.isEmpty(message) || TextUtils.equals("null", message.toLowerCase())) {
												message = "该场内编号不存在";
											}
											Toast.makeText(CoachQueryActivity.this, message, Toast.LENGTH_SHORT).show();
										}
									} else {
										if (TextUtils.isEmpty(message) || TextUtils.equals("null", message.toLowerCase())) {
											message = "该场内编号不存在";
										}
										Toast.makeText(CoachQueryActivity.this, message, Toast.LENGTH_SHORT).show();
									}
								} else {
									PromtTools.showToast(CoachQueryActivity.this, message);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(CoachQueryActivity.this, "解析json数据出错！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(CoachQueryActivity.this, "解析json数据出错！", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
