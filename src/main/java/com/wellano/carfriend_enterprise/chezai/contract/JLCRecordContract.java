/*
 * Declares a model that takes cnbh, jgid and a request callback, and a view that receives a
 * JLCRecordBean together with coursetime and isqrfz strings.
 */
package com.wellano.carfriend_enterprise.chezai.contract;

import com.wellano.carfriend_enterprise.chezai.bean.JLCRecordBean;
import com.wellano.okhttp.AsyRequestData;

public interface JLCRecordContract {
    interface ModelInter {
        void initData(String  cnbh,String jgid,AsyRequestData.RequestCallback listener );
    }

    interface ViewInter {
        void initData(JLCRecordBean bean,String coursetime,String isqrfz);
    }

}
