/*
 * Pairs a model that posts feedback requests with a view that receives their results, so the
 * presenter sits between them and neither side touches the other directly.
 */
package com.wellano.carfriend_enterprise.mine.contract;

import com.wellano.okhttp.AsyRequestData;

public interface FeedBackContract {


    interface ModelInter {
        void submitOpinion(String content,String phoneNum,String feedbackType,AsyRequestData.RequestCallback requestCallback);
        void getOpinionTypes(AsyRequestData.RequestCallback requestCallback);

    }

    //视图接口
    interface ViewInter {
        void receiveOpinionTypes(String types);
        void opinionResult(String code,String message);
    }

}
