/*
 * Declares a model keyed by a single jlybh string plus a request callback, and a view that accepts
 * a JLYRecordBean with coursetime and isqrfz strings.
 */
package com.wellano.carfriend_enterprise.chezai.contract;

import com.wellano.carfriend_enterprise.chezai.bean.JLYRecordBean;
import com.wellano.okhttp.AsyRequestData;

public interface JLYRecordContract {
    interface ModelInter {
        void initData(String  jlybh,  AsyRequestData.RequestCallback listener );
    }

    interface ViewInter {
        void initData(JLYRecordBean bean,String coursetime,String isqrfz);
    }

}
