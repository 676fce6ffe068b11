/*
 * Declares a model that takes stunum, ktid and a callback, and a view that takes coursetime before
 * the XueShiShenHeBean and then isqrfz, an order unlike the sibling contracts.
 */
package com.wellano.carfriend_enterprise.chezai.contract;

import com.wellano.carfriend_enterprise.chezai.bean.XueShiShenHeBean;
import com.wellano.okhttp.AsyRequestData;

public interface XueShiShenHeContract {
    interface ModelInter {
        void initData(String stunum, String ktid, AsyRequestData.RequestCallback listener );
    }


    interface ViewInter {
        void initData(String coursetime,XueShiShenHeBean bean,String isqrfz);
    }
    /**
     * PresenterInter declares no methods, so an implementer has nothing to provide.
     */
    interface PresenterInter {
    }
}
