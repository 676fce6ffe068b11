/*
 * Requests per-student study hours for a company, a mobile number and sxyType, and reports the
 * result to the view. The constructor triggers the request right away. Unlike the sibling
 * calculation presenter, this reply is not required to carry "data"; only "code" and "message" are
 * read before branching.
 */
package com.wellano.carfriend_enterprise.chezai.presenter;

import android.util.Log;

import com.wellano.carfriend_enterprise.chezai.bean.XueYuanXueShiBean;
import com.wellano.carfriend_enterprise.chezai.contract.XueYuanXueShiContract;
import com.wellano.carfriend_enterprise.chezai.model.XueYuanXueShiModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class XueYuanXueShiPresenter {
    private XueYuanXueShiContract.ModelInter model;
    private XueYuanXueShiContract.ViewInter viewInter;
    private Gson gson;

    public XueYuanXueShiPresenter(String companyId, String mobile, String sxyType, XueYuanXueShiContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new XueYuanXueShiModel();
        initData(companyId, mobile, sxyType);
    }

    public void initData(String companyId, String mobile, String sxyType) {
        model.initData(companyId, mobile, sxyType, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                Log.e("loge", "processData: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("0")) {
                        gson = new Gson();
                        // On code "0", Gson maps the full response text; if that text does not fit
                        // the bean type, the exception is caught below and the view gets a null
                        // code.
                        XueYuanXueShiBean bean = gson.fromJson(json, XueYuanXueShiBean.class);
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
                // A failure from the request layer is passed straight through as the message, with
                // no bean and no code.
                viewInter.initData(null, null, e);
            }
        });
    }
}
