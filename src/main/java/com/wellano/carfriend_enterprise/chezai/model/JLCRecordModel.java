/*
 * Sends cnbh and jgid as the only two entries of a new parameter map to AsyRequestData.get for the
 * train/jlcjbxx/getjlcjbxx path, passing the caller's listener unchanged.
 */
package com.wellano.carfriend_enterprise.chezai.model;

import com.wellano.carfriend_enterprise.chezai.contract.JLCRecordContract;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

public class JLCRecordModel implements JLCRecordContract.ModelInter {
    @Override
    public void initData(String cnbh, String jgid, AsyRequestData.RequestCallback listener) {
        // Plain string concatenation inserts no separator, so the path follows carTimeUrl exactly
        // as that value ends.
        String url = AppPublicData.carTimeUrl + "train/jlcjbxx/getjlcjbxx" ;
        Map<String, String> map = new HashMap<>() ;
        map.put("cnbh",cnbh);
        map.put("jgid",jgid);
        AsyRequestData.get(url , map, listener) ;
    }
}
