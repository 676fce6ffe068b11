/*
 * Builds and sends a signed GET request for one page of departure bills between two dates for the
 * stored employee id, passing the raw response to the given callback.
 */
package com.wellano.carfriend_enterprise.busmanagement.model;

import android.text.TextUtils;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.busmanagement.contract.BusManagementContract;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

public class BusManagementModel implements BusManagementContract.ModelInter{


    @Override
    public void getTrainedInfo(String startTime, String endTime, String pageSize, String pageIndex, AsyRequestData.RequestCallback callback) {
        String url = XCBPreference.getJiaXiaoHttps() + "/banche/departureBill/getDepartureBillList";
        Map<String, String> map = new HashMap<>();
        // Each query value is encrypted with encryptAES3 before being signed.
        map.put("empId", TrainCarUtils.encryptAES3(XCBPreference.getEMPID()));
        map.put("startDate", TrainCarUtils.encryptAES3(startTime));
        map.put("endDate", TrainCarUtils.encryptAES3(endTime));
        map.put("pageSize", TrainCarUtils.encryptAES3(pageSize));
        map.put("pageIndex", TrainCarUtils.encryptAES3(pageIndex));
        // Falls back to "0" when the stored version is missing or empty.
        String v = TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version");
        map.put("v", v);
        map.put("ts", System.currentTimeMillis() + "");
        // The sign covers every entry added so far, including v and ts, and is added last so it is
        // not part of its own input.
        map.put("sign", SignUtil.getSHA(map));
        AsyRequestData.get(url, map, callback);
    }


}
