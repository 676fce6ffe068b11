// Stand-in for the ZXing scanner module's CaptureActivity: no artifact has it, and there is no camera.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The scan screen: the user types the text the QR code holds; OK returns it as the String extra
 * "CaptureIsbn" with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView prompt = new TextView(this);
        prompt.setText("Type the text of the QR code");
        final EditText input = new EditText(this);
        input.setId(android.R.id.input);
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        root.addView(prompt);
        root.addView(input);
        root.addView(ok);
        setContentView(root);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                setResult(RESULT_OK, result(text));
                finish();
            }
        });
    }

    /** The answer the caller reads: the typed text as "CaptureIsbn". */
    protected Intent result(String text) {
        return new Intent().putExtra("CaptureIsbn", text);
    }
}
