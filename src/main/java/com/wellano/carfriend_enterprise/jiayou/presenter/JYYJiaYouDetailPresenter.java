/*
 * Wraps the confirm-add-oil request for its view: it calls JYYJiaYouDetailModel, reads the code
 * and message from the reply with org.json and forwards them to the view's confirmAddOil. Code "0"
 * is success and any other code is a server refusal. A null code marks a parse error or a
 * transport failure, and the error text is in the message.
 */
package com.wellano.carfriend_enterprise.jiayou.presenter;

import com.wellano.carfriend_enterprise.jiayou.contract.JYYJiaYouDetailContract;
import com.wellano.carfriend_enterprise.jiayou.model.JYYJiaYouDetailModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class JYYJiaYouDetailPresenter {
    private JYYJiaYouDetailContract.ModelInter model;
    private JYYJiaYouDetailContract.ViewInter viewInter;
    private Gson gson;

    public JYYJiaYouDetailPresenter(JYYJiaYouDetailContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new JYYJiaYouDetailModel();
    }

    //确认加油
    public void confirmAddOil(String cnbh, String quantity) {
        model.confirmAddOil(cnbh, quantity, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    // Both branches send the code and message; the split only passes "0" as a
                    // literal, which matches the parsed value.
                    if (code.equals("0")) {
                        viewInter.confirmAddOil("0", message);
                    } else {
                        viewInter.confirmAddOil(code, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewInter.confirmAddOil(null, e.toString());
                }
            }

            @Override
            public void onFailure(String e) {
                viewInter.confirmAddOil(null, e);
            }
        });
    }
}
