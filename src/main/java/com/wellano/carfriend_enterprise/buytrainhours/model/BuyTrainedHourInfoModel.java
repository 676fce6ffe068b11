/*
 * Builds and sends the GET request for trained-hour info. The four caller arguments are each
 * passed through TrainCarUtils.encryptAES3 before they go into the parameter map. A version value,
 * a millisecond timestamp and a signature are added after them, and the response goes straight to
 * the caller's callback.
 */
package com.wellano.carfriend_enterprise.buytrainhours.model;

import android.text.TextUtils;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.buytrainhours.contract.BuyTrainedHourInfoContract;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

public class BuyTrainedHourInfoModel implements BuyTrainedHourInfoContract.ModelInter {

    @Override
    public void getTrainedInfo(String startDate, String endDate, String pageSize, String index, AsyRequestData.RequestCallback callback) {
        String url = XCBPreference.getJiaXiaoHttps() + "/buyHour/coach/getTrainedInfo";
        Map<String, String> map = new HashMap<>();
        // Each argument is encrypted on its own; pageIndex on the wire carries the index argument.
        map.put("startDate", TrainCarUtils.encryptAES3(startDate));
        map.put("endDate", TrainCarUtils.encryptAES3(endDate));
        map.put("pageSize", TrainCarUtils.encryptAES3(pageSize));
        map.put("pageIndex", TrainCarUtils.encryptAES3(index));
        // Falls back to "0" when the stored bookCarV3Version is null or empty, so the v key is
        // always present.
        map.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
        map.put("ts", System.currentTimeMillis() + "");
        // Must stay the last put: getSHA receives the map with v and ts already in it, and any
        // parameter added after this line would not be in what it is given.
        map.put("sign", SignUtil.getSHA(map));

        AsyRequestData.get(url, map, callback);
    }


}
