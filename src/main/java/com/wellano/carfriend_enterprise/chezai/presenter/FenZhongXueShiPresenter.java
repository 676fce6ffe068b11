/*
 * Sends a study-hours query built from eight caller-supplied text values and turns the reply into
 * a call on the view. The constructor creates the model and fires the request at once, so the view
 * gets its initData call without the caller doing anything more. Each reply takes one of three
 * paths: code "0" yields a parsed bean, any other code yields null with the server's code and
 * message, and a parse error or transport failure yields null with a null code.
 */
package com.wellano.carfriend_enterprise.chezai.presenter;

import android.util.Log;

import com.wellano.carfriend_enterprise.chezai.bean.FenZhongXueShiBean;
import com.wellano.carfriend_enterprise.chezai.contract.FenZhongXueShiContract;
import com.wellano.carfriend_enterprise.chezai.model.FenZhongXueShiModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class FenZhongXueShiPresenter {
    private FenZhongXueShiContract.ModelInter model;
    private FenZhongXueShiContract.ViewInter viewInter;
    private Gson gson;

    public FenZhongXueShiPresenter(String mobile, String companyId, String coursesId, String coursesType,
                                   String fromtime, String totime, String score, String scoreDesc, FenZhongXueShiContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new FenZhongXueShiModel();
        initData(mobile, companyId, coursesId, coursesType, fromtime, totime, score, scoreDesc);
    }

    public void initData(String mobile, String companyId, String coursesId, String coursesType,
                         String fromtime, String totime, String score, String scoreDesc) {
        // The whole response text, not only a nested part, goes to Gson, so the bean has to match
        // the top-level envelope.
        model.initData(mobile, companyId, coursesId, coursesType, fromtime, totime, score, scoreDesc, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                Log.e("loge", "processData: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("0")) {
                        gson = new Gson();
                        FenZhongXueShiBean bean = gson.fromJson(json, FenZhongXueShiBean.class);
                        viewInter.initData(bean, "0", message);
                    } else {
                        viewInter.initData(null, code, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null code lets the view tell a broken reply, such as a body that is not
                    // JSON, apart from a server rejection like code "1".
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
