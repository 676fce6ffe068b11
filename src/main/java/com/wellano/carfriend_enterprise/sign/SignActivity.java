/*
 * Lets the user draw a signature on a SignatureView and returns it to the caller as PNG bytes
 * under the "signBitmap" extra with RESULT_OK. The clear button's enabled state follows the pad's
 * signed and cleared callbacks, and confirming an empty pad only shows a toast. Leaving through
 * back finishes without a result, so the caller's earlier signature is kept.
 */
package com.wellano.carfriend_enterprise.sign;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.sign.view.SignatureView;

import java.io.ByteArrayOutputStream;

public class SignActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_clear, iv_commit;
    private SignatureView mSignaturePad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        findViews();
        init();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("签名");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    protected void findViews() {
        updateTitle();
        iv_clear = findViewById(R.id.iv_clear);
        iv_commit = findViewById(R.id.iv_commit);
        mSignaturePad = findViewById(R.id.signature_pad);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void init() {
        iv_clear.setOnClickListener(new View.OnClickListener() {// 清空签名
            @Override
            public void onClick(View v) {
                mSignaturePad.clear();
            }
        });
        iv_commit.setOnClickListener(new View.OnClickListener() {// 确认
            @Override
            public void onClick(View v) {
                // Nothing is returned until something is drawn. The bitmap is PNG-compressed at
                // quality 100 in memory, and the whole byte array travels in the result intent.
                if (mSignaturePad.isEmpty()) {
                    Toast.makeText(SignActivity.this, "请编辑签名", Toast.LENGTH_SHORT).show();
                } else {
                    Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    Intent intent = new Intent();
                    intent.putExtra("signBitmap", byteArray);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Clear is enabled once a stroke is drawn and disabled again after the pad reports it was
        // cleared.
        mSignaturePad.setOnSignedListener(new SignatureView.OnSignedListener() {
            @Override
            public void onSigned() {
                iv_clear.setEnabled(true);
            }

            @Override
            public void onClear() {
                iv_clear.setEnabled(false);
            }
        });

        // These window settings exist only from Android 9 (API 28): fullscreen, a translucent
        // status bar and drawing into short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Finishes without setResult, so the caller's launcher receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.RelativeLayoutBack) {
            finish();
        }
    }
}
