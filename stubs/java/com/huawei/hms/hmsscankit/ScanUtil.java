// Stand-in for HMS Scan Kit's ScanUtil: no registry serves the library.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public final class ScanUtil {
    private ScanUtil() {
    }

    /**
     * Opens the scan screen ({@link ScanKitActivity}); its result comes back to {@code activity}'s
     * onActivityResult with {@code requestCode} and the code as the HmsScan extra "SCAN_RESULT".
     */
    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class), requestCode);
    }
}
