/*
 * Fetches a record list for a company and mobile number and reports the outcome to the view.
 * Unlike most sibling presenters, the constructor only sets up the model, so nothing is requested
 * until the caller invokes initData. Each call sends a new request and produces its own view
 * callback.
 */
package com.wellano.carfriend_enterprise.chezai.presenter;

import android.util.Log;

import com.wellano.carfriend_enterprise.chezai.bean.JLCRecordBean;
import com.wellano.carfriend_enterprise.chezai.contract.JLCRecordContract;
import com.wellano.carfriend_enterprise.chezai.model.JLCRecordModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class JLCRecordPresenter {
    private JLCRecordContract.ModelInter model;
    private JLCRecordContract.ViewInter viewInter;
    private Gson gson;

    public JLCRecordPresenter(JLCRecordContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new JLCRecordModel();
    }

    public void initData(String companyId, String mobile) {
        model.initData(companyId, mobile, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                Log.e("loge", "processData: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    // getString throws when "code" or "message" is absent, so such a reply lands
                    // in the catch block and reaches the view with a null code.
                    String message = object.getString("message");
                    if (code.equals("0")) {
                        gson = new Gson();
                        JLCRecordBean bean = gson.fromJson(json, JLCRecordBean.class);
                        viewInter.initData(bean, "0", message);
                    } else {
                        // For example, a reply with code "2" and message "no data" reaches the
                        // view as null, "2", "no data".
                        viewInter.initData(null, code, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewInter.initData(null, null, e.toString());
                }
            }

            @Override
            public void onFailure(String e) {
                viewInter.initData(null, null, e);
            }
        });
    }
}
