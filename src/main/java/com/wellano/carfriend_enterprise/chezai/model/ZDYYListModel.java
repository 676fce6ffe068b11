/*
 * Implements both requests of the list contract, each building a fresh map and passing it with the
 * listener to AsyRequestData.get. initData queries train/xyxl/getXyxl and picks the key for its
 * value from type. setTbxs sends xxzh, jgid, yyrq and serchType to train/xyxl/synchour.
 */
package com.wellano.carfriend_enterprise.chezai.model;

import com.wellano.carfriend_enterprise.chezai.contract.ZDYYListContract;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

public class ZDYYListModel implements ZDYYListContract.ModelInter {

    @Override
    public void initData(String coachnum, String jgid,String value,int type,String uuid,String serchType, AsyRequestData.RequestCallback listener){
        String url = AppPublicData.carTimeUrl + "train/xyxl/getXyxl";
        Map<String, String> map = new HashMap<String, String>();
        map.put("coachnum",coachnum);
        map.put("jgid",jgid);
        // type 1 sends the value as "xyxx", any other type as "cnbh"
        if(type==1){
            map.put("xyxx",value);
        }else{
            map.put("cnbh",value);
        }
        // uuid and serchType are always included here, whereas the select model adds uuid only
        // when its searchType is 2.
        map.put("uuid",uuid);
        map.put("serchType",serchType);
        // type is also sent as its decimal string: type 1 yields "1" with value under xyxx, while
        // type 2 yields "2" with value under cnbh, so only one of those two keys ever appears.
        map.put("type",""+type);
        AsyRequestData.get(url , map, listener) ;
    }

    @Override
    public void setTbxs(String xxzh, String jgid, String yyrq,String serchType, AsyRequestData.RequestCallback listener) {
        // Same base URL as initData but a different path; the four arguments become the only four
        // map entries.
        String url = AppPublicData.carTimeUrl + "train/xyxl/synchour" ;
        Map<String, String> map = new HashMap<String, String>() ;
        map.put("xxzh",xxzh);
        map.put("jgid",jgid);
        map.put("yyrq",yyrq);
        map.put("serchType",serchType);
        AsyRequestData.get(url , map, listener) ;
    }

}
