/*
 * Bridges the feedback screen and FeedBackModel: each request passes an anonymous callback that
 * closes the progress dialog, parses the JSON envelope of code, message and data, and forwards the
 * result to the view. The view reference is shared state that onDetach clears, so every callback
 * checks it before calling back. A successful type list is also stored in XCBPreference under
 * SetFeedbackType, which the activity reads on startup as a cache.
 */
package com.wellano.carfriend_enterprise.mine.presenter;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.mine.contract.FeedBackContract;
import com.wellano.carfriend_enterprise.mine.model.FeedBackModel;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.okhttp.AsyRequestData;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackPresenter {
    /**
     * Set to null by onDetach; callbacks must test it before each use.
     */
    private FeedBackContract.ViewInter viewInter;
    private FeedBackContract.ModelInter modelInter;
    public FeedBackPresenter(FeedBackContract.ViewInter viewInter){
        this.viewInter=viewInter;
        modelInter=new FeedBackModel();
    }

    /**
     * Call this from the view's teardown so pending callbacks stop reaching a destroyed screen.
     */
    public void onDetach() {
        if (viewInter != null) {
            viewInter = null;
        }
    }

    public void getOpinionTypes(){
        modelInter.getOpinionTypes(new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String resultJson) {
                PromtTools.closeProgressDialog();
                try {
                    JSONObject object=new JSONObject(resultJson);
                    String code=object.getString("code");
                    object.getString("message");
                    String typesdata=object.getString("data");
                    // Only code "0" updates the view and the cache; other codes are ignored, and a
                    // missing code, message or data key throws JSONException, which is only
                    // printed.
                    if(code.equals("0")){
                        if(viewInter!=null){
                            viewInter.receiveOpinionTypes(typesdata);
                        }
                        // The cache is written even when the view has detached, so the next start
                        // of the screen still shows the latest types.
                        XCBPreference.setString("SetFeedbackType",typesdata);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    PromtTools.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                PromtTools.closeProgressDialog();
            }
        });
    }

    //提交意见
    public void submitOpinion(String content,String phoneNum,String feedType){
        modelInter.submitOpinion(content, phoneNum, feedType, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String resultJson) {
                PromtTools.closeProgressDialog();
                try {
                    JSONObject object=new JSONObject(resultJson);
                    String code=object.getString("code");
                    String msg=object.getString("message");
                    if(viewInter!=null){
                        viewInter.opinionResult(code,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(viewInter!=null){
                        // A parse failure is reported with an empty code, which the view treats as
                        // failure because it is not "0".
                        viewInter.opinionResult("","解析错误，提交失败");
                    }
                }finally {
                    PromtTools.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                PromtTools.closeProgressDialog();
                if(viewInter!=null){
                    viewInter.opinionResult("",errorMsg);
                }
            }
        });
    }
}
