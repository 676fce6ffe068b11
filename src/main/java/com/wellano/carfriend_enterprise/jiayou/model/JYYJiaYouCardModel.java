/*
 * Sends the card screen's two oil-card requests to the server base URL from XCBPreference and
 * hands each reply, unparsed, to the caller's callback. uploadPic posts the Base64 image with only
 * a timestamp. getAddOilInfo runs both lookup values through TrainCarUtils.encryptAES3, adds a
 * version and a timestamp, signs the map and issues a GET.
 */
package com.wellano.carfriend_enterprise.jiayou.model;

import android.text.TextUtils;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.jiayou.contract.JYYJiaYouCardContract;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传图片获取加油卡信息模型
 */

public class JYYJiaYouCardModel implements JYYJiaYouCardContract.ModelInter {

    //上传图片
    @Override
    public void uploadPic(String base64Str, AsyRequestData.RequestCallback callBack) {
        String url = XCBPreference.getJiaXiaoHttps() + "/oilCardInfo/uploadPic";
        Map<String, String> params = new HashMap<>();
        params.put("base64Str",base64Str);
        params.put("ts", "" + System.currentTimeMillis());
        AsyRequestData.post(url, params, callBack);
    }

    //根据车内编号或车牌号获取加油信息
    @Override
    public void getAddOilInfo(String cnbhOrCph, String searchType, AsyRequestData.RequestCallback callBack) {
        String url = XCBPreference.getJiaXiaoHttps() + "/oilCardInfo/getAddOilInfo";
        Map<String, String> params = new HashMap<>();
        params.put("cnbhOrCph", TrainCarUtils.encryptAES3(cnbhOrCph));
        params.put("searchType", TrainCarUtils.encryptAES3(searchType));
        params.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
        params.put("ts", "" + System.currentTimeMillis());
        // The sign is derived from the map as filled so far, so it must stay the last put; an
        // entry added after it would not be covered.
        params.put("sign", SignUtil.getSHA(params));
        AsyRequestData.get(url, params, callBack);
    }

}
