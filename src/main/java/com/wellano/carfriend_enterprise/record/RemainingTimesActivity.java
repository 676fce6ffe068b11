/*
 * Fetches the card's state and remaining use count once with a POST on creation, and shows the
 * result in two text views. A cancelable progress dialog covers the request. A state of 1, 2 or 3
 * selects the number and label shown. Other states leave the views as laid out. Error and empty
 * responses are reported with toasts.
 */
package com.wellano.carfriend_enterprise.record;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.record.bean.RecordsTimesBean;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RemainingTimesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The number or status word goes in tv_remaining_times, and its explanation goes in tv_msg.
     */
    private TextView tv_remaining_times,tv_msg;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remaining_times);
        tv_remaining_times = (TextView) findViewById(R.id.tv_remaining_times);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        updateTitle();
        // Cancelable, so back can close it; onResponse and onError dismiss it.
        progressDialog = ProgressDialog.show(mBaseActivity, "", "加载中...", true, true);
        getRecordsTimes();
    }

    /**
     * Shows only a back button, so this screen does not lead on to another screen.
     */
    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setTitleName("剩余次数");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            default:
                break;
        }
    }

    private void getRecordsTimes() {
        // Uses the same rule as the records request: ":8080" is appended only when the base URL
        // has no port. The path ends in getcardinfo.
        String gethttpurl = (Uri.parse(AppPublicData.httpxcbUrl).getPort() < 0 ? AppPublicData.httpxcbUrl + ":8080" : AppPublicData.httpxcbUrl) + "/restaurant-web/app/getcardinfo";
        Map<String, String> params = new HashMap<String, String>();
        // The ID-number preference is the only parameter, so the result depends only on the stored
        // card holder.
        params.put("sfzh", XCBPreference.getSFZH());

        OkHttpUtils.post()
                .url(gethttpurl)
                .params(params)
                .build()
                .execute(new Callback<String>() {

                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        String str = response.body().string();
                        return str;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        // Failures whose exception class name contains "NetworkException" get a
                        // check-network message, and others show the exception text.
                        if (e != null && e.getClass().toString().contains("NetworkException")) {
                            Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        if (!TextUtils.isEmpty(response)) {
                            RecordsTimesBean bean = new Gson().fromJson(response, RecordsTimesBean.class);
                            if (bean.getCode() == 0) {
                                // State 1 shows the remaining count, 2 shows that the card is
                                // reported lost, and 3 shows 0 with a deregistered message.
                                if (bean.getData().getState()==1){
                                    tv_remaining_times.setText("" + bean.getData().getSurplus());
                                    tv_msg.setText("当前剩余次数");
                                }else if (bean.getData().getState()==2){
                                    tv_remaining_times.setText("挂失");
                                    tv_msg.setText("该卡已挂失");
                                }else if (bean.getData().getState()==3){
                                    tv_remaining_times.setText("0");
                                    tv_msg.setText("该卡已注销");
                                }
                            } else {
                                // A non-zero code shows the server's message and leaves the views
                                // unchanged.
                                Toast.makeText(mBaseActivity, bean.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // An empty body is reported with a fixed reload message, not parsed.
                            Toast.makeText(mBaseActivity, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
