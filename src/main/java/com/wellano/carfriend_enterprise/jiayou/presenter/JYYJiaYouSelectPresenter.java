/*
 * Looks up oil-filling info for the select screen and reports it to the view. The request goes
 * through JYYJiaYouSelectModel and the reply is parsed with org.json. On code "0" the view gets
 * the message plus cph, cnbh and quantity from the data object; otherwise it gets the code, the
 * message and nulls for the three values.
 */
package com.wellano.carfriend_enterprise.jiayou.presenter;

import com.wellano.carfriend_enterprise.jiayou.contract.JYYJiaYouSelectContract;
import com.wellano.carfriend_enterprise.jiayou.model.JYYJiaYouSelectModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class JYYJiaYouSelectPresenter {
    private JYYJiaYouSelectContract.ModelInter model;
    private JYYJiaYouSelectContract.ViewInter viewInter;
    private Gson gson;

    public JYYJiaYouSelectPresenter(JYYJiaYouSelectContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new JYYJiaYouSelectModel();
    }

    //根据车内编号或车牌号获取加油信息
    public void getAddOilInfo(String cnbhOrCph, String searchType) {
        model.getAddOilInfo(cnbhOrCph, searchType, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("0")) {
                        // Any missing key here throws a JSONException, which the catch turns into
                        // a null code with the exception text.
                        JSONObject jsonObject = object.getJSONObject("data");
                        String cph = jsonObject.getString("cph");
                        String cnbh = jsonObject.getString("cnbh");
                        String quantity = jsonObject.getString("quantity");
                        viewInter.getAddOilInfo("0", message, cph, cnbh, quantity);
                    } else {
                        viewInter.getAddOilInfo(code, message, null, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewInter.getAddOilInfo(null, e.toString(), null, null, null);
                }
            }

            @Override
            public void onFailure(String e) {
                // Transport failures also use a null code, so the view can tell them apart from
                // parse errors only by the message.
                viewInter.getAddOilInfo(null, e, null, null, null);
            }
        });
    }
}
