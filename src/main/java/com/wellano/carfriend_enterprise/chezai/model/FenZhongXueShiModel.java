/*
 * Builds a GET request to the train/dzjxrz/getfzxsList path under AppPublicData.carTimeUrl. It
 * copies all eight string arguments into a new parameter map, under keys spelled exactly like the
 * parameters. It then passes the URL, the map and the caller's listener to AsyRequestData.get.
 */
package com.wellano.carfriend_enterprise.chezai.model;

import com.wellano.carfriend_enterprise.chezai.contract.FenZhongXueShiContract;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

public class FenZhongXueShiModel implements FenZhongXueShiContract.ModelInter  {
    @Override
    public void initData(String startDate, String endDate, String jssh, String ktid, String stunum, String photoindex, String pagesize, String pageindex, AsyRequestData.RequestCallback listener) {
        String url = AppPublicData.carTimeUrl + "train/dzjxrz/getfzxsList" ;
        // Each key is put once, so the map always ends with eight entries; HashMap keeps a null
        // argument as a null value instead of rejecting it.
        Map<String, String> map = new HashMap<>() ;
        map.put("startDate",startDate);
        map.put("endDate",endDate);
        map.put("jssh",jssh);
        map.put("ktid",ktid);
        map.put("stunum",stunum);
        map.put("photoindex",photoindex);
        map.put("pagesize",pagesize);
        map.put("pageindex",pageindex);
        AsyRequestData.get(url , map, listener) ;
    }
}
