/*
 * Declares a model with two requests, initData and setTbxs, each ending in a request callback, and
 * a view with matching initData and setTbxs methods.
 */
package com.wellano.carfriend_enterprise.chezai.contract;

import com.wellano.carfriend_enterprise.chezai.bean.ZDYYBean;
import com.wellano.okhttp.AsyRequestData;

public interface ZDYYListContract {
    interface ModelInter {
        void initData(String coachnum, String jgid,String value,int type,String uuid,String serchType, AsyRequestData.RequestCallback listener );

        void setTbxs(String xxzh, String jgid,String yyrq,String serchType, AsyRequestData.RequestCallback listener );
    }


    interface ViewInter {
        void initData(ZDYYBean bean, String coursetime, String isqrfz);
        /**
         * Unlike the model's setTbxs, this one carries no serchType or callback, so whoever
         * forwards it to the model must supply both.
         */
        void setTbxs(String xxzh,String jgid,String yyrq);
    }
}
