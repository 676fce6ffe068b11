/*
 * Fetches a page of fueling records through JiaYouRecordModel and hands the result to the view's
 * getAddOilRecordList. On code "0" Gson maps the full reply onto JiaYouRecordBean. On another code
 * the bean is null and the code and message are passed on. On a parse error or a transport failure
 * the bean and code are both null and the message holds the error text.
 */
package com.wellano.carfriend_enterprise.jiayou.presenter;

import com.wellano.carfriend_enterprise.jiayou.bean.JiaYouRecordBean;
import com.wellano.carfriend_enterprise.jiayou.contract.JiaYouRecordContract;
import com.wellano.carfriend_enterprise.jiayou.model.JiaYouRecordModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class JiaYouRecordPresenter {
    private JiaYouRecordContract.ModelInter model;
    private JiaYouRecordContract.ViewInter viewInter;
    private Gson gson;

    public JiaYouRecordPresenter(JiaYouRecordContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new JiaYouRecordModel();
    }

    //加油记录列表
    public void getAddOilRecordList(String reqType, String startDate, String endDate, String pageSize, String pageIndex) {
        model.getAddOilRecordList(reqType, startDate, endDate, pageSize, pageIndex, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // getString yields text for a numeric code too, so a server value of 0 still
                    // compares equal to "0".
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("0")) {
                        // A fresh Gson replaces the field's instance on each success.
                        gson = new Gson();
                        JiaYouRecordBean jiaYouRecordBean = gson.fromJson(json, JiaYouRecordBean.class);
                        viewInter.getAddOilRecordList(jiaYouRecordBean, "0", message);
                    } else {
                        viewInter.getAddOilRecordList(null, code, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewInter.getAddOilRecordList(null, null, e.toString());
                }
            }

            @Override
            public void onFailure(String e) {
                viewInter.getAddOilRecordList(null, null, e);
            }
        });
    }
}
