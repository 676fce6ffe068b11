/*
 * Sends the confirm-add-oil request. Both inputs go through TrainCarUtils.encryptAES3, then a
 * version, a timestamp and a sign over those entries are added. The map is POSTed and the raw
 * reply is left to the callback.
 */
package com.wellano.carfriend_enterprise.jiayou.model;

import android.text.TextUtils;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.jiayou.contract.JYYJiaYouDetailContract;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

public class JYYJiaYouDetailModel implements JYYJiaYouDetailContract.ModelInter {

    //确认加油
    @Override
    public void confirmAddOil(String cnbh, String quantity, AsyRequestData.RequestCallback callBack) {
        String url = XCBPreference.getJiaXiaoHttps() + "/oilCardInfo/confirmAddOil";
        Map<String, String> params = new HashMap<>();
        params.put("cnbh", TrainCarUtils.encryptAES3(cnbh));
        params.put("quantity", TrainCarUtils.encryptAES3(quantity));
        // A stored version that is missing or empty is sent as "0", since TextUtils.isEmpty covers
        // both cases.
        params.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
        params.put("ts", "" + System.currentTimeMillis());
        // Put last so the sign covers every other entry.
        params.put("sign", SignUtil.getSHA(params));
        AsyRequestData.post(url, params, callBack);
    }
}
