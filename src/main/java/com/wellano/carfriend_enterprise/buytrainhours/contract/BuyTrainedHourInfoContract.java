/*
 * Pairs a view callback that receives the trained-hour bean with a code and message, and a model
 * that sends the request with date range and paging arguments and reports back through a callback.
 */
package com.wellano.carfriend_enterprise.buytrainhours.contract;

import com.wellano.carfriend_enterprise.buytrainhours.bean.BuyTrainedHourInfoBean;
import com.wellano.okhttp.AsyRequestData;

public interface BuyTrainedHourInfoContract {
    interface ViewInter {
        void getTrainedInfo(BuyTrainedHourInfoBean bean, String code, String message);
    }

    interface ModelInter {
        void getTrainedInfo(String startDate, String endDate,String pageSize ,String index, AsyRequestData.RequestCallback callback);
    }
}
