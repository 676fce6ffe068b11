/*
 * Loads a study-hours result for a company, a mobile number and the value passed as sxy, then
 * reports it to the view. The constructor fires the request at once. The reply must hold "code",
 * "message" and "data" before any branch is chosen. After that, code "0" produces a bean parsed
 * from the full response, and any other code produces null with the server's code and message.
 */
package com.wellano.carfriend_enterprise.chezai.presenter;

import android.util.Log;

import com.wellano.carfriend_enterprise.chezai.bean.XueShiJiSuanBean;
import com.wellano.carfriend_enterprise.chezai.contract.XueShiJiSuanContract;
import com.wellano.carfriend_enterprise.chezai.model.XueShiJiSuanModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class XueShiJiSuanPresenter {
    private XueShiJiSuanContract.ModelInter model;
    private XueShiJiSuanContract.ViewInter viewInter;
    private Gson gson;

    public XueShiJiSuanPresenter(String companyId, String mobile, String sxy,
                                 XueShiJiSuanContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new XueShiJiSuanModel();
        initData(companyId, mobile, sxy);
    }

    public void initData(String companyId, String mobile, String sxy) {
        model.initData(companyId, mobile, sxy, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                Log.e("loge", "processData: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    // fails into the catch branch when "data" is missing
                    object.getString("data");
                    // The code is compared as text, so only the exact string "0" counts as
                    // success.
                    if (code.equals("0")) {
                        gson = new Gson();
                        XueShiJiSuanBean bean = gson.fromJson(json, XueShiJiSuanBean.class);
                        viewInter.initData(bean, "0", message);
                    } else {
                        viewInter.initData(null, code, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply like {"code":"1","message":"x"} with no "data" ends here rather than
                    // in the error branch, so the view sees a null code and the exception text
                    // instead of "1".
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
