/*
 * Loads review data for a company and a library value and passes the outcome to the view. The
 * constructor starts the request immediately. The reply must contain "code", "message" and "data"
 * before it is judged, and code "0" then yields a Gson-parsed bean.
 */
package com.wellano.carfriend_enterprise.chezai.presenter;

import android.util.Log;

import com.wellano.carfriend_enterprise.chezai.bean.XueShiShenHeBean;
import com.wellano.carfriend_enterprise.chezai.contract.XueShiShenHeContract;
import com.wellano.carfriend_enterprise.chezai.model.XueShiShenHeModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class XueShiShenHePresenter {
    private XueShiShenHeContract.ModelInter model;
    private XueShiShenHeContract.ViewInter viewInter;
    private Gson gson;

    public XueShiShenHePresenter(String companyId, String library, XueShiShenHeContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new XueShiShenHeModel();
        initData(companyId, library);
    }

    public void initData(String companyId, String library) {
        model.initData(companyId, library, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                Log.e("loge", "processData: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    // fails into the catch branch when "data" is missing
                    object.getString("data");
                    if (code.equals("0")) {
                        gson = new Gson();
                        XueShiShenHeBean bean = gson.fromJson(json, XueShiShenHeBean.class);
                        // This view callback takes the code first and the bean second, the reverse
                        // of the sibling presenters, so any change here must keep that argument
                        // order.
                        viewInter.initData("0", bean, message);
                    } else {
                        viewInter.initData(code, null, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Both this parse failure and the network failure below send null for code and
                    // bean, so the view can only tell them apart by the message text.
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
