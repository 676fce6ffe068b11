/*
 * Sends a bill query through BusManagementModel and turns the callback outcome into calls to
 * ViewInter.getTrainedInfo. A reply with code "0" is parsed with Gson and delivered with code "0",
 * while any other code is delivered with a null bean and that code. Parse failures and transport
 * failures both deliver a null bean, a null code and a message.
 */
package com.wellano.carfriend_enterprise.busmanagement.presenter;

import com.wellano.carfriend_enterprise.busmanagement.bean.BusManagementBean;
import com.wellano.carfriend_enterprise.busmanagement.contract.BusManagementContract;
import com.wellano.carfriend_enterprise.busmanagement.model.BusManagementModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class BusManagementPresenter {
    private BusManagementContract.ViewInter viewInter;
    private BusManagementContract.ModelInter model;
    private Gson gson;

    public BusManagementPresenter(BusManagementContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new BusManagementModel();
    }

    public void getTrainedInfo(String starttime, String endtime, String pageSize, String pageIndex) {
        model.getTrainedInfo(starttime, endtime, pageSize, pageIndex, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when code or message is absent, which sends control to the
                    // catch below.
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("message");
                    if (code.equals("0")) {
                        gson = new Gson();
                        BusManagementBean result = gson.fromJson(response, BusManagementBean.class);
                        viewInter.getTrainedInfo(result, "0", msg);
                    } else {
                        viewInter.getTrainedInfo(null, code, msg);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // The try also wraps the success call to the view, so an exception thrown
                    // there leads to a second call with a null bean.
                    viewInter.getTrainedInfo(null, null, exception.toString());
                }
            }
            @Override
            public void onFailure(String message) {
                viewInter.getTrainedInfo(null, null, message);
            }
        });
    }





}
