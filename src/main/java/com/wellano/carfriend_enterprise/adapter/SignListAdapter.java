/*
 * Binds sign-in records to the sign_item layout and lets a row start a QR-code request for signing
 * in or out. Each row shows a date header and one line per entry of its time-slot list. It also
 * shows the record's number, name, and begin and end times, with a button whose presence and label
 * follow the record's status. A tap stores the sign type and the record's xybh in adapter fields,
 * opens a progress dialog and runs the shared runnerXL task. That task reads the cached location
 * and saved login, requests the QR code, and on success pushes a SignErWeiMaLayout onto the
 * MainLayout.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AsyncTasker;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.OMG;
import com.wellano.carfriend_enterprise.entity.CreateQrcode_xlEntity;
import com.wellano.carfriend_enterprise.entity.HeadStat;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.SignEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.layout.MainLayout;
import com.wellano.carfriend_enterprise.layout.SignErWeiMaLayout;
import com.wellano.carfriend_enterprise.layout.SignLayout;
import com.wellano.carfriend_enterprise.utils.LocationUtils;
import com.wellano.carfriend_enterprise.utils.MyUtils;

import java.util.List;

public class SignListAdapter extends BaseAdapter {
	private Context context;
	// 数据源
	private List<SignEntity> listItems;
	private MainLayout mainLayout;
	private SignLayout signLayout;
	/**
	 * 1 for sign-in, 2 for sign-out; runnerXL reads it when building the QR-code screen.
	 */
	private int type;
	/**
	 * Identifier of the tapped record, passed to the QR-code request; like type, it is one field
	 * shared by all rows.
	 */
	private String xybh;
	private ProgressDialog progressDialog;
	/**
	 * Copied from bdLocation in runnerXL just before the request and sent as strings.
	 */
	private double Longitude = 0; // 经度
	private double Latitude = 0; // 纬度
	private LocationUtils locationUtils;
	private SharedPreferences mSharedPreferences = AppUtils.getSharedPreferences();
	/**
	 * Cached location fix; it is null until LocationUtils has one, so it is re-read in the
	 * constructor, on each tap and in runnerXL.
	 */
	BDLocation bdLocation = null;

	public SignListAdapter(Context context, List<SignEntity> listItems,
			MainLayout mainLayout, SignLayout signLayout,
			LocationUtils locationUtils) {
		this.context = context;
		this.listItems = listItems;
		this.mainLayout = mainLayout;
		this.signLayout = signLayout;
		this.locationUtils = locationUtils;
		bdLocation = LocationUtils.getmCurLocation();
		// 如果还没取到位置
		if (bdLocation == null) {
			// 则再获取一次
			bdLocation = LocationUtils.getmCurLocation();
		}
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView hv = null;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.sign_item, null);

			hv = new HolderView();
			hv.allTime = (TextView) convertView
					.findViewById(R.id.sign_item_text_top);
			hv.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.myLinid);
			hv.No = (TextView) convertView.findViewById(R.id.text21);
			hv.name = (TextView) convertView.findViewById(R.id.text22);
			hv.qiandaoTime = (TextView) convertView.findViewById(R.id.text23);
			hv.qiantuiTime = (TextView) convertView.findViewById(R.id.text24);
			hv.button2 = (Button) convertView.findViewById(R.id.mybtn);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		// main
		hv.allTime.setText(listItems.get(position).getDisplayYyrq() + "("
				+ listItems.get(position).getDisplayWeek() + ")"
				+ listItems.get(position).getYykm());
		// Recycled rows still hold the previous record's slot lines, so the container is emptied
		// before adding one single-line, black, 18sp TextView per entry of getJcsdList; an empty
		// list leaves it blank.
		hv.linearLayout.removeAllViews();
		for (int i = 0; i < listItems.get(position).getJcsdList().size(); i++) {
			TextView temp = new TextView(context);
			temp.setTextColor(context.getResources().getColor(R.color.black));
			temp.setTextSize(18);
			// Each entry is cast to CharSequence, so a list element of any other type throws
			// ClassCastException here.
			temp.setText((CharSequence) listItems.get(position).getJcsdList().get(i));
			temp.setSingleLine();
			hv.linearLayout.addView(temp);
		}
		hv.No.setText(listItems.get(position).getCnbh());
		hv.No.setTextSize(18);
		hv.name.setText(listItems.get(position).getXyxm());
		hv.name.setTextSize(18);
		hv.qiandaoTime.setText(listItems.get(position).getBeginTime());
		hv.qiandaoTime.setTextSize(18);
		hv.qiantuiTime.setText(listItems.get(position).getEndTime());
		hv.qiantuiTime.setTextSize(18);
		// The status picks the button: null, "2" and "3" hide it, "0" shows 签到 and "1" shows 签退.
		if (listItems.get(position).getXlzt() == null) {
			hv.button2.setVisibility(View.GONE);
		} else {
			if ("0".equals(listItems.get(position).getXlzt())) {
				// 可以签到
				hv.button2.setVisibility(View.VISIBLE);
				hv.button2.setText("签到");
				hv.button2.setOnClickListener(new View.OnClickListener() {// 签到监听
							@Override
							public void onClick(View v) {
								// The cached fix may still be null, so it is fetched again before
								// the task needs it.
								if (bdLocation == null) {
									bdLocation = LocationUtils.getmCurLocation();
								}
								type = 1;// 签到
								xybh = listItems.get(position).getXybh();
								// The dialog is created before the task runs because onFinish
								// dismisses it without a null check; the last two arguments make
								// it indeterminate and cancelable.
								progressDialog = android.app.ProgressDialog.show(
										context, "", "获取二维码...", true, true);
								// The request needs a session cookie; without one the task is not
								// started and OMG.jiaxiaoLogin is called instead.
								if (OMG.getCookie() != null) {
									AppUtils.getAsyncTasker().execute(runnerXL);
								} else {
									OMG.jiaxiaoLogin("",mainLayout);
								}
							}
						});
			} else if ("1".equals(listItems.get(position).getXlzt())) {
				// 可以签退
				type = 2;// 签退
				xybh = listItems.get(position).getXybh();
				hv.button2.setVisibility(View.VISIBLE);
				hv.button2.setText("签退");
				hv.button2.setOnClickListener(new View.OnClickListener() {// 签退监听
							@Override
							public void onClick(View v) {
								if (bdLocation == null) {
									bdLocation = LocationUtils.getmCurLocation();
								}
								type = 2;// 签退
								xybh = listItems.get(position).getXybh();
								progressDialog = android.app.ProgressDialog.show(
										context, "", "获取二维码...", true, true);
								if (OMG.getCookie() != null) {
									AppUtils.getAsyncTasker().execute(runnerXL);
								} else {
									OMG.jiaxiaoLogin("",mainLayout);
								}
							}
						});
			} else if ("2".equals(listItems.get(position).getXlzt())) {
				// 此情况下不需要显示按钮"签到"
				hv.button2.setVisibility(View.GONE);
			} else if ("3".equals(listItems.get(position).getXlzt())) {
				// 此情况下不需要显示按钮"签到"
				hv.button2.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class HolderView {
		TextView allTime, No, name, qiandaoTime, qiantuiTime;
		LinearLayout linearLayout;
		Button button2;
	}

	/**
	 * 获取二维码线程
	 */
	private AsyncTasker.Runner runnerXL = new AsyncTasker.Runner() {
		// Checks location, saved login, employee id and API address in turn. The first one that is
		// missing is reported through publishProgress and the method returns null; otherwise it
		// returns the raw response of CreateQrcode_xl.
		@Override
		protected Object onRun(Object... arg0) throws Exception {
			String result = null;
			if (bdLocation == null) {
				bdLocation = LocationUtils.getmCurLocation();
				publishProgress("获取位置信息失败，请重新获取！");
			} else {				
				Longitude = bdLocation.getLongitude();
				Latitude = bdLocation.getLatitude();
				// Saved login JSON; an empty or missing value means no login is stored.
				String loginMsg = mSharedPreferences.getString(
						AppPublicData.getSharedPreferences_Login_Data(), "");
				if (loginMsg == null || "".equals(loginMsg)) {
					publishProgress("请先登录");
				} else {
					LoginEntity loginEntity = JsonToEntity.getLogin(loginMsg
							.toString());
					if (loginEntity.getEmpId() == null
							|| "".equals(loginEntity.getEmpId())) {
						publishProgress("请先绑定员工帐号");
					} else {
						String EmpId = loginEntity.getEmpId();// 员工编号
						// The API base is the bookingcarapi entry of the map built from the
						// login's apiurl, and the request goes to that base plus /qd/.
						String SZDD = MyUtils.spitUrl2Map(
								loginEntity.getApiurl()).get(
								"bookingcarapi");// 接口地址
						if (!"".equals(EmpId) && !"".equals(SZDD)) {
							// Coordinates are sent as decimal strings by concatenation, e.g.
							// 113.25 becomes "113.25".
							result = OMG.getHttpsMethods().CreateQrcode_xl(
									EmpId, xybh, Longitude + "", Latitude
											+ "", SZDD + "/qd/");
						}
					}
				}
			}
			return result;
		}

		@Override
		protected void onProgress(Object... progress) {
			// Shows the message passed to publishProgress; only the first argument is used, and it
			// must be a String.
			Toast.makeText(context, (String) progress[0], Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onFinish(Exception e, Object result, Object... arg2) {
			// The dialog is dismissed first, so every outcome, errors included, removes it.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A null result without an exception means onRun stopped at one of its checks, so the
			// user sees that check's toast followed by the generic failure toast below.
			if ((e == null) && (result != null)) {
				CreateQrcode_xlEntity entity = JsonToEntity
						.getCreateQrcode_xlEntity(result.toString());
				if (entity != null) {
					// Code "0" means success; any other code shows the server's message.
					if ("0".equals(entity.getCode())) {// 获取成功
						HeadStat headStatPop = new HeadStat("扫描二维码", 0, "返回",
								null, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The back button returns to the previous screen, stops
										// location updates and refreshes the sign list so the new
										// status shows.
										mainLayout.showPrevious();
										locationUtils.stop();
										signLayout.shuaxin();
									}
								}, null);
						// The new screen receives the QR data, the type set by the last tap and
						// signLayout.
						SignErWeiMaLayout signErWeiMaLayout = new SignErWeiMaLayout(
								context, mainLayout, entity.getData(), type,
								signLayout);
						mainLayout.showNext(signErWeiMaLayout, headStatPop);
					} else {// 失败
						Toast.makeText(context, entity.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast
							.makeText(context, "获取二维码失败", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Network failures are recognised by the exception's class name containing
				// NetworkException; any other exception gets the generic message.
				if (e != null
						&& e.getClass().toString().contains("NetworkException")) {
					Toast
							.makeText(context, "网络异常，请检查网络！",
									Toast.LENGTH_SHORT).show();
				} else {
					Toast
							.makeText(context, "获取二维码失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};
}
