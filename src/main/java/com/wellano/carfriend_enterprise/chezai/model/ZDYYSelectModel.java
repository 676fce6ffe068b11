/*
 * Queries the same train/xyxl/getXyxl path as the list model, but takes searchType as an int and
 * sends it as a string. It sends uuid only for one search type.
 */
package com.wellano.carfriend_enterprise.chezai.model;

import com.wellano.carfriend_enterprise.chezai.contract.ZDYYSelectContract;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

public class ZDYYSelectModel implements ZDYYSelectContract.ModelInter {
    @Override
    public void initData(String coachnum, String jgid, String value, int type, int searchType, String uuid, AsyRequestData.RequestCallback listener) {
        String url = AppPublicData.carTimeUrl + "train/xyxl/getXyxl" ;
        Map<String, String> map = new HashMap<>() ;
        map.put("coachnum",coachnum);
        map.put("jgid",jgid);
        // type 1 puts value under xyxx and any other type under cnbh, and type itself is sent as a
        // string.
        if(type==1){
            map.put("xyxx",value);
        }else{
            map.put("cnbh",value);
        }
        map.put("type",""+type);
        // For example, searchType 2 sends serchType "2" and then adds uuid, while searchType 1
        // sends "1" and leaves the uuid key out of the map.
        map.put("serchType",""+searchType);
        // uuid is only sent for search type 2
        if(searchType==2){
            map.put("uuid",uuid);
        }
        AsyRequestData.get(url , map, listener) ;
    }
}
