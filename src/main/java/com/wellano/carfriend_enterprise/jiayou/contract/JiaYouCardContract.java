/*
 * Declares paired view and model interfaces for getTrainList and createQrCode. The view side
 * receives a parsed JiaYouCardBean with paging, and the QR fields as strings. The model side takes
 * a single string plus an AsyRequestData callback.
 */
package com.wellano.carfriend_enterprise.jiayou.contract;

import com.wellano.carfriend_enterprise.jiayou.bean.JiaYouCardBean;
import com.wellano.okhttp.AsyRequestData;

public interface JiaYouCardContract {
    public interface ViewInter{
        /**
         * The view receives an already parsed JiaYouCardBean, while the model variant below
         * reports through a callback.
         */
        void getTrainList(JiaYouCardBean jiaYouCardBean, String page, String pageNum);
        void createQrCode(String qr_url, String money, String state, String order_id, String yyr_id, String type);
    }
    public interface ModelInter{
        void getTrainList(String car_code, AsyRequestData.RequestCallback callback);
        void createQrCode(String msgs, AsyRequestData.RequestCallback callback);
    }
}
