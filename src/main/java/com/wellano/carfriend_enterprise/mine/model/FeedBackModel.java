/*
 * Builds both feedback endpoints on the shared base URL in AppPublicData and hands each POST to
 * AsyRequestData with the caller's callback, so all response handling stays with whoever supplies
 * that callback.
 */
package com.wellano.carfriend_enterprise.mine.model;

import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.mine.contract.FeedBackContract;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

public class FeedBackModel implements FeedBackContract.ModelInter {
    @Override
    public void getOpinionTypes(AsyRequestData.RequestCallback requestCallback) {
        String url=AppPublicData.httpxcbUrl+"/api/suggestions/GetFeedbackType";
        // The type list takes no parameters, so null is passed in place of a parameter map.
        AsyRequestData.post(url,null,requestCallback);
    }

    @Override
    public void submitOpinion(String content, String phoneNum, String feedbackType, AsyRequestData.RequestCallback requestCallback) {
        String url=AppPublicData.httpxcbUrl+"/api/Suggestions/SubmitSuggestion";
        Map<String,String> params=new HashMap<>();
        params.put("content",content);
        // Keys are sent exactly as spelled here, so phonenum stays lowercase beside feedbackType.
        params.put("phonenum",phoneNum);
        params.put("feedbackType",feedbackType);
        AsyRequestData.post(url,params,requestCallback);
    }
}
