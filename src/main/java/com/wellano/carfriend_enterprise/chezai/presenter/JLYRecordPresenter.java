/*
 * Requests records for one mobile number and forwards the result to the view. The constructor
 * starts the first request itself, and each later call to initData sends another request answered
 * through the same view method. Only code "0" counts as success, and it carries a Gson-parsed bean
 * built from the entire response.
 */
package com.wellano.carfriend_enterprise.chezai.presenter;

import android.util.Log;

import com.wellano.carfriend_enterprise.chezai.bean.JLYRecordBean;
import com.wellano.carfriend_enterprise.chezai.contract.JLYRecordContract;
import com.wellano.carfriend_enterprise.chezai.model.JLYRecordModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class JLYRecordPresenter {
    private JLYRecordContract.ModelInter model;
    private JLYRecordContract.ViewInter viewInter;
    private Gson gson;

    public JLYRecordPresenter(String mobile, JLYRecordContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new JLYRecordModel();
        initData(mobile);
    }

    public void initData(String mobile) {
        model.initData(mobile, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                Log.e("loge", "processData: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    // Both keys must exist before the code is checked; a reply missing either one
                    // goes to the catch block instead of the error branch.
                    String message = object.getString("message");
                    if (code.equals("0")) {
                        gson = new Gson();
                        JLYRecordBean bean = gson.fromJson(json, JLYRecordBean.class);
                        viewInter.initData(bean, "0", message);
                    } else {
                        viewInter.initData(null, code, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewInter.initData(null, null, e.toString());
                }
            }

            @Override
            public void onFailure(String e) {
                // Transport failures reuse the parse-error shape: null bean, null code and the
                // failure text as the message.
                viewInter.initData(null, null, e);
            }
        });
    }
}
