/*
 * Sends coachnum with pagesize and pageindex to the train/dzjxrz/getdzjxrzList path under
 * AppPublicData.carTimeUrl through AsyRequestData.get, along with the caller's listener.
 */
package com.wellano.carfriend_enterprise.chezai.model;

import com.wellano.carfriend_enterprise.chezai.contract.XueYuanXueShiContract;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

public class XueYuanXueShiModel implements XueYuanXueShiContract.ModelInter  {
    @Override
    public void initData(String coachnum, String pagesize, String pageindex, AsyRequestData.RequestCallback listener) {
        String url = AppPublicData.carTimeUrl + "train/dzjxrz/getdzjxrzList" ;
        Map<String, String> map = new HashMap<>() ;
        map.put("coachnum",coachnum);
        // pagesize and pageindex pass through as given strings with no range check, so the caller
        // decides what page values to use.
        map.put("pagesize",pagesize);
        map.put("pageindex",pageindex);
        AsyRequestData.get(url , map, listener) ;
    }
}
