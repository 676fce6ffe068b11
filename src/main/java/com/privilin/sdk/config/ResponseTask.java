/*
 * Runnable that interprets one raw reply string for a DeviceSession. It turns the reply into
 * bytes, checks their length and leading bytes against the request status the session currently
 * holds, and writes the outcome status and any payload back onto the session. It then wakes
 * threads waiting on the session's lock. The session's status field is both the input that selects
 * which reply shape is expected and the output read by the woken caller, so it must already hold
 * the request status when this task runs.
 */
package com.privilin.sdk.config;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

final class ResponseTask implements Runnable {

    /**
     * Shared session whose status, resultCode, responseLength, responseData and lock this task
     * reads and writes.
     */
    private DeviceSession device = null;
    private final String response;

    ResponseTask(DeviceSession device, String response) {
        this.device = device;
        this.response = response;
    }

    // Maps the pending request status of the device to its result status and wakes up the waiting caller
    @Override
    public final void run() {

        // The exact reply "failed" sets status 11 straight away, without parsing and without
        // notifying the lock.
        if (response != null && response.equals("failed")) {
            device.status = 11;
        } else {
            byte[] datas = null;

            try {
                // ISO-8859-1 maps each char from U+0000 to U+00FF to one byte of the same value,
                // so such a reply comes back as one byte per char. The charset is required in
                // every Java runtime, so the catch branch is not expected to run.
                datas = response.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (datas != null) {

                // Status 101 expects exactly two bytes. A first byte of 0x54 stores the second
                // byte as resultCode, so bytes 0x54 0x07 give status 31 and resultCode 7. A first
                // byte of 0x86 followed by 0x27 to 0x2A gives status 32 to 35, and any other shape
                // gives 21.
                if (device.status == 101) {
                    if (datas.length == 2
                            && datas[0] == 0x54) {
                        device.status = 31;
                        device.resultCode = datas[1];
                    } else if (datas.length == 2
                            && datas[0] == (byte) 0x86
                            && datas[1] == 0x27) {
                        device.status = 32;
                    } else if (datas.length == 2
                            && datas[0] == (byte) 0x86
                            && datas[1] == 0x28) {
                        device.status = 33;
                    } else if (datas.length == 2
                            && datas[0] == (byte) 0x86
                            && datas[1] == 0x29) {
                        device.status = 34;
                    } else if (datas.length == 2
                            && datas[0] == (byte) 0x86
                            && datas[1] == 0x2A) {
                        device.status = 35;
                    } else {
                        device.status = 21;
                    }
                } else if (device.status == 102) {
                    // Statuses 102 to 107 all expect a 20-byte payload and move to the matching
                    // 2xx status, for example 102 to 202 and 107 to 207. The payload is copied, so
                    // the session holds its own array.
                    if (datas.length == 20) {
                        device.responseLength = datas.length;
                        device.responseData = Arrays.copyOf(datas, device.responseLength);
                        device.status = 202;
                    } else {
                        device.status = 21;
                    }
                } else if (device.status == 103) {
                    if (datas.length == 20) {
                        device.responseLength = datas.length;
                        device.responseData = Arrays.copyOf(datas, device.responseLength);
                        device.status = 203;
                    } else {
                        device.status = 21;
                    }
                } else if (device.status == 104) {
                    if (datas.length == 20) {
                        device.responseLength = datas.length;
                        device.responseData = Arrays.copyOf(datas, device.responseLength);
                        device.status = 204;
                    } else {
                        device.status = 21;
                    }
                } else if (device.status == 105) {
                    if (datas.length == 20) {
                        device.responseLength = datas.length;
                        device.responseData = Arrays.copyOf(datas, device.responseLength);
                        device.status = 205;
                    } else {
                        device.status = 21;
                    }
                } else if (device.status == 106) {
                    if (datas.length == 20) {
                        device.responseLength = datas.length;
                        device.responseData = Arrays.copyOf(datas, device.responseLength);
                        device.status = 206;
                    } else {
                        device.status = 21;
                    }
                } else if (device.status == 107) {
                    if (datas.length == 20) {
                        device.responseLength = datas.length;
                        device.responseData = Arrays.copyOf(datas, device.responseLength);
                        device.status = 207;
                    } else {
                        device.status = 21;
                    }
                } else if (device.status == 109) {
                    // Status 109 expects 1 byte, 110 expects 6 and 112 expects 2. Each stores the
                    // bytes and adds 100 to the status, and a length mismatch gives 21.
                    if (datas.length == 1) {
                        device.responseLength = datas.length;
                        device.responseData = Arrays.copyOf(datas, device.responseLength);
                        device.status = 209;
                    } else {
                        device.status = 21;
                    }
                } else if (device.status == 110) {
                    if (datas.length == 6) {
                        device.responseLength = datas.length;
                        device.responseData = Arrays.copyOf(datas, device.responseLength);
                        device.status = 210;
                    } else {
                        device.status = 21;
                    }
                } else if (device.status == 112) {
                    if (datas.length == 2) {
                        device.responseLength = datas.length;
                        device.responseData = Arrays.copyOf(datas, device.responseLength);
                        device.status = 212;
                    } else {
                        device.status = 21;
                    }
                } else {
                    // A status with no expected reply shape, including 108 and 111, also ends as
                    // 21.
                    device.status = 21;
                }

                // notifyAll must be called while holding device.lock. It wakes every thread
                // waiting on that lock, and those threads read the status set above.
                synchronized (device.lock) {
                    device.lock.notifyAll();
                }
            } else {
                // Status 22 marks a reply whose bytes could not be produced; this branch does not
                // notify the lock.
                device.status = 22;
            }
        }
    }
}
