/*
 * Turns the card screen's requests into view callbacks: each method calls JYYJiaYouCardModel,
 * parses the reply with org.json and reports to the view through a matching method. A code of "0"
 * means success and brings the parsed data. Any other server code is passed on with its message
 * and null data. A parse error or a transport failure is reported with a null code and the error
 * text as the message, so the view tells the three outcomes apart by the code alone.
 */
package com.wellano.carfriend_enterprise.jiayou.presenter;

import com.wellano.carfriend_enterprise.jiayou.contract.JYYJiaYouCardContract;
import com.wellano.carfriend_enterprise.jiayou.model.JYYJiaYouCardModel;
import com.wellano.okhttp.AsyRequestData;

import org.json.JSONObject;

public class JYYJiaYouCardPresenter {
    private JYYJiaYouCardContract.ModelInter model;
    private JYYJiaYouCardContract.ViewInter viewInter;

    /**
     * The model is created here rather than passed in, so this presenter always uses a
     * JYYJiaYouCardModel.
     */
    public JYYJiaYouCardPresenter(JYYJiaYouCardContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new JYYJiaYouCardModel();
    }

    //上传图片
    public void uploadPic(String base64Str) {
        model.uploadPic(base64Str, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // JSONObject.getString converts a numeric code to its text, so both 0 and "0"
                    // match below; a missing code or message throws and lands in the catch.
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("0")) {
                        String data = object.getString("data");
                        viewInter.uploadPic("0", message, data);
                    } else {
                        viewInter.uploadPic(code, message, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewInter.uploadPic(null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(String e) {
                viewInter.uploadPic(null, e, null);
            }
        });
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
                        // A data field that is missing or not an object, or that lacks cph, cnbh
                        // or quantity, throws, so the view gets a null code rather than partial
                        // values.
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
                viewInter.getAddOilInfo(null, e, null, null, null);
            }
        });
    }
}
