/*
 * Shows the list of enrollment stations loaded from the server. The QRType extra (default 0)
 * decides the title, whether the add-station row shows, how results are filtered and which
 * empty-state text appears. initData binds one adapter and starts getBmdInfoList, which posts an
 * empty form and parses the reply with Gson into EnrollStationBean. On code 0 the parsed results
 * go to adapter.setData. A reload happens when an EventBus string "EnrollDetailActivity" arrives,
 * and on each resume after the first when QRType is 0.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.enroll.adapter.StationListAdapter;
import com.wellano.carfriend_enterprise.enroll.bean.EnrollStationBean;
import com.wellano.carfriend_enterprise.view.MyListView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 *报名中心列表
 */
public class EnrollStationListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_addStation;
    private MyListView lv_enroll_station;
    private ProgressDialog progressDialog;
    private List<EnrollStationBean.DataBean.ResultBean> data;
    private StationListAdapter adapter;
    /**
     * 0 is the default mode, with the add row shown and titled as the own card list. 1 and 2 hide
     * the add row, keep only stations whose IDENTIFICATION is "1", and show specific empty-state
     * text.
     */
    private int QRType = 0;
    private Intent intent;
    /**
     * Skips reloading on the first onResume, because onCreate has already started the first load.
     */
    private boolean isFirst = true;
    private TextView tv_NoMessage;
    private ImageView iv_NoMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_station_list);
        QRType=getIntent().getIntExtra("QRType",0);
        updateTitle();
        initView();
        initData();
    }

    private void initView() {
        lv_enroll_station = (MyListView) findViewById(R.id.lv_enroll_station);
        ll_addStation = (LinearLayout) findViewById(R.id.ll_addStation);
        tv_NoMessage = (TextView) findViewById(R.id.tv_NoMessage);
        iv_NoMessage = (ImageView) findViewById(R.id.iv_NoMessage);
        // The add-station row is only offered when QRType is 0 or any other value besides 1 and 2.
        if (QRType == 1||QRType == 2){
            ll_addStation.setVisibility(View.GONE);
        }else {
            ll_addStation.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // The list and adapter are created once. Later calls from onResume reuse the same adapter
        // and just start a new request whose result replaces the adapter's data.
        if (data == null) {
            data = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new StationListAdapter(this, data, QRType);
        }
        lv_enroll_station.setAdapter(adapter);
        // The dialog is cancelable. It is dismissed in both onError and onResponse.
        progressDialog = ProgressDialog.show(mBaseActivity, "", "正在加载中...", true, true);
        getBmdInfoList();
    }
    public void updateTitle() {
        titleBarOnlyBack();
        if (QRType == 0){
            titleBar.setTitleName("我的名片");
        }else {
            titleBar.setTitleName("选择报名中心");
        }

        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.ll_addStation:
                intent = new Intent(this, EnrollDetailActivity.class);
                // Passes stationType 0 to the detail screen. This screen reloads when the detail
                // screen posts the "EnrollDetailActivity" event.
                intent.putExtra("stationType", 0);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onEventMainThread(Object o) {
        super.onEventMainThread(o);
        String event = o.toString();
        if (event != null && !TextUtils.isEmpty(event)) {
            // "123333" and every string except "EnrollDetailActivity" are ignored. A reload opens
            // a new progress dialog before calling getBmdInfoList.
            if (!event.equals("123333")) {
                if (event.equals("EnrollDetailActivity")) {
                    progressDialog = ProgressDialog.show(mBaseActivity, "", "正在加载中...", true, true);
                    getBmdInfoList();
                }
            }

        }
    }

    /**
     * 获取报名点列表
     */
    private void getBmdInfoList() {
        String url = AppPublicData.httpxcbUrl + "/baomingapi/bmdinfo/GetBmdInfoListEmp";
        // The request sends no form fields.
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response okHttpResponse, int id) throws Exception {
                        // The raw body text returned here is what onResponse receives as s.
                        String string = okHttpResponse.body().string();
                        return string;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        if (e != null) {
                            //是否网络异常
                            if (e.getClass().toString().contains("NetworkException")) {
                                Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        // No null check here, unlike onError. Every caller assigns progressDialog
                        // before starting the request.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(s)) {
                            EnrollStationBean stationBean = new Gson().fromJson(s, EnrollStationBean.class);
                            if (stationBean != null) {
                                String message = stationBean.getMessage();
                                // Code 0 means success; any other code shows the server's message
                                // as a toast.
                                if (stationBean.getCode() == 0) {
                                    //QRType为1或2时只保留IDENTIFICATION为1的报名点
                                    if (QRType == 1||QRType == 2) {
                                        List<EnrollStationBean.DataBean.ResultBean> list = new ArrayList<>();
                                        for (int i = 0; i < stationBean.getData().getResult().size(); i++) {
                                            if (stationBean.getData().getResult().get(i).getIDENTIFICATION().equals("1")) {
                                                list.add(stationBean.getData().getResult().get(i));
                                            }
                                        }
                                        data = list;
                                    } else {
                                        data = stationBean.getData().getResult();
                                    }
                                    // data is replaced with a new list rather than changed in
                                    // place, so the adapter is given the new list explicitly.
                                    adapter.setData(data);

                                    // An empty list shows the hint only for QRType 1 or 2. With
                                    // QRType 0 an empty result shows no hint.
                                    if (QRType == 1 && data.size() == 0){
                                        tv_NoMessage.setVisibility(View.VISIBLE);
                                        iv_NoMessage.setVisibility(View.VISIBLE);
                                        tv_NoMessage.setText("我的名片审核成功方可生成二维码");
                                    }else if (QRType == 2 && data.size() == 0){
                                        tv_NoMessage.setVisibility(View.VISIBLE);
                                        iv_NoMessage.setVisibility(View.VISIBLE);
                                        tv_NoMessage.setText("我的名片审核成功方可使用我的学员");
                                    }else {
                                        tv_NoMessage.setVisibility(View.GONE);
                                        iv_NoMessage.setVisibility(View.GONE);

                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "解析错误，加载失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mBaseActivity, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }


                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only clears isFirst. Later resumes reload only when QRType is 0, for
        // example on returning from the detail screen.
        if (QRType == 0 && !isFirst) {
            initData();
        } else if (isFirst) {
            isFirst = false;
        }
    }
}
