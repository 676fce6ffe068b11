/*
 * Declares the model call that loads a student's evaluation list by xxzh, and the view callback
 * that receives the parsed TrainSuggestBean or an error code and message.
 */
package com.wellano.carfriend_enterprise.sign.contract;

import com.wellano.carfriend_enterprise.sign.bean.TrainSuggestBean;
import com.wellano.okhttp.AsyRequestData;

public interface TrainSuggestContract {

    //model业务逻辑
    interface ModelInter{
        void initData(String xxzh,AsyRequestData.RequestCallback requestCallback);
    }


    //视图接口
    interface ViewInter{
        //获取教练评价数据
        void getData(TrainSuggestBean getBean, String errorCode, String errorMsg);
    }
}
