/*
 * Drives the fuel-card screen: getTrainList and createQrCode each call JiaYouCardModel and turn
 * the reply into one view callback. Success is code "0", and any other server code is forwarded
 * with its message. A parse error or a transport failure arrives with a null code and the error
 * text. The two methods differ in their empty values: getTrainList passes a null bean, while
 * createQrCode passes empty strings for every data field.
 */
package com.wellano.carfriend_enterprise.jiayou.presenter;

import com.wellano.carfriend_enterprise.jiayou.bean.JiaYouCardBean;
import com.wellano.carfriend_enterprise.jiayou.contract.JiaYouCardContract;
import com.wellano.carfriend_enterprise.jiayou.model.JiaYouCardModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class JiaYouCardPresenter {
    private JiaYouCardContract.ModelInter model;
    private JiaYouCardContract.ViewInter viewInter;
    private Gson gson;

    public JiaYouCardPresenter(JiaYouCardContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new JiaYouCardModel();
    }

    //根据车内编号或车牌号获取车辆列表
    public void getTrainList(String cnbhOrCph) {
        model.getTrainList(cnbhOrCph, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("0")) {
                        // A new Gson is made on each successful reply and replaces the one stored
                        // in the field.
                        gson = new Gson();
                        // Gson maps the whole reply onto JiaYouCardBean, code and message
                        // included, not just the data field.
                        JiaYouCardBean jiaYouCardBean = gson.fromJson(json, JiaYouCardBean.class);
                        viewInter.getTrainList(jiaYouCardBean, "0", message);
                    } else {
                        viewInter.getTrainList(null, code, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception text goes in the message slot, which is the third argument
                    // here; in createQrCode the message is the second argument.
                    viewInter.getTrainList(null, null, e.toString());
                }
            }

            @Override
            public void onFailure(String e) {
                viewInter.getTrainList(null, null, e);
            }
        });
    }

    //生成加油二维码
    public void createQrCode(String cnbh) {
        model.createQrCode(cnbh, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("0")) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        String addDate = jsonObject.getString("addDate");
                        String cnbh = jsonObject.getString("cnbh");
                        String quantity = jsonObject.getString("quantity");
                        String qrCode = jsonObject.getString("qrCode");
                        // The arguments are not in reading order: cnbh and quantity come before
                        // addDate, then qrCode.
                        viewInter.createQrCode("0", message, cnbh, quantity, addDate, qrCode);
                    } else {
                        // Empty strings, not null, fill the four data arguments on every
                        // non-success path.
                        viewInter.createQrCode(code, message, "", "", "", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewInter.createQrCode(null, e.toString(), "", "", "", "");
                }
            }

            @Override
            public void onFailure(String e) {
                viewInter.createQrCode(null, e, "", "", "", "");
            }
        });
    }
}
