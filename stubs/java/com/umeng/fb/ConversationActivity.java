// Stand-in for Umeng feedback's ConversationActivity: no registry serves the Umeng feedback SDK.
package com.umeng.fb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The feedback screen: the messages sent so far (kept on the device), a text box and a send
 * button that adds the typed text to them.
 */
public class ConversationActivity extends Activity {

    private static final String KEY_MESSAGES = "messages";

    private TextView history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        history = new TextView(this);
        final EditText input = new EditText(this);
        input.setId(android.R.id.input);
        input.setHint("请输入您的意见或建议");
        Button send = new Button(this);
        send.setId(android.R.id.button1);
        send.setText("发送");
        root.addView(history);
        root.addView(input);
        root.addView(send);
        setContentView(root);
        showHistory();
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                JSONArray messages = messages();
                messages.put(text);
                // Unlike Umeng's SDK, which sends each message to its feedback server, this stub
                // only appends the text to the list saved in shared preferences, so the message
                // never leaves the device.
                prefs().edit().putString(KEY_MESSAGES, messages.toString()).apply();
                input.setText("");
                showHistory();
            }
        });
    }

    private void showHistory() {
        JSONArray messages = messages();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < messages.length(); i++) {
            sb.append(messages.optString(i)).append('\n');
        }
        history.setText(sb.toString());
    }

    private JSONArray messages() {
        try {
            return new JSONArray(prefs().getString(KEY_MESSAGES, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(FeedbackAgent.PREFS, MODE_PRIVATE);
    }
}
