/*
 * Connects the evaluation screen to EvaluateHJModel: it requests the evaluation template on
 * construction and submits a finished evaluation on demand. Each model callback parses the JSON
 * reply, checks its code field and reports to the view. The view gets "0" on success, the server
 * code on any other code, and a null code with an error text when parsing or the request fails.
 * The view is held from construction, and each request reports to it through one view method.
 */
package com.wellano.carfriend_enterprise.sign.presenter;

import com.wellano.carfriend_enterprise.sign.bean.EvaluateHJBean;
import com.wellano.carfriend_enterprise.sign.contract.EvaluateHJContract;
import com.wellano.carfriend_enterprise.sign.model.EvaluateHJModel;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

public class EvaluateHJPresenter {

    private EvaluateHJContract.ModelInter model;
    private EvaluateHJContract.ViewInter viewInter;
    private Gson gson;

    public EvaluateHJPresenter(String xybh, String xllx, EvaluateHJContract.ViewInter viewInter) {
        this.viewInter = viewInter;
        model = new EvaluateHJModel();
        // Starts the template request at once, so the view must be ready to receive getData as
        // soon as the presenter is built.
        initData(xybh,xllx);
    }

    public void initData(String xybh, String xllx) {
        model.initData(xybh,xllx,new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing code or message key throws JSONException, which falls to the catch
                    // below and reaches the view as a null code.
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("message");
                    if (code.equals("0")) {
                        gson = new Gson();
                        // The whole reply, not only its data part, is mapped onto EvaluateHJBean.
                        EvaluateHJBean eva_data = gson.fromJson(response, EvaluateHJBean.class);
                        viewInter.getData(eva_data,"0",msg);
                    } else {
                        viewInter.getData(null,code,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null code tells the view that the reply could not be read, as distinct
                    // from a server-side error code.
                    viewInter.getData(null,null,e.toString());
                }
            }

            @Override
            public void onFailure(String msg) {
                viewInter.getData(null,null,msg);
            }
        });
    }

    public void commitEva(String jlybh,String xybh,String yyrqStr,String xnsd,String trainingContentIds,String masteryStatus,int evaluationTemplateId,String notes,String signImage) {
        String evaTemID = evaluationTemplateId+"";
        // -1 marks no template chosen and is sent as an empty string; any other value, e.g. 12, is
        // sent as "12".
        if (evaluationTemplateId == -1)
            evaTemID = "";
        model.commitEva(jlybh, xybh, yyrqStr, xnsd, trainingContentIds, masteryStatus, evaTemID, notes, signImage, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("message");
                    if (code.equals("0")) {
                        viewInter.commitEva("0",msg);
                    } else {
                        viewInter.commitEva(code,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures reach the view as a null code with the exception text as the
                    // message.
                    viewInter.commitEva(null,e.toString());
                }
            }

            @Override
            public void onFailure(String msg) {
                viewInter.commitEva(null,msg);
            }
        });
    }

}
