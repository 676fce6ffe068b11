/*
 * Lets the user pick a driving school from a list sorted by pinyin, then posts the chosen
 * SchoolInfo on the default EventBus and closes. The list is read from the preference cache under
 * GetJxSimplifyList when present; otherwise it comes from a server call whose data is stored there
 * for next time. Typing in the search field narrows the list into filterDateList, and the side bar
 * jumps to the first school under a letter. Item clicks index filterDateList when it has entries
 * and schools otherwise, so both lists must match what the adapter currently shows.
 */
package com.wellano.carfriend_enterprise;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.entity.SchoolInfo;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.view.sortlistview.CharacterParser;
import com.wellano.carfriend_enterprise.view.sortlistview.ClearEditText;
import com.wellano.carfriend_enterprise.view.sortlistview.PinyinComparator;
import com.wellano.carfriend_enterprise.view.sortlistview.SchoolSortAdapter;
import com.wellano.carfriend_enterprise.view.sortlistview.SideBar;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectEnrollSchoolActivity extends BaseActivity implements View.OnClickListener{

	private String 					tag = "SelectSchollActivity";

	private SideBar 				sideBar;
	private ListView 				sortListView;
	private TextView 				dialog;
	private ClearEditText 			mClearEditText;
	private SchoolSortAdapter 		adapter;
	private CharacterParser 		characterParser;
	/**
	 * Holds the full sorted list; it is replaced by a new list when the server reply arrives.
	 */
	private List<SchoolInfo> 		schools = new ArrayList<SchoolInfo>();
	private Context 				mContext;

	private PinyinComparator 		pinyinComparator;
	private List<SchoolInfo> 		SourceDateList;
	/**
	 * Holds the filter results; an empty list means no filter is active, and the item click relies
	 * on this to choose which list to index.
	 */
	List<SchoolInfo> 				filterDateList = new ArrayList<SchoolInfo>();
	private ProgressDialog 			mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_select_layout);
		updateTitle();
		init();
		setListener();
	}

	public void updateTitle() {
		titleBarOnlyBack();
		titleBar.setBackName("选择驾校");
		titleBar.setShowNext(false);
		titleBar.updateTitleShow();
	}

	private void init() {
		mContext = this;
		characterParser = CharacterParser.getInstance();
		
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		sideBar.setTextView(dialog);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);

		// use the cached school list if present, otherwise load it from the server
		String jxsimplifylist = XCBPreference.getString("GetJxSimplifyList");
		// A null or empty cached string counts as no cache.
		if (jxsimplifylist == null || TextUtils.isEmpty(jxsimplifylist)){
			mProgressDialog = ProgressDialog.show(mContext, "", "获取驾校信息...", true, true);
			getJXList();
		}else {
			schools = JsonToEntity.getEnrolSchoolInfo(jxsimplifylist);
			Collections.sort(schools, pinyinComparator);
			adapter = new SchoolSortAdapter(SelectEnrollSchoolActivity.this, schools, "1");
		}

		// When fetching, the adapter starts on the empty list so the ListView has an adapter at
		// once; getJXList later fills it through updateListView.
		if (adapter == null){
			adapter = new SchoolSortAdapter(SelectEnrollSchoolActivity.this, schools, "1");
		}

		sortListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.RelativeLayoutBack) {
			finish();
		} 
	}
	
	protected void setListener() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection returns -1 when no school falls under the touched letter;
				// the list then stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				SchoolInfo selectedSchool = null;
				if(filterDateList.size() == 0){
					selectedSchool = schools.get(position);
				}else{
					selectedSchool = filterDateList.get(position);
				}
				EventBus.getDefault().post(selectedSchool);
				
				finish();
			}
		});

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports page resume to the analytics agent, paired with the report in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * A school matches when its name contains the text or its pinyin starts with it; for example,
	 * text "ab" keeps a school whose pinyin begins with "ab". Empty text clears the results and
	 * shows the full list again.
	 */
	private void filterData(String filterStr) {
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList.clear();
			Collections.sort(filterDateList, pinyinComparator);
			adapter.updateListView(schools);
		} else {
			filterDateList.clear();
			for (SchoolInfo sa : schools) {
				String name = sa.getNAME();
				String pinyin = sa.getPinyin();
				if (name.indexOf(filterStr) != -1 || pinyin.startsWith(filterStr)) {
					filterDateList.add(sa);
				}
			}
			Collections.sort(filterDateList, pinyinComparator);
			adapter.updateListView(filterDateList);
		}
	}

	/**
	 * Posts with no parameters. The reply is JSON with code, message and data, and getString
	 * throws JSONException when any of the three is missing, which leads to the catch toast.
	 */
	private void getJXList() {
		String httpUrl = AppPublicData.httpxcbUrl + "/BaoMingApi/jxinfo/GetJxSimplifyList";

		HashMap<String, String> params = new HashMap<String, String>(1);
		OkHttpUtils.post().url(httpUrl).params(params).build().execute(new Callback<String>() {

			@Override
			public String parseNetworkResponse(Response response, int id) throws Exception{
				return response.body().string();
			}

			@Override
			public void onError(Call call, Exception e, int i) {
				Log.d("ErrorRequest", "onError: "+e.getMessage());
				if (mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				if (e != null && e.getClass().toString().contains("NetworkException")) {
					Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onResponse(String response, int i) {

				if (mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}

				if (!TextUtils.isEmpty(response)){
					try {
						JSONObject jb = new JSONObject(response);

						String code = jb.getString("code");
						String msg = jb.getString("message");
						String data = jb.getString("data");

						if ("0".equals(code)){
							// Stores the raw data string so the next opening of this screen skips
							// the request.
							XCBPreference.setString("GetJxSimplifyList", data);
							schools = JsonToEntity.getEnrolSchoolInfo(data);
							Collections.sort(schools, pinyinComparator);
							adapter.updateListView(schools);
						}else {
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, "获取数据异常", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(mContext, "获取数据异常", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
}
