/*
 * Pairs a model that starts one request from eight string arguments and a request callback with a
 * view that receives a FenZhongXueShiBean plus coursetime and isqrfz strings.
 */
package com.wellano.carfriend_enterprise.chezai.contract;

import com.wellano.carfriend_enterprise.chezai.bean.FenZhongXueShiBean;
import com.wellano.okhttp.AsyRequestData;

public interface FenZhongXueShiContract {
    interface ModelInter {
        void initData(String startDate,String endDate,String jssh,String ktid,String stunum,String photoindex,String pagesize,String pageindex, AsyRequestData.RequestCallback listener );
    }


    interface ViewInter {
        void initData(FenZhongXueShiBean bean,String coursetime,String isqrfz);
    }

}
