/*
 * Pairs the view callback, which receives a parsed bill page or null with an error code and
 * message, with the model call that fetches a page by date range.
 */
package com.wellano.carfriend_enterprise.busmanagement.contract;

import com.wellano.carfriend_enterprise.busmanagement.bean.BusManagementBean;
import com.wellano.okhttp.AsyRequestData;

public interface BusManagementContract {
    interface ViewInter {
        ///明细
        void getTrainedInfo(BusManagementBean data, String code, String message);
    }

    interface ModelInter {
        void getTrainedInfo(String startTime, String endTime, String pageSize, String pageIndex,AsyRequestData.RequestCallback callback);

    }
}
