/*
 * Lets a coach evaluate a trainee's training session, or view an evaluation that was already
 * saved. onCreate reads the session from the intent extras, and initData picks a mode by XLSTATE:
 * 2 is an editable form with a submit action, and 3 is a read-only view. The evaluation item
 * groups come from the "JlPjResponse" SharedPreferences cache when it was stored for the same
 * XLLX; otherwise they come from GetJlPjXmInfo. In view mode, GetJlPjByMyList also fetches the
 * saved choices and comment. Network callbacks pass their results to the handler, which fills the
 * adapter and the text box. commitData joins the adapter's selections into an id list, sends it to
 * AddJlPjInfo, and on success posts an EventBus event and closes.
 */
package com.wellano.carfriend_enterprise;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.adapter.EvaluateListviewAdapter;
import com.wellano.carfriend_enterprise.appbean.CarFriendEmpApp;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.CkpjBean2;
import com.wellano.carfriend_enterprise.entity.JlPjXmInfoBean;
import com.wellano.carfriend_enterprise.entity.JlPjXmInfoBean2;
import com.wellano.carfriend_enterprise.entity.JlpjCommitBean;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.BitmapUtils;
import com.wellano.carfriend_enterprise.utils.GsonUtils;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 描述:评价界面
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

    //解析得到的评价单个数据
    private List<CkpjBean2> ckpjBean;

    /**
     * Selects the mode in initData: 2 means evaluate, 3 means view. Any other value leaves both
     * the title and the data unloaded.
     */
    private int XLSTATE;
    private String XYBH;
    private String XLRQ;
    private String XNSD;
    private String XLLX;
    /**
     * The training type stored with the cached evaluation items. It is compared with XLLX to
     * decide whether the cache can be reused.
     */
    private String xllx;
    /**
     * SCXNSD, SCYYRQ, ZFTS and pjid are set only when Type is 1, and stay null otherwise.
     */
    private String SCXNSD;
    private String SCYYRQ;
    private String ZFTS;

    private TextView _textview;
    private EditText edit_evaluate;
    private ListView listView;
    private ScrollView mScrollView;
    private EvaluateListviewAdapter mListViewAdapter;
    private int type;
    private String pjid;

    private String url = "";
    private String empid = "";
    private SharedPreferences mSharedPreferences = null;
    //展示评价项目数据
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                dataBean = (List<JlPjXmInfoBean2.DataBean>) msg.obj;
                mListViewAdapter.setListDatas(dataBean);
            }
            if (msg.what == 1) {
                ckpjBean = (List<CkpjBean2>) msg.obj;
                Log.e("TAG", "dataBean======" + dataBean);

                // The groups already held in dataBean, from the cache or an earlier what 0, are
                // re-applied together with the saved evaluation, so the adapter gets both lists at
                // once.
                mListViewAdapter.setListDatas(dataBean);
                mListViewAdapter.setckpjBean(ckpjBean);

                // Only the first record's CONTENT is shown. A what 1 message is sent only for a
                // non-empty list, so get(0) exists here.
                String s = ckpjBean.get(0).getCONTENT();
                if (s != null) {
                    String pjnr;
                    pjnr = s.toString();
                    edit_evaluate.setText(pjnr.toCharArray(), 0, pjnr.length());
                } else {

                    // A null comment leaves the box empty and shows this hint instead.
                    edit_evaluate.setHint("教练未对本次训练做出评语");
                }


            }
        }
    };
    /**
     * Comma-joined option ids built by commitData and sent as pjxmid.
     */
    private String ids = "";
    /**
     * Group indexes that have a selected option. commitData compares its size with the number of
     * groups.
     */
    private List<Integer> list = new ArrayList<>();
    /**
     * Evaluation groups. Each group's PJXMS lists its selectable options, and their indexes match
     * the adapter's selection map.
     */
    private List<JlPjXmInfoBean2.DataBean> dataBean;
    private List<JlPjXmInfoBean.DataBean> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Pan mode keeps the focused comment box visible above the keyboard instead of resizing
        // the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);

        // getExtras is used without a null check, so callers must always pass extras. Missing int
        // extras read as 0, so Type defaults to the type-0 query in getEvaluateDate2.
        Bundle extras = getIntent().getExtras();
        type = extras.getInt("Type");
        XYBH = extras.getString("XYBH");
        XLRQ = extras.getString("XLRQ");
        XNSD = extras.getString("XNSD");
        XLSTATE = extras.getInt("XLSTATE");
        XLLX = extras.getString("XLLX");
        if (type == 1) {
            pjid = extras.getString("pjid", "");
            ZFTS = extras.getString("ZFTS");
            SCYYRQ = extras.getString("SCYYRQ");
            SCXNSD = extras.getString("SCXNSD");
        }

        initView();
        initData();
    }

    /**
     * Title for evaluate mode: a back label plus a visible next button labelled as submit.
     */
    public void updateTitle() {
        titleBarNextAndBack();
        titleBar.setBackName("评价学员");
        titleBar.setShowNext(true);
        titleBar.setNextName("提交");
        titleBar.updateTitleShow();
    }

    /**
     * Title for view mode: back only, with the next button hidden.
     */
    public void updateTitle2() {
        titleBarOnlyBack();
        titleBar.setBackName("查看评价");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    /**
     * 描述:找到控件
     */
    public void initView() {
        edit_evaluate = (EditText) findViewById(R.id.edit_evaluate);
        listView = (ListView) findViewById(R.id.lv_evaluate);
        mScrollView = (ScrollView) findViewById(R.id.evaluate_scroll);
        // Starts at the top. A non-focusable list cannot take focus and pull the ScrollView down
        // to itself.
        mScrollView.smoothScrollTo(0, 0);
        listView.setFocusable(false);
    }

    /**
     * 描述:数据的初始化
     */
    public void initData() {
        // The adapter is created with an empty list first, so later handler messages always have
        // an adapter to update.
        dataBean = new ArrayList<>();
        // The cache holds the raw GetJlPjXmInfo response plus the XLLX it was fetched for.
        // getEvaluateDate writes both.
        SharedPreferences preferences = getSharedPreferences("JlPjResponse", 0);
        String string = preferences.getString("JlPjResponse", "");
        xllx = preferences.getString("XLLX", "");
        Gson gson = new Gson();
        mListViewAdapter = new EvaluateListviewAdapter(this, dataBean);
        listView.setAdapter(mListViewAdapter);
        //判断跳转过来是什么状态的数据
        if (XLSTATE == 2) {
            updateTitle();
            // Example: the cache was stored for XLLX "2" and this session's XLLX is "2", so the
            // cache is parsed and no request is sent. With a different or empty cache, a fresh
            // request runs. XLLX must be present in the extras.
            if (XLLX.equals(xllx)) {
                if (string != null && !"".equals(string)) {
                    dataBean = gson.fromJson(string, JlPjXmInfoBean2.class).getData();
                    mListViewAdapter.setListDatas(dataBean);
                } else {
                    getEvaluateDate();
                }

            } else {
                getEvaluateDate();
            }

        } else if (XLSTATE == 3) {
            updateTitle2(); //查看评价
            edit_evaluate.setInputType(InputType.TYPE_NULL);
            edit_evaluate.setGravity(Gravity.TOP);//让ET中的文字居顶显示
            edit_evaluate.setSingleLine(false);//设置多行
            edit_evaluate.setHorizontallyScrolling(false);//设置自动换行
            if (XLLX.equals(xllx)) {
                if (string != null && !"".equals(string)) {
                    dataBean = gson.fromJson(string, JlPjXmInfoBean2.class).getData();
                    mListViewAdapter.setListDatas(dataBean);
                    // In view mode the cached groups are shown at once and are still refreshed
                    // from the server.
                    getEvaluateDate();
                } else {
                    getEvaluateDate();
                }

            } else {
                getEvaluateDate();
            }
            // Always runs in view mode, so the saved answers and comment arrive as a what 1
            // message.
            getEvaluateDate2();
        }
        xllx = XLLX;


    }

    /**
     * 描述：判断网络
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network. Otherwise it
        // returns the active network's availability.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 描述：评价项目数据的请求，成功后存储到本地
     */
    public void getEvaluateDate() {
        // With no network, the request is skipped and a toast is shown. The list keeps whatever
        // the cache supplied.
        if (!isNetworkConnected(this)) {
            Toast.makeText(this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The stored login JSON gives the employee id and an api url string. That string is split
        // into a map, and its "bookingcarapi" entry is the base address.
        mSharedPreferences = AppUtils.getSharedPreferences();
        String respost = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "").toString();
        LoginEntity data = JsonToEntity.getLogin(respost);
        empid = data.getEmpId();
        HashMap<String, String> map = null;
        try {
            map = BitmapUtils.spitUrl2Map(data.getApiurl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        url = map.get("bookingcarapi");
        // When ISNEWPAGE_AES_third is "1", the base address is replaced by
        // XCBPreference.getJiaXiaoHttps(). The same flag also switches the parameters to encrypted
        // form below.
        url = TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"),"1")?XCBPreference.getJiaXiaoHttps():url;
        String jieKouUrl = url + "/JrQd/JrQd/GetJlPjXmInfo";
        Map<String, String> params = new HashMap<>();
        // Encrypted mode: values go through encryptAES3, v defaults to "0" when unset, and ts is
        // the current time in milliseconds. sign is computed last, so it covers xllx, xybh, v and
        // ts but not itself.
        if(TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"),"1")){
            params.put("xllx",TrainCarUtils.encryptAES3(XLLX));
            params.put("xybh", TrainCarUtils.encryptAES3(XYBH));
            params.put("v",TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version"))?"0":XCBPreference.getString("bookCarV3Version"));
            params.put("ts",""+System.currentTimeMillis());
            params.put("sign",SignUtil.getSHA(params));
        }else {
            // Plain mode sends the raw values with no v, ts or sign.
            params.put("xllx", XLLX);
            params.put("xybh", XYBH);
        }
        Log.e("TAG", "getEvaluateDate: ---" + url + "?" + "xllx=" + XLLX + "&xybh=" + XYBH);

        OkHttpUtils.get()
                .url(jieKouUrl)
                .params(params)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {

                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        Toast.makeText(EvaluateActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            // The string code "0" is checked first. The body is then parsed again
                            // as JlPjXmInfoBean2, and its numeric code must also be 0.
                            if (code.equals("0")) {

                                Gson gson = new Gson();
                                JlPjXmInfoBean2 baseJsonData = gson.fromJson(response, JlPjXmInfoBean2.class);

                                if (baseJsonData != null && baseJsonData.getCode() == 0) {
                                    // Only a non-empty group list is cached and shown. An empty
                                    // list shows the server message instead.
                                    if (baseJsonData.getData() != null && baseJsonData.getData().size() >= 1) {

                                        dataBean = baseJsonData.getData();
                                        dataBean.get(0).getPJXMS();
                                        Log.e("TAG", "onResponse: ----" + dataBean.get(0).getPJXMS());
                                        SharedPreferences jsonstring = getSharedPreferences("JlPjResponse", 0);
                                        SharedPreferences.Editor edit = jsonstring.edit();
                                        // The whole raw response is stored, so initData can parse
                                        // it later with the same bean class. XLLX is stored next
                                        // to it as the cache key.
                                        edit.putString("JlPjResponse", response);
                                        edit.putString("XLLX", XLLX);
                                        edit.commit();

                                        // The groups reach the adapter through the handler as what
                                        // 0.
                                        Message message1 = new Message();
                                        message1.obj = dataBean;
                                        message1.what = 0;
                                        handler.sendMessage(message1);

                                    } else {
                                        Toast.makeText(EvaluateActivity.this, baseJsonData.getMessage(), Toast.LENGTH_SHORT).show();

                                    }
                                } else {
                                    Toast.makeText(EvaluateActivity.this, baseJsonData.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(EvaluateActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A malformed body or a missing code or message field ends here.
                            Toast.makeText(EvaluateActivity.this, "数据解析异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * 描述：评价项目的内容的请求
     */
    public void getEvaluateDate2() {
        if (!isNetworkConnected(this)) {
            Toast.makeText(this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
            return;
        }
        mSharedPreferences = AppUtils.getSharedPreferences();
        String respost = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "").toString();
        LoginEntity data = JsonToEntity.getLogin(respost);
        empid = data.getEmpId();
        HashMap<String, String> map = null;
        try {
            map = BitmapUtils.spitUrl2Map(data.getApiurl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        url = map.get("bookingcarapi");
        url = TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"),"1")?XCBPreference.getJiaXiaoHttps():url;
        // Fetches the evaluation already saved for this session.
        String jieKouUrl = url + "/JrQd/JrQd/GetJlPjByMyList";
        Map<String, String> params = new HashMap<>();
        // Type 0 queries by this session's xlrq, xnsd and empid. Type 1 uses SCYYRQ and SCXNSD.
        // Any other Type sends only xybh plus the signing fields.
        if (TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"),"1")){
            params.put("xybh", TrainCarUtils.encryptAES3(XYBH));
            if (type == 0) {
                params.put("xlrq", TrainCarUtils.encryptAES3(XLRQ));
                params.put("xnsd", TrainCarUtils.encryptAES3(XNSD));
                params.put("empid", TrainCarUtils.encryptAES3(empid));
            } else if (type == 1) {
                params.put("xnsd", TrainCarUtils.encryptAES3(SCXNSD));
                params.put("xlrq", TrainCarUtils.encryptAES3(SCYYRQ));
            }
            params.put("v",TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version"))?"0"
                    :XCBPreference.getString("bookCarV3Version"));
            params.put("ts",""+System.currentTimeMillis());
            // As in getEvaluateDate, sign is computed over every entry added before it.
            params.put("sign",SignUtil.getSHA(params));
        }else {
            // Plain mode also sends os=an, and for Type 1 it sends pjid. Encrypted mode sends
            // neither.
            params.put("os", "an");
            params.put("xybh", XYBH);
            if (type == 0) {
                params.put("xlrq", XLRQ);
                params.put("xnsd", XNSD);
                params.put("empid", empid);
            } else if (type == 1) {
                params.put("pjid", pjid);
                params.put("xnsd", SCXNSD);
                params.put("xlrq", SCYYRQ);
            }
        }

        OkHttpUtils.get()
                .url(jieKouUrl)
                .params(params)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {

                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        Toast.makeText(EvaluateActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // data is read as a raw JSON string and parsed as a list of CkpjBean2.
                            // A body without a data field throws before code is checked.
                            String data = jsonObject.getString("data");
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            Log.e("json数据", data);

                            if (code.equals("0")) {

                                ckpjBean = GsonUtils.fromOnlyJsonList(data, CkpjBean2.class);

                                // An empty list sends no message, so the comment box keeps its
                                // current text or hint.
                                if (ckpjBean.size() != 0) {

                                    Message message1 = new Message();
                                    message1.obj = ckpjBean;
                                    message1.what = 1;
                                    handler.sendMessage(message1);
                                }
                            } else {
                                // Uses the application context for the toast rather than the
                                // activity.
                                Toast.makeText(CarFriendEmpApp.getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Back closes the screen. Next submits only in evaluate mode and only once at least one
        // group has loaded.
        switch (view.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.RelativeLayoutNext:

                //当评价项目存在的时候才执行接下来的操作
                if (XLSTATE == 2 && dataBean.size() > 0) {
                    if (dataBean != null) {
                        //当服务器返回的评价项目的数据传来时候执行
                        String pjdefaletpj = dataBean.get(0).getPJXMS().get(0).getPJDEFALETPJ();
                        if ("1".equals(pjdefaletpj) && "".equals(edit_evaluate.getText().toString())) {
                            Toast.makeText(this, "请输入您对学员的建议", Toast.LENGTH_LONG).show();
                        } else {
                            commitData();//提交数据
                        }
                    }
                }
                break;


        }
    }

    /**
     * 描述：提交数据
     */
    public void commitData() {

        // Both accumulators are reset, so tapping submit again does not append to ids from an
        // earlier attempt.
        list.clear();
        ids = "";
        // The adapter's map goes from group index to the selected option index inside that group's
        // PJXMS.
        Set<Map.Entry<Integer, Integer>> entries = mListViewAdapter.getPosition().entrySet();
        Iterator<Map.Entry<Integer, Integer>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> next = iterator.next();
            int key = next.getKey();
            int value = next.getValue();

            list.add(key);

            // Commas go only between ids, in the map's iteration order. Example: {0→2, 1→0}, where
            // those options have ids 15 and 22, gives "15,22".
            if (iterator.hasNext()) {
                ids = ids + dataBean.get(key).getPJXMS().get(value).getID() + ",";

            } else {
                ids = ids + dataBean.get(key).getPJXMS().get(value).getID();
            }

        }
        Log.e("TAG", "commitData: +++++" + ids);


        // No selection shows one toast. Fewer selected groups than loaded groups shows another.
        // Example: with 3 groups and 2 keys in the map, "还有未评价的训练类型" is shown and nothing is sent.
        if (list.size() < 1) {
            Toast.makeText(this, "请选择评价选项", Toast.LENGTH_SHORT).show();

        } else if (list.size() < dataBean.size()) {

            Toast.makeText(this, "还有未评价的训练类型", Toast.LENGTH_SHORT).show();
        } else {

            Log.e("TAG", "commitData: ----XYBH" + XYBH + "----" + XNSD + "------" + XLRQ);

            mSharedPreferences = AppUtils.getSharedPreferences();
            String respost = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "").toString();
            LoginEntity data = JsonToEntity.getLogin(respost);

            HashMap<String, String> map = null;
            try {
                map = BitmapUtils.spitUrl2Map(data.getApiurl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            url = map.get("bookingcarapi");
            url = TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"),"1")?XCBPreference.getJiaXiaoHttps():url;
            // The evaluation is saved with a GET request, and its parameters carry the choices and
            // the comment.
            String UPDATEORDER = url + "/JrQd/JrQd/AddJlPjInfo";
            Map<String, String> params = new HashMap<>();
            if (TextUtils.equals(XCBPreference.getString("ISNEWPAGE_AES_third"),"1")){
                params.put("xybh", TrainCarUtils.encryptAES3(XYBH));
                params.put("xnsd", TrainCarUtils.encryptAES3(XNSD));
                params.put("xlrq", TrainCarUtils.encryptAES3(XLRQ));
                params.put("pjxmid",TrainCarUtils.encryptAES3(ids));
                // empid comes from XCBPreference here, not from the login JSON used for the base
                // address.
                params.put("empid", TrainCarUtils.encryptAES3(XCBPreference.getEMPID()));
                params.put("content", TrainCarUtils.encryptAES3(edit_evaluate.getText().toString()));
                params.put("v",TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version"))?"0"
                        :XCBPreference.getString("bookCarV3Version"));
                params.put("ts",""+System.currentTimeMillis());
                // sign covers all the fields added above it. It is computed last and excludes
                // itself.
                params.put("sign",SignUtil.getSHA(params));
            }else {
                params.put("xybh", XYBH);
                params.put("xnsd", XNSD);
                params.put("xlrq", XLRQ);
                params.put("pjxmid", ids);
                params.put("empid", XCBPreference.getEMPID());

                params.put("content", edit_evaluate.getText().toString());
                params.put("os", "an");
            }

            Log.e("TAG", "url---------" + url + "?" + "xybh=" + XYBH + "empid" + XCBPreference.getEMPID() + "&xnsd=" + XNSD + "&xlrq=" + XLRQ + "&pjxmid=" + ids + "&content=" + edit_evaluate.getText().toString() + "&os=an");
            OkHttpUtils.get()
                    .url(UPDATEORDER)
                    .params(params)
                    .build()
                    .execute(new Callback<String>() {
                        @Override
                        public String parseNetworkResponse(Response response, int id) throws Exception {
                            return response.body().string();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("ErrorRequest", "onError: " + e.getMessage());
                            Toast.makeText(EvaluateActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                String code1 = jsonObject.getString("code");
                                String message = jsonObject.getString("message");

                                // Code "0" shows the server's message. The screen closes only when
                                // that message is exactly "评价成功". Any other message keeps the form
                                // open for another try.
                                if (code1.equals("0")) {
                                    Gson gson = new Gson();
                                    JlpjCommitBean jlpjCommitBean = gson.fromJson(response, JlpjCommitBean.class);

                                    Toast.makeText(EvaluateActivity.this, jlpjCommitBean.getMessage(), Toast.LENGTH_SHORT).show();
                                    if ("评价成功".equals(jlpjCommitBean.getMessage())) {

                                        // Tells EventBus subscribers, by the string
                                        // "signshuaxin1", that an evaluation was saved.
                                        EventBus.getDefault().post("signshuaxin1");
                                        EvaluateActivity.this.finish();
                                    }
                                } else {
                                    Toast.makeText(EvaluateActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The request may have reached the server even though its reply
                                // could not be parsed, so the toast asks the user to check.
                                Toast.makeText(EvaluateActivity.this, "提交结果解析异常，请确认评价是否已保存！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted whenever the activity is destroyed, including right after a successful submit.
        // Subscribers then receive "signshuaxin1" followed by "signshuaxin2".
        EventBus.getDefault().post("signshuaxin2");
    }
}
