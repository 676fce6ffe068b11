/*
 * Shows a feedback form made of a single-select grid of feedback types, a content box and a phone
 * field, and submits it through FeedBackPresenter. On start it renders any type list cached in
 * XCBPreference and then asks the presenter for a fresh one; both paths go through
 * receiveOpinionTypes. Submitting needs phone-state and location permissions first, then checks
 * network, selection, content and phone number in that order. The presenter reports back through
 * opinionResult, which closes the screen on code "0" and otherwise shows the message in a dialog.
 */
package com.wellano.carfriend_enterprise.mine.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.entity.FeedbackBean;
import com.wellano.carfriend_enterprise.mine.contract.FeedBackContract;
import com.wellano.carfriend_enterprise.mine.presenter.FeedBackPresenter;
import com.wellano.carfriend_enterprise.utils.GsonUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.Verify;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.carfriend_enterprise.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.EasyPermissions;

public class FeedbackActivity extends BaseActivity implements FeedBackContract.ViewInter,View.OnClickListener {
	private static final int PERMISSION_REQUEST_CODE = 1024;
	private String tag = "FeedbackActivity";
	/**
	 * 意见反馈内容
	 */
	private EditText feedback_conment;
	/**
	 * 反馈人电话
	 */
	private EditText feedback_phone;
	/**
	 * 意见反馈提交按钮
	 */
	private CardView cardview;

	private TextView sendFeedback;

