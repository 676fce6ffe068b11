/*
 * Fetches one page of fueling records for a date range as a signed GET. Every argument, paging
 * values included, is a string run through TrainCarUtils.encryptAES3, so callers pass numbers
 * already formatted as text, such as "10".
 */
package com.wellano.carfriend_enterprise.jiayou.model;

import android.text.TextUtils;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.jiayou.contract.JiaYouRecordContract;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

/**
 * 加油记录模型
 */

public class JiaYouRecordModel implements JiaYouRecordContract.ModelInter {

    //加油记录列表
    @Override
    public void getAddOilRecordList(String reqType, String startDate, String endDate, String pageSize, String pageIndex, AsyRequestData.RequestCallback callBack) {
        String url = XCBPreference.getJiaXiaoHttps() + "/oilCardInfo/getAddOilRecordList";
        Map<String, String> params = new HashMap<>();
        params.put("reqType", TrainCarUtils.encryptAES3(reqType));
        params.put("startDate", TrainCarUtils.encryptAES3(startDate));
        params.put("endDate", TrainCarUtils.encryptAES3(endDate));
        params.put("pageSize", TrainCarUtils.encryptAES3(pageSize));
        params.put("pageIndex", TrainCarUtils.encryptAES3(pageIndex));
        // The version falls back to "0" when the stored value is null or empty.
        params.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
        params.put("ts", "" + System.currentTimeMillis());
        // Signed last, after the timestamp, so all seven other entries feed the sign.
        params.put("sign", SignUtil.getSHA(params));
        AsyRequestData.get(url, params, callBack);
    }

}
