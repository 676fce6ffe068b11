package com.privilin.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.privilin.sdk.utils.DataConvertUtils;

import java.nio.charset.Charset;

/**
 * The LE scan callback: reads iBeacon frames out of each advertisement and puts them in the
 * registry; other advertisements are ignored.
 * <p>
 * An advertisement is a run of structures [length][type][data]. The iBeacon one is manufacturer
 * data (type 0xFF): company id (2 bytes), 0x02 0x15, proximity UUID (16), major (2, big endian),
 * minor (2, big endian), measured power (1). A complete or short local name (type 0x09 / 0x08)
 * gives the name.
 */
final class LeScanListener implements BluetoothAdapter.LeScanCallback {

    /** @param unit the scan unit whose scan this listener receives */
    LeScanListener(BeaconScanUnit unit) {
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null || scanRecord == null) {
            return;
        }
        String uuid = null;
        int major = 0;
        int minor = 0;
        String name = null;
        int i = 0;
        while (i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0 || i + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            int data = i + 2;
            if (type == 0xFF && length >= 26 && scanRecord[data + 2] == 0x02 && scanRecord[data + 3] == 0x15) {
                uuid = uuid(scanRecord, data + 4);
                major = ((scanRecord[data + 20] & 0xFF) << 8) | (scanRecord[data + 21] & 0xFF);
                minor = ((scanRecord[data + 22] & 0xFF) << 8) | (scanRecord[data + 23] & 0xFF);
            } else if (type == 0x09 || (type == 0x08 && name == null)) {
                name = new String(scanRecord, data, length - 1, Charset.forName("UTF-8"));
            }
            i += length + 1;
        }
        if (uuid == null) {
            return;
        }
        if (name == null) {
            try {
                name = device.getName();
            } catch (SecurityException e) {
                // no permission to read the name
            }
        }
        BeaconRegistry.getInstance().addReading(new PriviLin(device.getAddress(), name, rssi,
                DataConvertUtils.getCurrentTimestampMillisecond(), uuid, major, minor));
    }

    /** 16 bytes as an upper-case UUID, 8-4-4-4-12. */
    private static String uuid(byte[] bytes, int start) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < 16; k++) {
            if (k == 4 || k == 6 || k == 8 || k == 10) {
                sb.append('-');
            }
            sb.append(String.format("%02X", bytes[start + k] & 0xFF));
        }
        return sb.toString();
    }
}
