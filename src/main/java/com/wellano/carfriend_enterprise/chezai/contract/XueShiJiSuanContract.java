/*
 * Declares a model that takes id, stunum and ktid plus a request callback, and a view that
 * receives a XueShiJiSuanBean with coursetime and isqrfz strings.
 */
package com.wellano.carfriend_enterprise.chezai.contract;

import com.wellano.carfriend_enterprise.chezai.bean.XueShiJiSuanBean;
import com.wellano.okhttp.AsyRequestData;

public interface XueShiJiSuanContract {
    interface ModelInter {
        void initData(String id , String stunum,String ktid , AsyRequestData.RequestCallback listener );
    }

    interface ViewInter {
        void initData(XueShiJiSuanBean bean,String coursetime,String isqrfz);
    }


}
