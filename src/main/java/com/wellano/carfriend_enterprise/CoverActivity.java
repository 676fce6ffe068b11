/*
 * Runs a screen where the logged-in user looks up a cnbh for today and submits the chosen time
 * periods for it. Login data read from shared preferences supplies xm, xkh and the base URL. A
 * search starts from the keyboard action, the search button or a tapped history chip, and sends a
 * GET to /emp/GetTbInfo. Its rows fill mPeriods, shown by RepSearchAdapter, and each row's on/off
 * state is kept in status. The adapter's submit callback sends the selected XNSDID values to
 * /emp/UpdateTbInfo. Past searches are stored in the "cover_history" preference as one ",."-joined
 * string and shown in the grid.
 */
package com.wellano.carfriend_enterprise;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.adapter.RepSearchAdapter;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.CoverPeriodEntity;
import com.wellano.carfriend_enterprise.entity.EmpDateInfoEntity;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.AbsListViewUtil;
import com.wellano.carfriend_enterprise.utils.BitmapUtils;
import com.wellano.carfriend_enterprise.utils.GsonUtils;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.carfriend_enterprise.view.NoScrollGridView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.builder.GetBuilder;
import com.wellano.okhttp.callback.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverActivity extends BaseActivity implements
    View.OnClickListener {

  private TextView mNameTv,mDateTv,mNextTv,mCnbhTv,mJlbhTv,mRenameTv,mSearchTv,mNoDataTv;
  private EditText mSearchEt;
  private NoScrollGridView mGridView;
  private ListView mListView;

  private SharedPreferences mSharedPreferences;

  private ProgressDialog progressDialog;
  private String xm;
  private String xkh;
  private String dateTime;
  private String mCoverCnbh = "";

  private ArrayList<String> historyItems = new ArrayList<>();
  private MyGridViewAdapter mGridAdapter;
  private RepSearchAdapter mSearchAdapter;
  private List<EmpDateInfoEntity> mEmpDates = new ArrayList<>();
  private List<CoverPeriodEntity> mPeriods = new ArrayList<>();

  /**
   * One flag per period row, 1 meaning selected. Grows when a lookup returns more than 12 periods.
   * Every flag is set back to 1 on each lookup response.
   */
  private int[] status = {1,1,1,1,1,1,1,1,1,1,1,1};

  String TAG="xxxx";
  String empid="";
  String baseUrl="";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The order matters: login fields must be read before updateUi shows xm, views must be bound
    // before updateUi and setListerner use them, and updateUi creates mSearchAdapter before
    // setListerner attaches its listener.
    super.onCreate(savedInstanceState);
    mSharedPreferences = AppUtils.getSharedPreferences();
    setContentView(R.layout.activity_replace);
    initRequireParams();
    updateTitileBar();
    initView();
    updateUi();
    setListerner();
  }

  private void initView() {
    mNameTv = (TextView)findViewById(R.id.replace_name_tv);
    mDateTv = (TextView)findViewById(R.id.replace_date_tv);
    mNextTv = (TextView)findViewById(R.id.replace_nextday_tv);
    mCnbhTv = (TextView)findViewById(R.id.replace_cnbh_tv);
    mJlbhTv = (TextView)findViewById(R.id.replace_jlbh_tv);
    mRenameTv = (TextView)findViewById(R.id.replace_repname_tv);
    mSearchTv = (TextView)findViewById(R.id.activity_rep_search_btn);
    mNoDataTv = (TextView)findViewById(R.id.activity_replace_nodata);
    mSearchEt = (EditText)findViewById(R.id.search_et_input);
    mGridView = (NoScrollGridView)findViewById(R.id.search_lv_tips);
    mListView = (ListView)findViewById(R.id.activity_rep_search_result_lv);
  }

  /**
   * Reads the stored login JSON and copies xm, empid and xkh; when nothing is stored these fields
   * keep their defaults.
   */
  private void initRequireParams() {
    String loginString = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
    if (!TextUtils.isEmpty(loginString)) {
      LoginEntity loginEntity = JsonToEntity.getLogin(loginString.toString());
      xm=loginEntity.getXm();
      empid=loginEntity.getEmpId();
      xkh=loginEntity.getXkh();
      // baseUrl is resolved only once and only for a non-empty empid, from the "bookingcarapi"
      // entry of the split apiurl; if parsing throws, baseUrl stays empty and plain-mode URLs
      // become relative paths.
      if (!"".equals(empid)&&"".equals(baseUrl)) {
        try {
          baseUrl = BitmapUtils.spitUrl2Map(loginEntity.getApiurl()).get("bookingcarapi");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void updateUi() {

    historyItems= initSearchHistory();
    mGridAdapter = new MyGridViewAdapter(historyItems,this);
    mGridView.setAdapter(mGridAdapter);
    Log.d(TAG, "updateUi: "+historyItems.size());

    // The adapter starts on the empty mPeriods list; each response later hands it a new list
    // through setData.
    mSearchAdapter = new RepSearchAdapter(this,mPeriods);
    mListView.setAdapter(mSearchAdapter);
    AbsListViewUtil.setListViewHeightBasedOnChildren(mListView);

    progressDialog = new ProgressDialog(this);

    mNameTv.setText(xm);

    long nowTime=System.currentTimeMillis();
    Date date=new Date(nowTime);
    // Formats as month-day, so a request on the 7th of March sends yyrq "03-07"; the value is
    // fixed when the screen opens and used by both requests.
    SimpleDateFormat sdfDateTime = new SimpleDateFormat( "MM-dd" );
    dateTime=sdfDateTime.format(date);
    mDateTv.setText("今天("+dateTime+")");

  }

  private void setListerner() {
    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick: "+position);
        // Puts the tapped history entry into the input field before searching, because
        // getAttendanceInfo reads the cnbh from the field, not from the list.
        mSearchEt.setText(historyItems.get(position));
        getAttendanceInfo();
      }
    });

    //键盘软键盘搜索响应事件
    mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed; other editor actions return false and keep their
        // default handling.
        if(actionId== EditorInfo.IME_ACTION_SEARCH){
          ((InputMethodManager)
              mSearchEt.getContext().getSystemService(INPUT_METHOD_SERVICE))
              .hideSoftInputFromWindow(CoverActivity.this.getCurrentFocus().getWindowToken(),
                  InputMethodManager.HIDE_NOT_ALWAYS);

          getAttendanceInfo();
          return true;
        }
        return false;
      }
    });


    //长按弹出dailog删除当前选中的item
    mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        new AlertDialog.Builder(CoverActivity.this).setMessage("确定删除所选历史？")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Log.d(TAG, "onClick:删除"+position+"的元素");
                SharedPreferences sp = getSharedPreferences("cover_history",
                    MODE_PRIVATE);
                String record = sp.getString("cover_history",
                    "");
                // Rebuilds the stored list so the removal index matches the grid, which was loaded
                // from the same string by initSearchHistory.
                String[] recordsArray = record.split(",.");
                ArrayList<String> tmpList = new ArrayList<String>(Arrays.asList(recordsArray));
                tmpList.remove(position);
                Log.d(TAG, "history"+tmpList.size()+"的元素");
                if (tmpList.size() >= 0) {
                  StringBuilder sb = new StringBuilder();
                  // Keeps at most 8 entries: with 9 or more, the last one is left out of the
                  // rewritten string.
                  if (tmpList.size() > 8) {
                    for (int i = 0; i < tmpList.size() - 1; i++) {
                      sb.append(tmpList.get(i) + ",.");
                    }
                  } else {
                    for (int i = 0; i < tmpList.size(); i++) {
                      sb.append(tmpList.get(i) + ",.");
                    }
                  }
                  sp.edit()
                      .putString("cover_history",
                          sb.toString()).commit();

                }
                // The stored string is written twice: once from the split copy above, then again
                // from historyItems; when the last entry is deleted, historyItems is empty and
                // only the first write takes effect, leaving an empty string.
                historyItems.remove(position);
                //更新UI
                saveSearchHistory(historyItems);
                mGridAdapter.setData(historyItems);
                mGridAdapter.notifyDataSetChanged();
              }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).create().show();
        //返回true表示已消费长按事件
        return true;
      }
    });

    mSearchTv.setOnClickListener(this);
    mSearchAdapter.setChangedListener(new RepSearchAdapter.OnRepAdapterListener() {
      @Override
      public void positonChanged(int pos,boolean b) {
        // Records the row's checkbox state, 1 for selected and 0 for not, for changeInfo to read.
        status[pos]=b?1:0;
      }
      @Override
      public void submitClick() {
        changeInfo();
        Log.d(TAG, "submitClick: 点击了更改按钮");
      }
    });
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.RelativeLayoutBack:
        //返回
        finish();
        break;
      case R.id.activity_rep_search_btn:
        //搜索
        getAttendanceInfo();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        break;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Hides the keyboard on any touch-down that reaches the activity itself with a focused view.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
        ((InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE))
            .hideSoftInputFromWindow(CoverActivity.this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
    return super.onTouchEvent(event);
  }
  private void updateTitileBar() {
    titleBarOnlyBack();
    titleBar.setBackName("教练替班");
    titleBar.setShowNext(false);
    titleBar.updateTitleShow();
  }

  /**
   * Joins the XNSDID of each selected period with commas: with three periods and status [1,0,1]
   * the value is "id0,id2". Nothing is sent when no row is selected.
   */
  private void changeInfo() {
    String xnsd="";
    for (int i = 0; i < mPeriods.size(); i++) {
      if (status[i] ==1){
        if(xnsd.length()>0){
          xnsd += ",";
        }
        xnsd += mPeriods.get(i).getXNSDID();
      }
    }
    if (TextUtils.isEmpty(xnsd)){
      Toast.makeText(getApplicationContext(),"请选择对应时段进行替班！",Toast.LENGTH_LONG).show();
      return;
    }
    String url;
    // The "ISNEWPAGE_AES_third" preference picks the mode: "1" uses the shared school host with
    // encrypted, versioned and signed parameters; anything else uses baseUrl with plain
    // parameters.
    if (!TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"),"1")){
      url=baseUrl+"/emp/UpdateTbInfo";
    }else {
      url=XCBPreference.getJiaXiaoHttps()+"/emp/UpdateTbInfo";
    }
    Map<String, String> params = new HashMap<>();
    if (!TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"),"1")){
      params.put("xkh", xkh);
      // mCoverCnbh is the cnbh of the last successful search, not the current field text, so the
      // change applies to the periods that are shown.
      params.put("cnbh", mCoverCnbh);  //场内编号
      params.put("xnsd",xnsd);  //时间段
      params.put("yyrq", dateTime);  //日期
      params.put("os", "an");
      Log.d(TAG, "changeInfo: xkh"+xkh);
      Log.d(TAG, "changeInfo: xnsd"+xnsd);
    }else {
      params.put("xkh", TrainCarUtils.encryptAES3(xkh));
      params.put("cnbh", TrainCarUtils.encryptAES3(mCoverCnbh));  //场内编号
      params.put("xnsd",TrainCarUtils.encryptAES3(xnsd));  //时间段
      params.put("yyrq", TrainCarUtils.encryptAES3(dateTime));  //日期
      params.put("v",TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));  //版本
      params.put("ts",System.currentTimeMillis()+"");  //时间
      // The signature is added last so SignUtil.getSHA covers every other parameter, including ts;
      // adding fields after this line would leave them unsigned.
      params.put("sign", SignUtil.getSHA(params));  //签名
    }
    progressDialog.setMessage("正在加载...");
    progressDialog.show();
    GetBuilder getBuilder = OkHttpUtils.get();
    GetBuilder urlBuilder = getBuilder.url(url);
    GetBuilder paramsBuilder = urlBuilder.params(params);

    paramsBuilder.build().execute(new Callback<String>() {
      @Override
      public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
      }

      @Override
      public void onError(Call call, Exception e, int id) {
        progressDialog.dismiss();
        Log.d("ErrorRequest", "onError: "+e.getMessage());
      }

      @Override
      public void onResponse(String response, int id) {
        try {
          progressDialog.dismiss();
          Log.d(TAG, "onResponse: " + response);
          JSONObject jsonObject1 = new JSONObject(response);
          String message = jsonObject1.getString("message");
          String code = jsonObject1.getString("code");
          Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  private void getAttendanceInfo() {
    // An empty field stops here with a toast and no request.
    if (!TextUtils.isEmpty(mSearchEt.getText().toString())) {
      // Captured when the request is built, so the callback stores the searched cnbh even if the
      // field is edited before the reply.
      final String cnbh = mSearchEt.getText().toString();
      String url;
      if (!TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"),"1")){
        url=baseUrl+"/emp/GetTbInfo";
      }else {
        url=XCBPreference.getJiaXiaoHttps()+"/emp/GetTbInfo";
      }
      Map<String, String> params = new HashMap<>();
      if (!TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"),"1")){
        params.put("xkh", xkh);
        params.put("cnbh", mSearchEt.getText().toString());  //场内编号
        params.put("yyrq", dateTime);  //日期
        params.put("os", "an");
      }else {
        params.put("xkh", TrainCarUtils.encryptAES3(xkh));
        params.put("cnbh", TrainCarUtils.encryptAES3(mSearchEt.getText().toString()));  //场内编号
        params.put("yyrq", TrainCarUtils.encryptAES3(dateTime));  //日期
        params.put("v",TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));  //版本
        params.put("ts",System.currentTimeMillis()+"");  //时间
        params.put("sign", SignUtil.getSHA(params));  //签名
      }
      Log.d(TAG, "getAttendanceInfo: xkh"+xkh);
      progressDialog.setMessage("正在加载...");
      progressDialog.show();
      GetBuilder getBuilder = OkHttpUtils.get();
      GetBuilder urlBuilder = getBuilder.url(url);
      GetBuilder paramsBuilder = urlBuilder.params(params);

      paramsBuilder.build().execute(new Callback<String>() {
        @Override
        public String parseNetworkResponse(Response response, int id) throws Exception {
          return response.body().string();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
          progressDialog.dismiss();
          Log.d("ErrorRequest", "onError: "+e.getMessage());
        }

        @Override
        public void onResponse(String response, int id) {
          // Every row starts selected after each reply, success or not, so choices from an earlier
          // search never carry over.
          for (int i=0;i<status.length;i++){
            status[i]=1;
          }
          try {
            progressDialog.dismiss();
            JSONObject jsonObject1 = new JSONObject(response);
            String code = jsonObject1.getString("code");
            String message = jsonObject1.getString("message");

            // Code "0" means success with a data array of periods; any other code clears the list
            // and shows the message.
            if (code.equals("0")) {
              String data = jsonObject1.getString("data");
              if (mPeriods != null) {
                mPeriods.clear();
              }
              mPeriods = GsonUtils.Json2List(data, CoverPeriodEntity.class);
              mCoverCnbh = cnbh;
              // status only grows: for 15 periods a new array of 15 ones replaces it; for 12 or
              // fewer the existing array is kept.
              if (mPeriods.size() > status.length) {
                status = new int[mPeriods.size()];
                Arrays.fill(status, 1);
              }
              if (mPeriods.size() == 0) {
                mNoDataTv.setText(message);
                mNoDataTv.setVisibility(View.VISIBLE);
              } else {
                // Only a search that returned rows is added to history; it reads the current field
                // text.
                saveSearchHistory();
                mNoDataTv.setVisibility(View.GONE);
              }
              mSearchAdapter.setData(mPeriods);
              mSearchAdapter.notifyDataSetChanged();
              AbsListViewUtil.setListViewHeightBasedOnChildren(mListView);

              //更新UI
              historyItems=initSearchHistory();
              mGridAdapter.setData(historyItems);
              mGridAdapter.notifyDataSetChanged();
            } else {
              if (mPeriods != null) {
                mPeriods.clear();
              }
              mSearchAdapter.setData(mPeriods);
              mSearchAdapter.notifyDataSetChanged();
              AbsListViewUtil.setListViewHeightBasedOnChildren(mListView);
              mNoDataTv.setText(message);
              mNoDataTv.setVisibility(View.VISIBLE);
            }

          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });
    } else {
      Toast.makeText(this,"请输入场内编号！",Toast.LENGTH_LONG).show();
    }
  }

  /**
   * 当输入字段不为空时存储到本地，已有的记录移到最前
   */
  private void saveSearchHistory() {
    // Trims the field text; a blank entry is not saved.
    String text = mSearchEt.getText().toString().trim();
    if (text.length() < 1) {
      return;
    }
    SharedPreferences sp = getSharedPreferences("cover_history", MODE_PRIVATE);
    String record = sp.getString("cover_history", "");
    // An empty stored string splits into one empty entry, so tmpList is never empty here and the
    // new text is always put first; the empty entry then ends up as a trailing empty segment that
    // a later split drops.
    String[] recordsArray = record.split(",.");
    ArrayList<String> tmpList = new ArrayList<String>(Arrays.asList(recordsArray));

    if (tmpList.size() > 0) {
      // Removes an earlier copy of the same text so each cnbh is listed once, most recent first.
      for (int i = 0; i < tmpList.size(); i++) {
        if (text.equals(tmpList.get(i))) {
          tmpList.remove(i);
          break;
        }
      }

      tmpList.add(0, text);
    }

    if (tmpList.size() > 0) {
      StringBuilder sb = new StringBuilder();
      // With the new entry added, a list of 9 writes only its first 8 entries, dropping the
      // oldest.
      if (tmpList.size() > 8) {
        for (int i = 0; i < tmpList.size() - 1; i++) {
          sb.append(tmpList.get(i) + ",.");
        }
      } else {
        for (int i = 0; i < tmpList.size(); i++) {
          sb.append(tmpList.get(i) + ",.");
        }
      }
      sp.edit()
          .putString("cover_history",
              sb.toString()).commit();

    }

  }

  /**
   * 当删除item时更新本地的存储信息
   */
  private void saveSearchHistory(ArrayList<String> historyItems) {

    SharedPreferences sp = getSharedPreferences("cover_history",MODE_PRIVATE);
    // Rewrites the stored history from the given list with the same 8-entry limit; an empty list
    // writes nothing and leaves the stored value as it is.
    if (historyItems.size() > 0) {
      StringBuilder sb = new StringBuilder();
      if (historyItems.size() > 8) {
        for (int i = 0; i < historyItems.size() - 1; i++) {
          sb.append(historyItems.get(i) + ",.");
        }
      } else {
        for (int i = 0; i < historyItems.size(); i++) {
          sb.append(historyItems.get(i) + ",.");
        }
      }
      sp.edit()
          .putString("cover_history",
          sb.toString()).commit();
    }
  }


  /**
   * Returns the stored history in saved order, or an empty list when nothing is stored.
   */
  public  ArrayList<String> initSearchHistory() {

    SharedPreferences sp = getSharedPreferences("cover_history",
        MODE_PRIVATE);
    String record = sp.getString("cover_history",
        "");
    ArrayList<String> list = new ArrayList<>();
    if (TextUtils.isEmpty(record)) {
      return list;
    }
    String[] recordsArray = record.split(",.");
    if (recordsArray.length == 0) {
      return list;
    }
    for (int i = 0; i < recordsArray.length; i++) {
      list.add(recordsArray[i]);
    }
    return list;
  }

  /**
   * Shows each history string as a green chip with the search button selector; setData swaps in a
   * new list, and the caller then calls notifyDataSetChanged.
   */
  private static class MyGridViewAdapter extends BaseAdapter {
    ArrayList<String> savingData;
    Context mContext;
    public MyGridViewAdapter(ArrayList<String> savingData,Context context) {
      this.savingData = savingData;
      this.mContext = context;
    }
    public void setData (ArrayList<String> data){
      this.savingData=data;
    }
    @Override
    public int getCount() {
      // A null list counts as empty, so the grid shows nothing instead of failing.
      return savingData!=null?savingData.size():0;
    }
    @Override
    public Object getItem(int position) {
      return savingData.get(position);
    }
    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.textview,
            null);
        TextView textView = (TextView) view.findViewById(R.id._textview);
        textView.setTextColor(mContext.getResources().getColor(R.color.question_green));
        textView.setBackground(mContext.getResources().getDrawable(R.drawable.search_btn_selector));
        textView.setText(savingData.get(position));
        return view;
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (isShouldHideInput(v, ev)) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
      }
      return super.dispatchTouchEvent(ev);
    }
    // 必不可少，否则所有的组件都不会有TouchEvent了
    if (getWindow().superDispatchTouchEvent(ev)) {
      return true;
    }
    return onTouchEvent(ev);
  }
  /**
   * True only when the focused view is an EditText and the touch lies outside its rectangle.
   * Example: a field at left 40, top 300, 600 wide and 100 high covers x 40 to 640 and y 300 to
   * 400, so a touch at (100, 500) returns true.
   */
  private boolean isShouldHideInput(View v, MotionEvent event) {
    if (v != null && (v instanceof EditText)) {
      int[] leftTop = { 0, 0 };
      //获取输入框当前的location位置
      v.getLocationOnScreen(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      Log.d(TAG,"getLocationOnScreen():"+" left = "+leftTop[0]+"  top="+leftTop[1]);
      int bottom = top + v.getHeight();
      int right = left + v.getWidth();
      if (event.getX() < left || event.getX() > right || event.getY() < top
          || event.getY() > bottom) {
        return true;
      } else {
        // 点击的是输入框区域，保留点击EditText的事件
        return false;
      }
    }
    return false;
  }

}
