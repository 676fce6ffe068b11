package com.wellano.carfriend_enterprise.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives what JPush sends the app: the device's registration id (kept and bound to the server),
 * a notification that arrived (its classify, the "msgId" of the notification's extras, becomes
 * unread in the message centre and the title bar shows the new-message mark) and a notification the
 * user opened (shown in ShowPushMessgeActivity).
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            XCBPreference.setRegID(regId);
            upBind(regId);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            markUnread(bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            Intent show = new Intent(context, ShowPushMessgeActivity.class);
            show.putExtras(bundle);
            show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(show);
        }
    }

    /**
     * Adds the notification's classify to the unread classifies ("classifys", read by
     * PushMsgCenterActivity) and turns the title bar's new-message mark on.
     */
    private void markUnread(String extras) {
        try {
            String classifyId = TextUtils.isEmpty(extras) ? "" : new JSONObject(extras).optString("msgId");
            String classifys = XCBPreference.getString("classifys");
            if (!TextUtils.isEmpty(classifyId) && !("," + classifys).contains("," + classifyId + ",")) {
                XCBPreference.setString("classifys", classifys + classifyId + ",");
            }
        } catch (JSONException e) {
            Log.e(TAG, "extras are not JSON: " + extras);
        }
        XCBPreference.setString("HomemsgShow", "true");
        EventBus.getDefault().post("HomemsgShow");
    }

    /** Binds the registration id to the logged-in account on the server, so pushes reach it. */
    private static void upBind(String regId) {
        Map<String, String> params = new HashMap<>(2);
        params.put("registrationId", regId);
        params.put("devicetype", "android");
        post(AppPublicData.httpxcbUrl + "/jpushapi/BindDevice", params);
    }

    /** Removes the registration id's binding on the server (logout, withdrawn consent). */
    public static void upRemoveBind(String regId) {
        Map<String, String> params = new HashMap<>(1);
        params.put("registrationId", regId);
        post(AppPublicData.httpxcbUrl + "/jpushapi/RemoveBindDevice", params);
    }

    private static void post(final String url, Map<String, String> params) {
        OkHttpUtils.post().url(url).params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, url + " onError: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, url + " " + response);
            }
        });
    }
}
