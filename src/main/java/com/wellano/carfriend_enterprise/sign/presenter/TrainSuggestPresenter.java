/*
 * Loads the student's evaluation list as soon as it is built and hands the outcome to the view.
 * The JSON reply is parsed for code and message. Code "0" yields a TrainSuggestBean mapped by Gson
 * from the whole reply, and any other code yields a null bean with that code. Parse errors or
 * request failures yield a null bean with a null code.
 */
package com.wellano.carfriend_enterprise.sign.presenter;

import com.wellano.carfriend_enterprise.sign.bean.TrainSuggestBean;
import com.wellano.carfriend_enterprise.sign.contract.TrainSuggestContract;
import com.wellano.carfriend_enterprise.sign.model.TrainSuggestModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class TrainSuggestPresenter {

    private TrainSuggestContract.ModelInter model;
    private TrainSuggestContract.ViewInter viewInter;
    private Gson gson;

    public TrainSuggestPresenter(String xxzh, TrainSuggestContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new TrainSuggestModel();
        // The request goes out from the constructor; calling initData again issues a new request
        // whose reply also reaches the same view.
        initData(xxzh);
    }

    public void initData(String xxzh) {
        model.initData(xxzh, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("message");
                    if (code.equals("0")) {
                        gson = new Gson();
                        // Only reached when code is "0", so a bean is never built from an error
                        // reply.
                        TrainSuggestBean suggestBean = gson.fromJson(response, TrainSuggestBean.class);
                        viewInter.getData(suggestBean,"0",msg);
                    } else {
                        viewInter.getData(null,code,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewInter.getData(null,null,e.toString());
                }
            }

            @Override
            public void onFailure(String msg) {
                // Request failures and unreadable replies both surface as a null code and differ
                // only in the message text.
                viewInter.getData(null,null,msg);
            }
        });
    }
}
