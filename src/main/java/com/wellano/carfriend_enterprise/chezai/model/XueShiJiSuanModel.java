/*
 * Sends id, stunum and ktid to the train/dzjxrz/precalculminute path under
 * AppPublicData.carTimeUrl through AsyRequestData.get, passing the caller's listener along.
 */
package com.wellano.carfriend_enterprise.chezai.model;

import com.wellano.carfriend_enterprise.chezai.contract.XueShiJiSuanContract;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

public class XueShiJiSuanModel implements XueShiJiSuanContract.ModelInter {
    @Override
    public void initData(String id, String stunum, String ktid, AsyRequestData.RequestCallback listener) {
        String url = AppPublicData.carTimeUrl + "train/dzjxrz/precalculminute" ;
        Map<String, String> map = new HashMap<>() ;
        // The three keys match the parameter names, so the map always holds exactly three entries.
        map.put("id",id);
        map.put("stunum",stunum);
        map.put("ktid",ktid);
        AsyRequestData.get(url , map, listener) ;
    }
}
