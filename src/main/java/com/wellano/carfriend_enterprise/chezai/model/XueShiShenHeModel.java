/*
 * Sends stunum and ktid to the train/dzjxrz/getdzrzauditstate path under AppPublicData.carTimeUrl
 * through AsyRequestData.get, and the caller's listener goes with them.
 */
package com.wellano.carfriend_enterprise.chezai.model;

import com.wellano.carfriend_enterprise.chezai.contract.XueShiShenHeContract;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

public class XueShiShenHeModel implements XueShiShenHeContract.ModelInter {
    @Override
    public void initData(String stunum, String ktid, AsyRequestData.RequestCallback listener) {
        String url = AppPublicData.carTimeUrl + "train/dzjxrz/getdzrzauditstate" ;
        Map<String, String> map = new HashMap<>() ;
        // Only these two keys are sent; the map is built fresh on each call, so nothing is carried
        // over between requests.
        map.put("stunum",stunum);
        map.put("ktid",ktid);
        AsyRequestData.get(url , map, listener) ;
    }
}
