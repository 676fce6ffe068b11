/*
 * Declares a model that takes coachnum with pagesize and pageindex strings plus a callback, and a
 * view that receives a XueYuanXueShiBean; PresenterInter declares no methods.
 */
package com.wellano.carfriend_enterprise.chezai.contract;

import com.wellano.carfriend_enterprise.chezai.bean.XueYuanXueShiBean;
import com.wellano.okhttp.AsyRequestData;

public interface XueYuanXueShiContract {
    interface ModelInter {
        void initData(String coachnum, String pagesize, String pageindex, AsyRequestData.RequestCallback listener );
    }


    interface ViewInter {
        void initData(XueYuanXueShiBean bean,String coursetime,String isqrfz);
    }
    interface PresenterInter {
    }
}
