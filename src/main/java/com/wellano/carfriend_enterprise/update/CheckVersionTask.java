package com.wellano.carfriend_enterprise.update;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.wellano.carfriend_enterprise.BuildConfig;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.AsyRequestData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start-up work that waits for the user's privacy consent: the SDK set-up, the key of the school
 * API's encrypted protocol, and the server-supplied prompt texts.
 */
public class CheckVersionTask {

    private static final String TAG = "CheckVersionTask";
    private static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    /** Prompt texts read by the identity-check dialogs; the server may send any of them. */
    private static final String[] APP_MESSAGES = {"xcbjlmsg", "xcbjlbindmsg"};

    /**
     * Initialises the SDKs that may only start after consent (statistics for MobclickAgent).
     */
    public static void initSDK(Context context) {
        UMConfigure.init(context.getApplicationContext(), UMENG_APPKEY, BuildConfig.FLAVOR,
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * Fetches the key TrainCarUtils encrypts the school API's values with, and the protocol version
     * sent as "v" with every signed request: GET xcbapi/traincar/getAesKey, answer
     * {code, message, data: {aes3Key, aes0Key, bookCarV3Version}}. The stored values stay as they
     * were when the request fails.
     */
    public static void getTrainCarAESkey() {
        AsyRequestData.get(AppPublicData.carTimeUrl + "xcbapi/traincar/getAesKey", null,
                new AsyRequestData.RequestCallback() {
                    @Override
                    public void processData(String body) {
                        try {
                            JSONObject jo = new JSONObject(body);
                            if (!"0".equals(jo.getString("code"))) {
                                Logger.e(TAG, "getAesKey: " + jo.optString("message"));
                                return;
                            }
                            JSONObject data = jo.getJSONObject("data");
                            String key = data.optString("aes3Key");
                            if (key.length() > 0) {
                                XCBPreference.setString(TrainCarUtils.KEY_PREF, key);
                            }
                            String version = data.optString("bookCarV3Version");
                            if (version.length() > 0) {
                                XCBPreference.setString("bookCarV3Version", version);
                            }
                        } catch (JSONException e) {
                            Logger.e(TAG, "getAesKey: " + e);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.e(TAG, "getAesKey: " + message);
                    }
                });
    }

    /**
     * Fetches the prompt texts of the identity-check dialogs (device parameter "app_message", a
     * flat object like the update check's) and stores each one the server sends.
     */
    public static void getAppMessage() {
        AsyRequestData.get(AppPublicData.getHostPort()
                        + "Device/GetDeviceParameter?devicekey=xcb_androi&parameterkey=app_message", null,
                new AsyRequestData.RequestCallback() {
                    @Override
                    public void processData(String body) {
                        try {
                            JSONObject jo = new JSONObject(body);
                            for (String name : APP_MESSAGES) {
                                if (!jo.isNull(name)) {
                                    XCBPreference.setString(name, jo.getString(name));
                                }
                            }
                        } catch (JSONException e) {
                            Logger.e(TAG, "getAppMessage: " + e);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.e(TAG, "getAppMessage: " + message);
                    }
                });
    }
}
