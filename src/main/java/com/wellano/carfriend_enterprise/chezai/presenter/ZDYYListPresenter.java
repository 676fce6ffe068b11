/*
 * Drives two operations on one view: a paged list query and a single-item update sent through
 * setTbxs. The constructor only creates the model, so neither request starts until the caller
 * invokes a method. Each method has its own callback pair and its own view method, so a list reply
 * never reaches setTbxs and the reverse. Failures on either path arrive with a null code and a
 * message.
 */
package com.wellano.carfriend_enterprise.chezai.presenter;

import android.util.Log;

import com.wellano.carfriend_enterprise.chezai.bean.ZDYYBean;
import com.wellano.carfriend_enterprise.chezai.contract.ZDYYListContract;
import com.wellano.carfriend_enterprise.chezai.model.ZDYYListModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ZDYYListPresenter {
    private ZDYYListContract.ModelInter model;
    private ZDYYListContract.ViewInter viewInter;
    private Gson gson;

    public ZDYYListPresenter(ZDYYListContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new ZDYYListModel();
    }

    /**
     * Sends the tbxs value for the item with the given id. On success, the server's "data" field
     * goes back to the view as plain text.
     */
    public void setTbxs(String mobile, String companyId, String id, String tbxs) {
        model.setTbxs(mobile, companyId, id, tbxs, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                Log.e("loge", "processData: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    // This is read before the code check, so a rejection that omits "data" falls
                    // into the catch block and reaches the view with a null code instead of its
                    // own code.
                    String data = object.getString("data");
                    if (code.equals("0")) {
                        viewInter.setTbxs(data, "0", message);
                    } else {
                        viewInter.setTbxs(null, code, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewInter.setTbxs(null, null, e.toString());
                }
            }

            @Override
            public void onFailure(String e) {
                viewInter.setTbxs(null, null, e);
            }
        });
    }

    /**
     * pageNum goes to the model unchanged; this presenter keeps no paging state, so the caller
     * must track which page it asked for.
     */
    public void initData(String mobile, String companyId, String schoolId, int pageNum, String key, String cardId) {
        model.initData(mobile, companyId, schoolId, pageNum, key, cardId, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                Log.e("loge", "processData: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("0")) {
                        ZDYYBean bean = new Gson().fromJson(json, ZDYYBean.class);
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
                viewInter.initData(null, null, e);
            }
        });
    }
}
