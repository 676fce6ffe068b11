/*
 * Shows a paged list of evaluations for the logged-in employee in an XListView with
 * pull-to-refresh and load-more. getData checks login state and derives empid and the API base url
 * from the stored login. It then runs runner, which requests page pageIndex and appends the rows
 * to simpleItems, the list backing simpleAdapter. pageIndex advances only when a page loads with
 * code "0"; onRefresh clears the rows and resets it to 1. Every outcome calls onLoad to stop the
 * list's indicators and dismisses the dialog if it is showing.
 */
package com.wellano.carfriend_enterprise.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AsyncTasker;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.OMG;
import com.wellano.carfriend_enterprise.entity.JlYyYxinfoListEntity;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.list.XListView;
import com.wellano.carfriend_enterprise.utils.ExperimentalUtils;
import com.wellano.carfriend_enterprise.utils.MyUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class EvaluateLayout extends RelativeLayout implements View.OnClickListener,XListView.IXListViewListener{
	private static final String TAG =EvaluateLayout.class.getName();
	private View view;
	private XListView mListView;
	private SimpleAdapter simpleAdapter;
	private SharedPreferences mSharedPreferences = null;
	/**
	 * Backing list owned by simpleAdapter; runner appends to it and onRefresh clears it, each
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> simpleItems = new ArrayList<HashMap<String, Object>>();
	private ProgressDialog progressDialog;
	/**
	 * Next page to request; starts at 1 and rises by one after each successful load.
	 */
	private int pageIndex=1;
	/**
	 * empid and url are set by getData before runner executes, and runner's onRun reads them.
	 */
	String empid = "";
	String url = "";
	
	@SuppressWarnings("deprecation")
	public EvaluateLayout(Context context,MainLayout mainLayout) {
		super(context);
		this.mainLayout=mainLayout;
        mSharedPreferences = AppUtils.getSharedPreferences();
        MobclickAgent.onPageStart(TAG);  	//统计页面
	    MobclickAgent.onResume(getContext());          //统计时长
        
		view = LayoutInflater.from(getContext()).inflate(R.layout.evaluate, null);
		addView(view, AppUtils.getMylpff());
		
		mListView = (XListView) findViewById(R.id.ev_xlistView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// Keys map to view ids by position: "name" to R.id.name, "Content" to R.id.Content,
		// "Score" to R.id.Score, "Pjsj" to R.id.Pjsj; runner must put exactly these keys.
		simpleAdapter = new SimpleAdapter(getContext(), simpleItems, R.layout.evaluate_item, new String[]{"name","Content","Score","Pjsj"}, new int[]{R.id.name,R.id.Content,R.id.Score,R.id.Pjsj});
		mListView.setAdapter(simpleAdapter);
        progressDialog = ProgressDialog.show(getContext(), "", "正在加载...", true, true);
        getData();
	}

	private MainLayout mainLayout;
	@Override
	public void onClick(View v) {
	}
	/**
	 * Stops both the refresh and load-more indicators, whichever is active, so it can follow any
	 * kind of load.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Old rows are dropped and the list redrawn before the reload, so page 1 is not appended
		// after stale rows.
		simpleItems.clear();
		simpleAdapter.notifyDataSetChanged();
		pageIndex=1;
		getData();
	}
	@Override
	public void onLoadMore() {
		// Requests the current pageIndex; after a failed load it has not advanced, so the same
		// page is asked for again.
		getData();
	}
	private AsyncTasker.Runner runner = new AsyncTasker.Runner() {
		protected Object onRun(Object... params) throws Exception {
		
			// The page number goes as a string, and "/qd/" is appended to the base url taken from
			// the login data.
			return OMG.getHttpsMethods().getCommentlist("1", "10", pageIndex+"", empid, "", url+"/qd/");
		}

		protected void onFinish(Exception e, Object ret, Object... params) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(e==null && ret!=null){
				JlYyYxinfoListEntity entity = JsonToEntity.getCommentlist(ret.toString());
				if (entity!=null) {
					if("0".equals(entity.getCode())){
						// After the first successful load pageIndex becomes 2, so the next
						// onLoadMore asks for page 2.
						pageIndex++;
						// Rows are appended, never replaced, so pages accumulate until onRefresh
						// clears them.
						for(int i=0;i<entity.getEntities().size();i++){
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("name", entity.getEntities().get(i).getEmpName());
							map.put("Pjsj", entity.getEntities().get(i).getPjsj());
							map.put("Content", entity.getEntities().get(i).getContent());
							map.put("Score", entity.getEntities().get(i).getScore());
							simpleItems.add(map);
						}
					}else {
						Toast.makeText(getContext(), entity.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

			} else if (e!=null && e.getClass().toString().contains("NetworkException")){
				Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getContext(), "获取评价失败", Toast.LENGTH_SHORT).show();
			}
			// Runs after every branch above, so the list is redrawn and its indicators stopped
			// even on errors.
			simpleAdapter.notifyDataSetChanged();
			onLoad();
		}
	};
	  
	private void getData(){
		  // Only 0 continues to a request; 1 hands off to OMG.jiaxiaoLogin, 2 asks for a school
		  // binding, and any other value asks for login.
		  int islogin = ExperimentalUtils.isLogin();
		  if(islogin==0){
			  String login_data = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
				if(login_data!=null && !"".equals(login_data)){
					LoginEntity entity = JsonToEntity.getLogin(login_data.toString());
					if (entity.getEmpId()!=null && !"".equals(entity.getEmpId())) {
						empid = entity.getEmpId();
						HashMap<String, String> map = new HashMap<String, String>();
						try {
							// If parsing throws, the empty map stays, url becomes null, and the
							// failure branch below runs.
							map = MyUtils.spitUrl2Map(entity.getApiurl());
						} catch (Exception e) {
							e.printStackTrace();
						}
						url = map.get("bookingcarapi");
						// All three values must be present to request; otherwise indicators stop,
						// the dialog closes and a re-login message shows.
						if(!"".equals(empid)&&url!=null&&!"".equals(url)){
							AppUtils.getAsyncTasker().execute(runner);
						}else{
							onLoad();
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// Duration 1 equals Toast.LENGTH_LONG, as in the other messages here.
							Toast.makeText(getContext(), "获取数据失败，请重新登录！", 1).show();			
						}
					}else{
						onLoad();
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(getContext(), "请先绑定员工帐号", 1).show();		
					}
				}else{
					onLoad();
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(getContext(), "请先登录", 1).show();		
				}
		  }else if (islogin == 1) {
			// Each non-request branch stops the list indicators and closes the dialog first, so
			// the page never stays in a loading state.
			onLoad();
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			OMG.jiaxiaoLogin("", mainLayout);
		} else if (islogin == 2) {
			onLoad();
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Toast.makeText(getContext(), "请先绑定驾校！然后刷新数据！", 1).show();
		}else {
			onLoad();
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Toast.makeText(getContext(), "请先登录帐号！然后刷新数据！", 1).show();
		}
	  }
}
