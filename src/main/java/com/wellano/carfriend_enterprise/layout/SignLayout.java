/*
 * Presents a driver's training bookings in two tabs chosen by a radio group: a plain list of
 * bookings to sign for and a paged, pull-to-refresh list of sign records. Both lists are filled
 * from the booking server on the shared async tasker, and toSignList converts the answers into
 * SignEntity rows for SignListAdapter. The booking list is cached in qdEntity and refetched only
 * when the cache has no rows or when shuaxin is called. The record list adds each page to xlist
 * and advances pageindex after each non-empty page. Tapping a booking pushes a SignButtonLayout
 * for it, which calls back into shuaxin after issuing a QR code.
 */
package com.wellano.carfriend_enterprise.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.adapter.SignListAdapter;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AsyncTasker;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.OMG;
import com.wellano.carfriend_enterprise.entity.HeadStat;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.SignEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.list.XListView;
import com.wellano.carfriend_enterprise.utils.LocationUtils;
import com.wellano.carfriend_enterprise.utils.MyUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignLayout extends RelativeLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private static final String TAG = SignLayout.class.getName();

	private View view;
	private RadioGroup radioGroup; // 单选按钮组
	private ListView mListview;// 预约签到
	private XListView mxListView; // 签到查询
	/**
	 * list and listAdapter back the booking tab; xlist and xlistAdapter back the record tab. xlist
	 * is created once and only grows or is cleared, while list is replaced on fetches.
	 */
	private SignListAdapter listAdapter, xlistAdapter;
	private List<SignEntity> list, xlist;

	private MainLayout mainLayout;

	private SharedPreferences mSharedPreferences = null;

	// 预约签到
	private SignEntity.DataBean qdEntity = null;
	// 签到查询
	private SignEntity.DataBean qtEntity = null;

	/**
	 * Next page of records to request, starting at 1. onRefresh resets it, and it rises only after
	 * a page that returned rows.
	 */
	private int pageindex = 1;

	private LocationUtils locationUtils;
	// 对话框
	private ProgressDialog progressDialog;

	public SignLayout(Context context, MainLayout mainLayout) {
		super(context);
		this.mainLayout = mainLayout;

		mSharedPreferences = AppUtils.getSharedPreferences();

		locationUtils = OMG.getLocationUtils();// 获取LocationUtils并开始定位
		locationUtils.start();

		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(getContext()); // 统计时长

		view = LayoutInflater.from(getContext()).inflate(R.layout.sign, null);

		this.addView(view, AppUtils.getMylpff());

		radioGroup = (RadioGroup) view.findViewById(R.id.who_group);
		radioGroup.setVisibility(View.VISIBLE); // hidden in the layout it shares with SignActivity

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 根据选中的按钮切换列表
						if (checkedId == R.id.sign_RadioButton1) {
							SetYuyueData();
						} else if (checkedId == R.id.sign_RadioButton2) {
							SetChaxunData();
						}
					}
				});

		mxListView = (XListView) view.findViewById(R.id.sign_xlistView);
		mListview = (ListView) view.findViewById(R.id.sign_listView);

		// 设置是否允许加载更多
		mxListView.setPullLoadEnable(true);
		// 这一步必不可少，否则不会有加载更多
		mxListView.setXListViewListener(this);
		// xlist must exist before the first record fetch, since runnerQT appends to it and
		// SetChaxunData builds an adapter over it.
		xlist = new ArrayList<SignEntity>();

		SetYuyueData(); // 默认第一次进入时显示预约列表

	}

	// 更新刷新时间方法
	private void onLoad() {
		// Called after every record fetch whatever the outcome, so the refresh and load-more
		// spinners are closed each time.
		mxListView.stopRefresh();
		mxListView.stopLoadMore();
		mxListView.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
	}

	// 预约签到方法
	private void SetYuyueData() {

		// A fresh list is assigned each time, so a new adapter does not share rows with an earlier
		// one.
		list = new ArrayList<SignEntity>();
		mListview.setVisibility(View.VISIBLE);
		mxListView.setVisibility(View.GONE);
		list.clear();
		mListview.setOnItemClickListener(this);

		if (OMG.getCookie() != null) {
			// Cached rows from an earlier fetch are shown directly. A fetch happens only when
			// nothing was cached or the cached answer had no rows.
			if (qdEntity != null
					&& toSignList(qdEntity).size() > 0) {

				list = toSignList(qdEntity);
				if (list != null && list.size() > 0) {
					listAdapter = new SignListAdapter(getContext(), list,
							mainLayout, this, locationUtils);
					mListview.setAdapter(listAdapter);
				}
			} else {
				progressDialog = ProgressDialog.show(getContext(), "",
						"正在加载...", true, true);

				LoginEntity entity = null;
				entity = AppUtils.getloginEntity(0);

				if (entity != null) {
					if (entity.getEmpId() != null && !"".equals(entity.getEmpId())) {
						// empid and url are stored in the fields that runner reads, so they must
						// be set here before runner executes. shuaxin later reuses whatever values
						// were stored last.
						empid = entity.getEmpId();

						Map<String, String> map = new HashMap<String, String>();

						// If the API URL cannot be split, the empty map makes url null and the
						// request is skipped with a re-login toast.
						try {
							map = MyUtils.spitUrl2Map(entity.getApiurl());
						} catch (Exception e) {
							e.printStackTrace();
						}

						url = map.get("bookingcarapi");

						if (!"".equals(empid) && url != null && !"".equals(url)) {
							AppUtils.getAsyncTasker().execute(runner);
						} else {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							Toast.makeText(getContext(), "请重新登录", 1).show();
						}

					} else {
						Toast.makeText(getContext(), "请先绑定员工帐号", 1).show();
					}
				}
			}
		} else {
			Toast.makeText(getContext(), "正在与驾校建立连接，请稍后再试！", 1).show();
			OMG.jiaxiaoLogin("", mainLayout);
		}
	}

	// 签到查询方法
	private void SetChaxunData() {

		mListview.setVisibility(View.GONE);
		mxListView.setVisibility(View.VISIBLE);

		// A new adapter over the same xlist is set on every switch, so pages loaded earlier
		// reappear without a fetch. A fetch starts only when xlist is empty.
		xlistAdapter = new SignListAdapter(getContext(), xlist, mainLayout,
				this, locationUtils);
		mxListView.setAdapter(xlistAdapter);

		if (OMG.getCookie() != null) {
			if (xlist != null && xlist.size() > 0) {
				xlistAdapter.notifyDataSetChanged();
			} else {
				progressDialog = ProgressDialog.show(getContext(), "",
						"正在加载...", true, true);
				AppUtils.getAsyncTasker().execute(runnerQT);
			}
		} else {
			Toast.makeText(getContext(), "正在与驾校建立连接，请稍后再试！", 1).show();
			OMG.jiaxiaoLogin("", mainLayout);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only taps on the booking list open a page; taps from any other list fall through the
		// switch.
		switch (parent.getId()) {
		case R.id.sign_listView:

			HeadStat headStat = new HeadStat("训练签到", 0, "返回", null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Going back from the button page stops the location updates that
							// SignButtonLayout started.
							LocationUtils locationUtils = OMG
									.getLocationUtils();
							locationUtils.stop();
							mainLayout.showPrevious();
						}
					}, null);

			// The row's lesson type and booking number are passed on, together with this layout,
			// so that a successful QR request can refresh the list.
			mainLayout.showNext(
					new SignButtonLayout(getContext(), mainLayout, list.get(
							position).getYykm(), list.get(position).getXybh(),
							this), headStat);

			break;
		}
	}

	/**
	 * These are filled by SetYuyueData and read by runner's background step.
	 */
	String empid = "";
	String url = "";

	private AsyncTasker.Runner runner = new AsyncTasker.Runner() {

		@Override
		protected Object onRun(Object... params) throws Exception {

			// jgid is read from the login entity again on the background thread. The "0" here and
			// the "1" in runnerQT are the flag values that differ between the two list requests.
			return OMG.getHttpsMethods().getJlYyWxinfo(empid, AppUtils.getloginEntity(0).getJgid(),
					"0", url + "/qd/");
		}

		@Override
		protected void onFinish(Exception e, Object result, Object... params) {

			// 弹出对话框消失
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The current rows are cleared before parsing, so any failure leaves the booking tab
			// empty instead of showing stale rows.
			list.clear();

			if (e == null && result != null) {
				qdEntity = JsonToEntity.getJlYyWxinfoEntityList(result
						.toString());

				if (qdEntity != null) {
					if ("0".equals(qdEntity.getCode())) {
						list = toSignList(qdEntity);

						if (list == null) {
							list = new ArrayList<SignEntity>();
						}
					} else {
						Toast.makeText(getContext(), qdEntity.getMessage(), 0)
								.show();
					}
				} else {
					Toast.makeText(getContext(), "解析数据失败", 0).show();
				}
			} else if (e != null
					&& e.getClass().toString().contains("NetworkException")) {
				Toast.makeText(getContext(), "网络异常，请检查网络！", 0).show();
			} else {
				Toast.makeText(getContext(), "获取数据失败", 0).show();
			}

			// The adapter is rebuilt in every outcome, because list may have been replaced by
			// toSignList.
			listAdapter = new SignListAdapter(getContext(), list, mainLayout,
					SignLayout.this, locationUtils);
			mListview.setAdapter(listAdapter);
		}

	};

	private AsyncTasker.Runner runnerQT = new AsyncTasker.Runner() {

		private LoginEntity entity;
		private String empid;
		private String url;
		String login_data;

		@Override
		protected Object onRun(Object... params) throws Exception {

			Object obj = null;

			login_data = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
			if (login_data != null && !"".equals(login_data)) {
				entity = JsonToEntity.getLogin(login_data.toString());
				if (entity.getEmpId() != null && !"".equals(entity.getEmpId())) {
					empid = entity.getEmpId();

					Map<String, String> map = MyUtils.spitUrl2Map(entity
							.getApiurl());
					url = map.get("bookingcarapi");

					if (!"".equals(empid) && url != null && !"".equals(url)) {
						obj = OMG.getHttpsMethods().getJlYyYxinfo(empid,
								entity.getJgid(), "1", pageindex, url + "/qd/");
					}
				} else {
					publishProgress("请先绑定员工帐号");
				}
			} else {
				publishProgress("请先登录");
			}

			return obj;
		}

		@Override
		protected void onProgress(Object... progress) {
			Toast.makeText(getContext(), (String) progress[0], 1).show();
		}

		@Override
		protected void onFinish(Exception e, Object result, Object... params) {

			// 弹出对话框消失
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (e == null && result != null) {
				qtEntity = JsonToEntity.getJlYyWxinfoEntityList(result
						.toString());

				if (qtEntity != null) {
					if ("0".equals(qtEntity.getCode())) {

						// New rows are added to the end of xlist. For example, after pages 1 and 2
						// of ten rows each, xlist holds twenty rows and pageindex is 3.
						List<SignEntity> slist = toSignList(qtEntity);

						if (slist != null) {
							for (int i = 0; i < slist.size(); i++) {
								xlist.add(slist.get(i));
							}

							xlistAdapter.notifyDataSetChanged();

							// An empty page leaves pageindex unchanged, so the next load-more asks
							// for the same page again.
							if (slist.size() > 0) {
								pageindex = pageindex + 1;
							}
						}

					} else {
						Toast.makeText(getContext(), qtEntity.getMessage(), 0)
								.show();
					}
				} else {
					Toast.makeText(getContext(), "解析数据失败", 0).show();
				}
			} else if (e != null
					&& e.getClass().toString()
							.contains("NetworkException")) {
				Toast.makeText(getContext(), "网络异常，请检查网络！", 0).show();
			} else {
				Toast.makeText(getContext(), "获取数据失败", 0).show();
			}

			onLoad();
		}
	};

	@Override
	public void onRefresh() {
		// Pages restart at 1, and the old rows are cleared and shown as empty before the new first
		// page arrives.
		pageindex = 1;
		xlist.clear();
		xlistAdapter.notifyDataSetChanged();
		AppUtils.getAsyncTasker().execute(runnerQT);
	}

	@Override
	public void onLoadMore() {
		// Requests the page in pageindex without clearing, so its rows are appended.
		AppUtils.getAsyncTasker().execute(runnerQT);
	}

	public void shuaxin() {
		// Re-runs the booking fetch with the empid and url stored by the last SetYuyueData. The
		// runner's onFinish then rebuilds the list and its adapter.
		AppUtils.getAsyncTasker().execute(runner);
	}

	/**
	 * The rows of a GetJlQdList answer (XLINFO) as rows of this page: date and week day, lesson
	 * type, car, student, the period's start and end ("08:00-10:00"), state and student number.
	 */
	private static List<SignEntity> toSignList(SignEntity.DataBean data) {
		List<SignEntity> rows = new ArrayList<SignEntity>();
		// A null answer or a missing XLINFO yields an empty list, not null.
		for (int i = 0; data != null && data.getXLINFO() != null && i < data.getXLINFO().size(); i++) {
			SignEntity.DataBean.XLINFOBean x = data.getXLINFO().get(i);
			// The period name is preferred over the raw period value when both are present.
			String period = x.getXNSDNAME() != null ? x.getXNSDNAME() : x.getXNSD();
			SignEntity row = new SignEntity();
			row.setDisplayYyrq(x.getXLRQ());
			try {
				// The date is parsed as yyyy-MM-dd and formatted as a full Chinese weekday name. A
				// missing or differently shaped date leaves the week empty.
				row.setDisplayWeek(new java.text.SimpleDateFormat("EEEE", java.util.Locale.CHINA)
						.format(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(x.getXLRQ())));
			} catch (Exception e) {
				row.setDisplayWeek("");
			}
			row.setYykm(x.getXLLXNAME());
			row.setCnbh(x.getCNBH());
			row.setXyxm(x.getXYXM());
			// For "08:00-10:00", begin is "08:00" and end is "10:00". A period without a dash
			// gives the whole text as begin and an empty end, and a null period gives empty
			// strings for both.
			row.setBeginTime(period == null ? "" : period.split("-")[0]);
			row.setEndTime(period == null || !period.contains("-") ? "" : period.substring(period.indexOf('-') + 1));
			row.setXlzt(String.valueOf(x.getXLSTATE()));
			row.setXybh(x.getXYBH());
			row.setJcsdList(java.util.Collections.singletonList(period == null ? "" : period));
			rows.add(row);
		}
		return rows;
	}

}
