/*
 * Sends the signed GET request that loads a student's evaluation list. The request carries xxzh
 * passed through encryptAES0, along with the v version value and a ts millisecond timestamp.
 */
package com.wellano.carfriend_enterprise.sign.model;

import android.text.TextUtils;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.sign.contract.TrainSuggestContract;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

public class TrainSuggestModel implements TrainSuggestContract.ModelInter {


    @Override
    public void initData(String xxzh, AsyRequestData.RequestCallback requestCallback) {
        String url = XCBPreference.getJiaXiaoHttps() + "/coachEvaluateStudent/getStudentEvaluateList";
        Map<String, String> map = new HashMap<>();
        map.put("xxzh",TrainCarUtils.encryptAES0(xxzh));
        map.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version"))?"0":XCBPreference.getString("bookCarV3Version"));
        map.put("ts",System.currentTimeMillis()+"");
        // Computed after v and ts are in the map so that they feed into sign; sign itself is added
        // last.
        map.put("sign", SignUtil.getSHA(map));

        AsyRequestData.get(url,map,requestCallback);
    }
}
