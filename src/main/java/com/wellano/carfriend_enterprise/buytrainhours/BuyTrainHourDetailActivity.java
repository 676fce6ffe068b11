/*
 * Shows the details of one booking: the three intent extras are encrypted, signed and sent as a
 * GET request once the screen is created, and the reply fills a ListView. A ProgressDialog is
 * shown before the request and dismissed in both the error and response callbacks. The adapter is
 * built over listDatas, and a successful non-empty reply clears and refills that same list before
 * the adapter is refreshed. Every other outcome is reported with a toast.
 */
package com.wellano.carfriend_enterprise.buytrainhours;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.buytrainhours.adapter.BuyTrainHourDetailAdapter;
import com.wellano.carfriend_enterprise.buytrainhours.bean.BuyTrainHourDetailStudent;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 预约列表详情
 */
public class BuyTrainHourDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read from the launching intent in onCreate and sent, encrypted, as the query parameters.
     */
    private String cnbh;
    private String yyrq;
    private String sdIds;
    private ListView lvResult;
    private BuyTrainHourDetailAdapter detailAdapter;
    private ProgressDialog progressDialog;
    /**
     * Same list instance the adapter is constructed with, so changes here are what the ListView
     * shows.
     */
    private  List<BuyTrainHourDetailStudent.DataBean> listDatas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buytrain_detail_layout);
        updateTitle();
        cnbh = getIntent().getStringExtra("cnbh");
        yyrq = getIntent().getStringExtra("yyrq");
        sdIds = getIntent().getStringExtra("sdIds");
        // Runs after the extras are read because it starts the request that uses them.
        initLayout();
    }

    private void initLayout() {
        lvResult = findViewById(R.id.lv_query_detail);
        listDatas = new ArrayList<>();
        detailAdapter = new BuyTrainHourDetailAdapter(this,listDatas);
        lvResult.setAdapter(detailAdapter);
        // Indeterminate and cancelable, so the user can dismiss it while the request is still
        // running; the callbacks check isShowing before dismissing.
        progressDialog = ProgressDialog.show(this, "", "正在加载",true,true);
        getYyInfoDetails();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("预约详情");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.RelativeLayoutBack:// 退出
                finish();
                break;
            default:
                break;
        }

    }

    private void getYyInfoDetails() {

        //接口地址
        String url  = XCBPreference.getJiaXiaoHttps()+"/buyHour/coach/getYyInfoDetails";

        //数据源
        Map<String,String>  map = new HashMap<>();
        map.put("cnbh",TrainCarUtils.encryptAES3(cnbh));
        map.put("yyrq",TrainCarUtils.encryptAES3(yyrq));
        map.put("sdIds",TrainCarUtils.encryptAES3(sdIds));
        // Falls back to "0" when the stored version is missing or empty.
        String v = TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version");
        map.put("v",v);
        map.put("ts",System.currentTimeMillis()+"");
        // Computed over all parameters including v and ts, and added afterwards so the sign is not
        // part of its own input.
        String sign = SignUtil.getSHA(map);
        map.put("sign",sign);

        OkHttpUtils.get()
                .url(url)
                .params(map)
                .build()
                .execute(new Callback<String>() {

                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        // The raw body string returned here is the value onResponse receives.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        Log.d("ErrorRequest", "onError: "+e.getMessage());
                        // Errors are told apart by class name: a name containing NetworkException
                        // gets a fixed network message, and anything else shows the exception
                        // text.
                        if (e != null && e.getClass().toString().contains("NetworkException") ){
                            Toast.makeText(BuyTrainHourDetailActivity.this, "网络异常，请检查网络！" ,Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(BuyTrainHourDetailActivity.this, e.toString(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse( String response, int id) {
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // An empty body is reported as a JSON parse error without attempting to
                        // parse.
                        if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws when code or message is absent, so such a reply
                            // ends in the catch and shows the exception text.
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("message");
                            if (code.equals("0")) {
                                BuyTrainHourDetailStudent student = new Gson().fromJson(response,BuyTrainHourDetailStudent.class);
                                // A null or empty data list leaves the rows already shown
                                // unchanged and only shows a toast.
                                if (student.getData() != null && student.getData().size()>0 ) {//有数据,更新adapter
                                    listDatas.clear();
                                    listDatas.addAll(student.getData());
                                    // Hands the adapter the same list it already holds, then
                                    // refreshes it.
                                    detailAdapter.setListDatas(listDatas);
                                    detailAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(BuyTrainHourDetailActivity.this, "没有查询到数据", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Log.e("TAG", "onResponse: -----getYyInfoDetails"+response );
                                Toast.makeText(BuyTrainHourDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(BuyTrainHourDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                        } else {
                            Toast.makeText(BuyTrainHourDetailActivity.this, "解析json数据出错！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
