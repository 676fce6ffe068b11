/*
 * Declares paired view and model interfaces for confirmAddOil, which takes an order id and car
 * number. The model variant also takes an AsyRequestData callback.
 */
package com.wellano.carfriend_enterprise.jiayou.contract;

import com.wellano.okhttp.AsyRequestData;

public interface JYYJiaYouDetailContract {
    public interface ViewInter{
        void confirmAddOil(String order_id, String car_number);
    }
    public interface ModelInter{
        void confirmAddOil(String order_id, String car_number, AsyRequestData.RequestCallback callback);
    }
}
