/*
 * Runs a paged search for a company and school. On success it gives the view the raw response text
 * rather than a parsed bean, leaving parsing to the view. The constructor only creates the model.
 */
package com.wellano.carfriend_enterprise.chezai.presenter;

import android.util.Log;

import com.wellano.carfriend_enterprise.chezai.contract.ZDYYSelectContract;
import com.wellano.carfriend_enterprise.chezai.model.ZDYYSelectModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ZDYYSelectPresenter {
    private ZDYYSelectContract.ModelInter model;
    private ZDYYSelectContract.ViewInter viewInter;
    private Gson gson;
    /**
     * This is set when a request is sent, not when a reply arrives, so if two searches overlap it
     * holds the type of the latest call, which may not match the reply being delivered.
     */
    public int serchType;

    public ZDYYSelectPresenter(ZDYYSelectContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new ZDYYSelectModel();
    }

    public void initData(String mobile, String companyId, String schoolId, int pageNumber, int serchType, String jd) {
        this.serchType = serchType;
        model.initData(mobile, companyId, schoolId, pageNumber,serchType,jd, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                Log.e("loge", "processData: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("0")) {
                        // Only "code" and "message" are checked here; the rest of the text is
                        // passed on unread.
                        viewInter.initData(json, "0", message);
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
                viewInter.initData(null, null, e);
            }
        });
    }
}
