/*
 * Turns the model's raw response into a call on the view. The constructor builds its own
 * BuyTrainedHourInfoModel, so the view is the only thing a caller supplies. Each outcome ends in
 * exactly one getTrainedInfo call on the view: a parsed bean with code "0", a null bean with the
 * server code, or a null bean with a null code on a parse error or request failure.
 */
package com.wellano.carfriend_enterprise.buytrainhours.presenter;

import com.wellano.carfriend_enterprise.buytrainhours.bean.BuyTrainedHourInfoBean;
import com.wellano.carfriend_enterprise.buytrainhours.contract.BuyTrainedHourInfoContract;
import com.wellano.carfriend_enterprise.buytrainhours.model.BuyTrainedHourInfoModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class BuyTrainedHourInfoPresenter {
    private BuyTrainedHourInfoContract.ViewInter viewInter;
    private BuyTrainedHourInfoContract.ModelInter model;
    /**
     * Assigned only on a successful response; it stays null until the first code "0" reply.
     */
    private Gson gson;

    public BuyTrainedHourInfoPresenter(BuyTrainedHourInfoContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new BuyTrainedHourInfoModel();
    }

    public void getTrainedInfo(String startDate, String endDate, String pageSize, String index) {
        model.getTrainedInfo(startDate, endDate, pageSize, index, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws if code or message is missing, which sends the flow to the
                    // catch block instead of the view's success path.
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // Only the exact string "0" counts as success; the whole response text is then
                    // mapped onto the bean.
                    if (code.equals("0")) {
                        gson = new Gson();
                        BuyTrainedHourInfoBean bean = gson.fromJson(s, BuyTrainedHourInfoBean.class);
                        viewInter.getTrainedInfo(bean, "0", message);
                    } else {
                        viewInter.getTrainedInfo(null, code, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null code here marks a local parse error; the message is the exception's
                    // text instead of a server message.
                    viewInter.getTrainedInfo(null, null, e.toString());
                }
            }

            @Override
            public void onFailure(String s) {
                // Request failure is reported the same way as a parse error: null bean, null code,
                // and the failure text as message.
                viewInter.getTrainedInfo(null, null, s);
            }
        });
    }


}
