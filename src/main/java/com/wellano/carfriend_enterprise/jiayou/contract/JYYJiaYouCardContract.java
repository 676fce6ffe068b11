/*
 * Declares paired view and model interfaces for getAddOilInfo and uploadPic. The view side takes
 * paging and payment parameters, while the model side takes fewer arguments and an AsyRequestData
 * callback.
 */
package com.wellano.carfriend_enterprise.jiayou.contract;

import com.wellano.okhttp.AsyRequestData;

public interface JYYJiaYouCardContract {
    public interface ViewInter{
        void getAddOilInfo(String type, String select_type, String car_number, String page, String pageNum);
        void uploadPic(String path, String pay_type, String orderId);
    }
    public interface ModelInter{
        void getAddOilInfo(String car_number, String select_type, AsyRequestData.RequestCallback callback);
        void uploadPic(String path, AsyRequestData.RequestCallback callback);
    }
}
