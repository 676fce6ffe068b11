/*
 * Builds and sends the two signed requests behind the evaluation screen: fetching the evaluation
 * template for a student and posting a finished evaluation. Each method passes its business values
 * through TrainCarUtils.encryptAES0 and adds the v and ts entries. It then computes sign over the
 * map as it stands and hands the map to AsyRequestData, which reports back through the caller's
 * callback.
 */
package com.wellano.carfriend_enterprise.sign.model;

import android.text.TextUtils;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.sign.contract.EvaluateHJContract;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

public class EvaluateHJModel implements EvaluateHJContract.ModelInter {


    @Override
    public void initData(String xybh, String xllx, AsyRequestData.RequestCallback requestCallback) {
        String url = XCBPreference.getJiaXiaoHttps() + "/coachEvaluateStudent/getEvalustionConfigBody";
        Map<String, String> map = new HashMap<>();
        map.put("jgid",TrainCarUtils.encryptAES0(XCBPreference.getJGID()));
        map.put("xybh",TrainCarUtils.encryptAES0(xybh));
        map.put("xllx",TrainCarUtils.encryptAES0(xllx));
        // v is "0" when the stored bookCarV3Version is null or empty; otherwise it is that stored
        // string.
        map.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version"))?"0":XCBPreference.getString("bookCarV3Version"));
        // Current time in milliseconds, written as a decimal string.
        map.put("ts",System.currentTimeMillis()+"");
        // sign must be put last because it is computed from the entries already in the map, so a
        // key added after this line would not feed into it.
        map.put("sign", SignUtil.getSHA(map));

        // Sent as a GET with the map as parameters; the result arrives later through
        // requestCallback, not as a return value.
        AsyRequestData.get(url,map,requestCallback);
    }

    @Override
    public void commitEva(String jlybh, String xybh, String yyrqStr, String xnsd, String trainingContentIds, String masteryStatus, String evaluationTemplateId, String notes, String signImage, AsyRequestData.RequestCallback requestCallback) {
        String url = XCBPreference.getJiaXiaoHttps() + "/coachEvaluateStudent/evaluate";
        HashMap<String, String> hashMap = new HashMap<>();
        // Unlike initData, no jgid is sent here; every business value, including notes and
        // signImage, goes through encryptAES0.
        hashMap.put("jlybh",TrainCarUtils.encryptAES0(jlybh));
        hashMap.put("xybh",TrainCarUtils.encryptAES0(xybh));
        hashMap.put("yyrqStr",TrainCarUtils.encryptAES0(yyrqStr));
        hashMap.put("xnsd",TrainCarUtils.encryptAES0(xnsd));
        hashMap.put("trainingContentIds",TrainCarUtils.encryptAES0(trainingContentIds));
        hashMap.put("masteryStatus",TrainCarUtils.encryptAES0(masteryStatus));
        hashMap.put("evaluationTemplateId",TrainCarUtils.encryptAES0(evaluationTemplateId));
        hashMap.put("signImage",TrainCarUtils.encryptAES0(signImage));
        hashMap.put("notes",TrainCarUtils.encryptAES0(notes));
        hashMap.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version"))?"0":XCBPreference.getString("bookCarV3Version"));
        hashMap.put("ts",System.currentTimeMillis()+"");
        hashMap.put("sign", SignUtil.getSHA(hashMap));
        // Posted rather than sent as a GET; the reply reaches requestCallback.
        AsyRequestData.post(url,hashMap,requestCallback);
    }
}
