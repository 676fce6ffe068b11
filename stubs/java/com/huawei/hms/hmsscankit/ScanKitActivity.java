// Stand-in for HMS Scan Kit's scan screen: no registry serves the library, and there is no camera.
package com.huawei.hms.hmsscankit;

import android.content.Intent;

import com.google.zxing.activity.CaptureActivity;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * The scan screen (the same type-in screen as the ZXing stand-in): OK returns the typed text as the
 * HmsScan extra "SCAN_RESULT" with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class ScanKitActivity extends CaptureActivity {

    @Override
    protected Intent result(String text) {
        return new Intent().putExtra("SCAN_RESULT", new HmsScan(text));
    }
}
