/*
 * Sends its one string argument under the key coachnum to the driver/jlyjbxx/getjlybycoachnum path
 * under AppPublicData.carTimeUrl, passing the listener to AsyRequestData.get.
 */
package com.wellano.carfriend_enterprise.chezai.model;

import com.wellano.carfriend_enterprise.chezai.contract.JLYRecordContract;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

public class JLYRecordModel implements JLYRecordContract.ModelInter {
    @Override
    public void initData(String coachnum, AsyRequestData.RequestCallback listener) {
        String url = AppPublicData.carTimeUrl + "driver/jlyjbxx/getjlybycoachnum" ;
        Map<String, String> map = new HashMap<>() ;
        // The contract calls this argument jlybh, but the request sends it under the key coachnum.
        map.put("coachnum",coachnum);
        AsyRequestData.get(url , map, listener) ;
    }
}
