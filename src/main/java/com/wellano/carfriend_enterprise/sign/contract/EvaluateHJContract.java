/*
 * Declares the two sides of the evaluation screen flow. The model issues the template request and
 * the submit request, each reporting through an AsyRequestData callback, and the view receives the
 * presenter's results.
 */
package com.wellano.carfriend_enterprise.sign.contract;

import com.wellano.carfriend_enterprise.sign.bean.EvaluateHJBean;
import com.wellano.okhttp.AsyRequestData;

public interface EvaluateHJContract {

    //model业务逻辑
    interface ModelInter{
        void initData(String xybh,String xllx,AsyRequestData.RequestCallback requestCallback);
        /**
         * evaluationTemplateId arrives as a string; the presenter passes an empty one when no
         * template was chosen.
         */
        void commitEva(String jlybh,String xybh,String yyrqStr, String xnsd,String trainingContentIds,
                       String masteryStatus,String evaluationTemplateId,String notes,String signImage,AsyRequestData.RequestCallback requestCallback);
    }


    //视图接口
    interface ViewInter{
        //获取评价模版接口
        void getData(EvaluateHJBean eva_data,String errorCode,String errorMsg);

        //提交评价数据
        void commitEva(String error,String msg);
    }
}
