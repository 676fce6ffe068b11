/*
 * Declares paired view and model interfaces for getAddOilInfo. The view variant adds type and
 * paging strings, while the model variant takes an AsyRequestData callback.
 */
package com.wellano.carfriend_enterprise.jiayou.contract;

import com.wellano.okhttp.AsyRequestData;

public interface JYYJiaYouSelectContract {
    public interface ViewInter{
        void getAddOilInfo(String type, String select_type, String car_number, String page, String pageNum);
    }
    public interface ModelInter{
        void getAddOilInfo(String car_number, String select_type, AsyRequestData.RequestCallback callback);
    }
}
