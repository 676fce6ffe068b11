/*
 * Looks up oil-filling info by in-car number or plate. Both inputs go through
 * TrainCarUtils.encryptAES3, a version and a timestamp are added, and the map is signed and sent
 * as a GET. The reply goes unparsed to the callback.
 */
package com.wellano.carfriend_enterprise.jiayou.model;

import android.text.TextUtils;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.jiayou.contract.JYYJiaYouSelectContract;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

public class JYYJiaYouSelectModel implements JYYJiaYouSelectContract.ModelInter {
    //根据车内编号或车牌号获取加油信息
    @Override
    public void getAddOilInfo(String cnbhOrCph, String searchType, AsyRequestData.RequestCallback callBack) {
        String url = XCBPreference.getJiaXiaoHttps() + "/oilCardInfo/getAddOilInfo";
        Map<String, String> params = new HashMap<>();
        params.put("cnbhOrCph", TrainCarUtils.encryptAES3(cnbhOrCph));
        params.put("searchType", TrainCarUtils.encryptAES3(searchType));
        params.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
        // The timestamp enters the map before the sign is computed, so it is part of what getSHA
        // sees.
        params.put("ts", "" + System.currentTimeMillis());
        params.put("sign", SignUtil.getSHA(params));
        AsyRequestData.get(url, params, callBack);
    }
}
