/*
 * Declares paired view and model interfaces for getAddOilRecordList. The view receives a parsed
 * JiaYouRecordBean with paging, while the model takes the car code, the paging strings, two more
 * strings and an AsyRequestData callback.
 */
package com.wellano.carfriend_enterprise.jiayou.contract;

import com.wellano.carfriend_enterprise.jiayou.bean.JiaYouRecordBean;
import com.wellano.okhttp.AsyRequestData;

public interface JiaYouRecordContract {
    public interface ViewInter{
        void getAddOilRecordList(JiaYouRecordBean jiaYouRecordBean,String page, String pageNum);
    }
    public interface ModelInter{
        void getAddOilRecordList(String car_code, String page, String pageNum,String begManit, String dd,  AsyRequestData.RequestCallback callback);
    }
}
