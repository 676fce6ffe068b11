// Stand-in for Umeng feedback's FeedbackAgent: no registry serves the Umeng feedback SDK.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the sender's details on the device and opens the feedback screen
 * ({@link ConversationActivity}), which keeps the sent messages on the device too (there is no
 * feedback server to reach).
 */
public class FeedbackAgent {

    static final String PREFS = "umeng_fb";
    private static final String KEY_CONTACT = "contact";

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /** Would fetch the developers' replies; with no feedback server there is nothing to fetch. */
    public void sync() {
    }

    /** The stored details, or null when none were set. */
    public UserInfo getUserInfo() {
        String json = prefs().getString(KEY_CONTACT, null);
        if (json == null) {
            return null;
        }
        Map<String, String> contact = new HashMap<String, String>();
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                contact.put(k, o.optString(k));
            }
        } catch (JSONException e) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setContact(contact);
        return info;
    }

    public void setUserInfo(UserInfo info) {
        JSONObject o = new JSONObject(info == null || info.getContact() == null
                ? new HashMap<String, String>() : info.getContact());
        prefs().edit().putString(KEY_CONTACT, o.toString()).apply();
    }

    public void startFeedbackActivity() {
        Intent intent = new Intent(context, ConversationActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
