/*
 * Issues two signed GETs for the fuel-card screen: getTrainList fetches the vehicles matching an
 * in-car number or plate, and createQrCode asks the server for a fueling QR code for one vehicle.
 * Both run the input through TrainCarUtils.encryptAES3 and add a version that falls back to "0"
 * and a timestamp. They sign the map last so the sign covers every other entry.
 */
package com.wellano.carfriend_enterprise.jiayou.model;

import android.text.TextUtils;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.jiayou.contract.JiaYouCardContract;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

/**
 * 加油卡信息模型
 */

public class JiaYouCardModel implements JiaYouCardContract.ModelInter {

    //根据车内编号或车牌号获取车辆列表
    @Override
    public void getTrainList(String cnbhOrCph, AsyRequestData.RequestCallback callBack) {
        String url = XCBPreference.getJiaXiaoHttps() + "/oilCardInfo/getTrainList";
        Map<String, String> params = new HashMap<>();
        params.put("cnbhOrCph", TrainCarUtils.encryptAES3(cnbhOrCph));
        params.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
        params.put("ts", "" + System.currentTimeMillis());
        params.put("sign", SignUtil.getSHA(params));
        AsyRequestData.get(url, params, callBack);
    }

    //生成加油二维码
    @Override
    public void createQrCode(String cnbh, AsyRequestData.RequestCallback callBack) {
        String url = XCBPreference.getJiaXiaoHttps() + "/oilCardInfo/createQrCode";
        Map<String, String> params = new HashMap<>();
        // The in-car number is sent under the cnbhOrCph key, the same key getTrainList uses, not
        // under a cnbh key.
        params.put("cnbhOrCph", TrainCarUtils.encryptAES3(cnbh));
        params.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
        params.put("ts", "" + System.currentTimeMillis());
        params.put("sign", SignUtil.getSHA(params));
        AsyRequestData.get(url, params, callBack);
    }
}