	/**
	 * 意见反馈的布局文件
	 */
	private ScrollView scroll_evaluate;
	private View mRootView;
	/**
	 * 建议回显list界面
	 */
	private NoScrollGridView mGridView;
	/**
	 * gridview的适配器
	 */
	private MyGridViewAdapter mGridAdapter;
	/**
	 * 建议种类列表（意见反馈类型）
	 */
	public List<FeedbackBean> listJianyi = new ArrayList<FeedbackBean>();
	private FeedBackPresenter presenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		findViews();
		init();
	}

	/**
	 * mRootView and scroll_evaluate both refer to the same ScrollView; the back arrow and the card
	 * both route to onClick.
	 */
	protected void findViews() {
		mRootView = this.findViewById(R.id.scroll_evaluate);
		feedback_conment = (EditText) findViewById(R.id.edit_feekback_content);
		feedback_phone = (EditText) findViewById(R.id.edit_feedback_iphone);
		scroll_evaluate = (ScrollView) findViewById(R.id.scroll_evaluate);
		mGridView = (NoScrollGridView) findViewById(R.id.search_lv_tips);
		ImageView imageView=(ImageView)findViewById(R.id.title_back);
		imageView.setOnClickListener(FeedbackActivity.this);
		cardview=(CardView)findViewById(R.id.cardview);
		cardview.setOnClickListener(FeedbackActivity.this);
	}

	/**
	 * Must run after findViews because it uses the views found there; the adapter is created
	 * before any types arrive so that cached and fetched lists both go through setListDatas.
	 */
	protected void init(){
		presenter=new FeedBackPresenter(this);
		String title=getIntent().getStringExtra("title");
		mGridAdapter=new MyGridViewAdapter(listJianyi,this);
		mGridView.setAdapter(mGridAdapter);
		TextView titlecontent=(TextView)findViewById(R.id.title_content);
		if(title!=null){
			titlecontent.setText(title);
		}else{
			titlecontent.setText("意见反馈");
		}
		//显示缓存数据
		if(!TextUtils.isEmpty(XCBPreference.getString("SetFeedbackType"))){
			// Cached types render at once, so the grid is not empty while the request below is
			// pending; the later response replaces them and clears any selection.
			receiveOpinionTypes(XCBPreference.getString("SetFeedbackType"));
		}
		presenter.getOpinionTypes();

		feedback_conment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the keyboard's search action is consumed, by hiding the soft keyboard;
				// other actions return false so default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) feedback_conment
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(FeedbackActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}
				return false;
			}
		});
		/*意见反馈内容达到200字时提示*/
		feedback_conment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(feedback_conment.getText().toString().trim())){
					// The toast fires only when the length is exactly 200, so it shows once on
					// reaching that length rather than on every later keystroke; text made only of
					// spaces never triggers it.
					if(feedback_conment.getText().toString().length() == 200){
						PromtTools.showToast(FeedbackActivity.this, "字数已达上限~");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		scroll_evaluate.setVerticalScrollBarEnabled(false);
		scroll_evaluate.smoothScrollTo(0, 0);

			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.e("TAG", "onItemClick: ----触发了");
					// Taps toggle, so a second tap on the selected item deselects it and leaves no
					// choice.
					mGridAdapter.changeState(position);
				}

			});


	}

	/*提交意见*/
	private void submitOpinion(){
		// All three permissions are needed before any validation; if any is missing they are
		// requested, and onRequestPermissionsResult resumes the submission once all are granted.
		if(EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)) {
			if(!DeviceUtils.isNetWorkAvailable(FeedbackActivity.this)){
				PromtTools.showToast(this, "网络没有链接");
			}else if(mGridAdapter.getPosition()==-1){
				PromtTools.showToast(this, "请选择建议选项！");
			}else
			if(TextUtils.isEmpty(feedback_conment.getText().toString())){
				PromtTools.showToast(this, "请输入您的宝贵建议！");
			}else if(!isMobileNumber(feedback_phone.getText().toString().trim())){
				PromtTools.showToast(this, "请输入有效11位手机号");
			}else{
				PromtTools.showProgressDialog(this,"建议提交中...");
				// The phone is trimmed before sending, matching what was validated; listJianyi
				// always holds the adapter's current list, so the selected index maps to the same
				// item.
				presenter.submitOpinion(feedback_conment.getText().toString(),feedback_phone.getText().toString().trim(),listJianyi.get(mGridAdapter.getPosition()).getId());
			}
		}else{
			checkAndRequestPermission(FeedbackActivity.this);
		}

	}

	/*接受到返回的意见反馈类型*/
	@Override
	public void receiveOpinionTypes(String types) {
		// Assigning the parsed list to listJianyi keeps it identical to the adapter's data, so
		// indexes from getPosition stay valid; setListDatas drops any earlier selection.
		ArrayList<FeedbackBean> feedtypes= GsonUtils.fromOnlyJsonList(types,FeedbackBean.class);
		listJianyi=feedtypes;
		mGridAdapter.setListDatas(feedtypes);
	}

	@Override
	public void opinionResult(String code,String message) {
		// The presenter passes an empty code for parse and network failures, so those fall into
		// the dialog branch together with the error text.
		if(code.equals("0")){
			PromtTools.showToast(getApplicationContext(),"提交成功");
			finish();
		}else {
			new AlertDialog(FeedbackActivity.this)
					.builder()
					.setCancelable(false)
					.setTitle("提示")
					.setMsg(message)
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
		}
	}

	/**
	 * Single-select adapter: vector holds one flag per item, parallel to touSuList, and
	 * lastPosition remembers the last tapped index so its flag can be cleared.
	 */
	private static class MyGridViewAdapter extends BaseAdapter {
		List<FeedbackBean> touSuList; //投诉
		Context mContext;
		private Vector<Boolean> vector = new Vector<Boolean>();
		private int lastPosition = -1;

		/**
		 * Resets the flags and lastPosition so a new list never inherits the old selection, and
		 * sizes vector to the new list to keep indexes in range.
		 */
		public void setListDatas(List<FeedbackBean> datas){
			touSuList=datas;
			vector.clear();
			lastPosition = -1;
			for(int i=0;i<touSuList.size();i++){
				vector.add(false);
			}
			notifyDataSetChanged();
		}

		//初始化
		public MyGridViewAdapter(List<FeedbackBean> mtouSuList,Context context) {
			touSuList = mtouSuList;
			mContext = context;
			// Every flag starts false; with the empty list passed in from init, vector stays empty
			// until setListDatas.
			for(int i=0;i<mtouSuList.size();i++){
				vector.add(false);
			}
		}

		@Override
		public int getCount() {
			Log.e("TAG", "getView: -----" + (touSuList == null ? 0 : touSuList.size()));
			return touSuList == null ? 0 : touSuList.size();
		}

		@Override
		public Object getItem(int i) {
			return touSuList.get(i);
		}


		/**
		 * Example: tapping 2 sets flag 2 and lastPosition 2; tapping 5 clears 2 and sets 5;
		 * tapping 5 again flips it off, so getPosition returns -1 while lastPosition stays 5.
		 */
		public void changeState(int position) {
			// A negative position is treated as bad data and reported with a toast instead of
			// touching vector.
			if(position>=0){
				if(lastPosition!=-1&& lastPosition !=position){
					//单选--将上一个选中的置反
					vector.setElementAt(false,lastPosition);
				}
				//1、置反当前选中的
				//2、标记lastPosition
				vector.setElementAt(!vector.elementAt(position),position);
				lastPosition = position;
				//更新
				notifyDataSetChanged();
			}else{
				Toast.makeText(mContext, "服务器返回数据错误！", Toast.LENGTH_SHORT).show();
			}
		}


		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout._textview, null);
			TextView mTextView = (TextView) mLinearLayout.findViewById(R.id._textview);
			if (touSuList != null||touSuList.size()>0) {
				if(vector!=null){
					// Selected items use search_btn_selector_2 with white text, the others
					// search_btn_selector_1 with orange2 text.
					if (vector.elementAt(i)) {//判断是否选中
						mTextView.setBackground(mContext.getResources().getDrawable(R.drawable.search_btn_selector_2));
						mTextView.setTextColor(Color.WHITE);
					} else {
						mTextView.setTextColor(mContext.getResources().getColor(R.color.orange2));
						mTextView.setBackground(mContext.getResources().getDrawable(R.drawable.search_btn_selector_1));
					}
				}
				mTextView.setText(touSuList.get(i).getName());
			}
			return mLinearLayout;
		}

		/**
		 * Returns the first true flag's index, or -1 when none is set; changeState keeps at most
		 * one flag true.
		 */
		public int getPosition() {
			for(int i=0;i<vector.size();i++){
				if(vector.elementAt(i)){
					return i;
				}
			}
			return -1;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching stops responses that arrive after the screen closes from calling back into it.
		if(presenter!=null){
			presenter.onDetach();
		}
	}

	/*检查手机号*/
	public boolean isMobileNumber(String phonenum) {
		// The pattern comes from Verify.getRegular and must match the whole string, so a partial
		// match fails.
		String num = Verify.getRegular(FeedbackActivity.this);
		Pattern pattern = Pattern.compile(num);
		Matcher matcher = pattern.matcher(phonenum);
		return matcher.matches();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cardview) {
			submitOpinion();
		} else if (v.getId() == R.id.title_back) {
			finish();
		}
	}

	/*申请获取权限*/
	private static boolean checkAndRequestPermission(Activity mActivity) {
		List<String> permissions = new ArrayList<>();
		//判断哪些权限未授予
		if (mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (mActivity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}
		if (mActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		//若有权限没有被授予的
		if (permissions.size() > 0) {
			String[] PermissionSource = new String[permissions.size()];//将List转为数组
			permissions.toArray(PermissionSource);
			mActivity.requestPermissions(PermissionSource, PERMISSION_REQUEST_CODE);
			return false;
		}
		return true;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The submission is retried only when every requested permission was granted; any denial
		// leaves the form as it is.
		if (requestCode == PERMISSION_REQUEST_CODE) {
			if (hasAllPermissionsGranted(grantResults)) {
				//权限获取成功，对应实现
				submitOpinion();
			}
		}
	}

	/**
	 * 判断所有的权限是否已经全部通过
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		// An empty array counts as all granted; submitOpinion then checks the permissions again
		// itself.
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}
}
