/*
 * Lets the user pick a school from a pinyin-sorted list and hands the choice back over EventBus.
 * init fills the list from the JSON cached under "jiaxiaolist". When that cache is empty, it
 * starts getSchoolList instead, and a successful response replaces schools, refreshes the adapter
 * and becomes the new cache. The side bar jumps to a letter's first row, and each edit of the
 * search box runs filterData, which switches the adapter between schools and filterDateList. A row
 * click takes the school from whichever of those two lists is on screen, posts it and closes the
 * screen.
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

public class SelectSchoolActivity extends BaseActivity implements
		View.OnClickListener {
	private String tag = "SelectSchollActivity";
	private Context mContext;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SchoolSortAdapter adapter;
	private ClearEditText mClearEditText;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private List<SchoolInfo> SourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Starts empty so the adapter built in init has a list to show while the network load runs;
	 * each successful load replaces it rather than adding to it.
	 */
	private List<SchoolInfo> schools = new ArrayList<SchoolInfo>();
	private ProgressDialog mProgressDialog;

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
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		String schoollist = XCBPreference.getString("jiaxiaolist");
		// An empty cache goes to the network; otherwise the cached JSON is parsed at once and no
		// request is made, so a cached list is never refreshed from the server on this screen.
		if(schoollist==null||TextUtils.isEmpty(schoollist)){
            // The dialog is cancelable, and onResponse or onError dismisses it.
            mProgressDialog = ProgressDialog.show(mContext, "",
                    "获取驾校信息...", true, true);
            getSchoolList();
        }else{
            schools = JsonToEntity.getSchoolInfo(schoollist);
            // 根据a-z进行排序源数据
            Collections.sort(schools, pinyinComparator);
            adapter = new SchoolSortAdapter(this, schools,"0");
        }

		// Only the network branch leaves adapter null here; it gets the still-empty schools list,
		// which onResponse later fills through updateListView.
		if(adapter==null){
			adapter = new SchoolSortAdapter(this, schools,"0");
		}
			sortListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == R.id.RelativeLayoutBack) {
			this.finish();
		}
	}

	protected void setListener() {
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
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
				SchoolInfo schoolInfo;
				// Positions refer to the list the adapter shows: filterDateList after a non-empty
				// search, otherwise schools, since filterData empties filterDateList whenever the
				// search text is cleared.
				if(filterDateList.size()==0){
					 schoolInfo = schools.get(position);
				}else{
					schoolInfo = filterDateList.get(position);
				}
				// Subscribers for SchoolInfo receive the choice; no activity result is set.
				EventBus.getDefault().post(schoolInfo);
				finish();
			}
		});

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change to the text, so each keystroke rescans the whole schools
				// list.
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
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 为ListView填充数据
	 */
	List<SchoolInfo> filterDateList = new ArrayList<SchoolInfo>();

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		// An empty query restores the full sorted list and leaves filterDateList empty, which the
		// item click handler relies on to pick its source list.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList.clear();
			Collections.sort(filterDateList, pinyinComparator);
			adapter.updateListView(schools);
		} else {
			filterDateList.clear();
			for (SchoolInfo sortModel : schools) {
				String name = sortModel.getTitle();
				String py = sortModel.getPinyin();
				// A school matches when its title contains the query anywhere, or when the
				// spelling CharacterParser produces for the title starts with it; typing 东 keeps
				// every title containing that character, wherever it appears.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}

			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator);
			adapter.updateListView(filterDateList);
		}
	}

	/**
	 * 获得驾校列表
	 */
	private void getSchoolList() {

		// Posts an empty parameter map to the school-list endpoint; parseNetworkResponse hands the
		// raw body string to onResponse, and failures go to onError.
		String urlStr = AppPublicData.getHostPort() + AppPublicData.getSCHOOL()
				+ "GetSchoolList";

		HashMap<String, String> params = new HashMap<String, String>();

		OkHttpUtils.post().url(urlStr).params(params)
				.build().execute(new Callback<String>() {
					@Override
					public String parseNetworkResponse(Response response,int id) throws Exception {
						String result = response.body().string();
						return result;
					}

					@Override
					public void onError(Call call, Exception e,int id) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						Log.d("ErrorRequest", "onError: " + e.getMessage());
						// The exception's class name picks the message: a class whose name
						// contains NetworkException gets a fixed network warning, and anything
						// else shows its own toString.
						if(e!=null&&e.getClass().toString().contains("NetworkException")){
							Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT)
									.show();

						}else{
							Toast.makeText(mBaseActivity,e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onResponse(String response, int id) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						if(!TextUtils.isEmpty(response)){
							try {
								JSONObject jsonObject = new JSONObject(response);
								// A missing "code" or "message" throws JSONException. That is
								// printed and toasted, and the list stays as it was.
								String code = jsonObject.getString("code");
								String message = jsonObject.getString("message");
								// Only code "0" counts as success; the raw response is cached
								// before parsing so the next visit skips the request, while any
								// other code shows the server's message and leaves the current
								// list in place.
								if("0".equals(code)){
									XCBPreference.setString("jiaxiaolist", response);
									schools = JsonToEntity.getSchoolInfo(response);
									// 根据a-z进行排序源数据
									Collections.sort(schools, pinyinComparator);
									adapter.updateListView(schools);
								}else{
									Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mContext, "获取数据异常", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(mContext, "获取数据异常", Toast.LENGTH_SHORT).show();

						}

					}
				});

	}
}
