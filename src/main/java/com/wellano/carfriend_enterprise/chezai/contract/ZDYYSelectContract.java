/*
 * Declares a model that takes coachnum, jgid, a String, two ints, uuid and a callback, and a view
 * whose initData receives its first argument as a plain String.
 */
package com.wellano.carfriend_enterprise.chezai.contract;

import com.wellano.okhttp.AsyRequestData;

public interface ZDYYSelectContract {
    interface ModelInter {
        void initData(String coachnum, String jgid,String selectKemu,int seletcEdjd,int searchType,String uuid, AsyRequestData.RequestCallback listener );
    }


    interface ViewInter {
        void initData(String bean, String coursetime, String isqrfz);
    }
}
