package com.privilin.sdk.config;

/**
 * State of one configuration exchange with a beacon: the caller sets a pending request status
 * (101 to 112) and waits on lock; ResponseTask decodes the device's reply into resultCode,
 * responseData and responseLength, writes the result status and wakes the caller.
 */
final class DeviceSession {

    /** Pending request status before the reply, result status after it. */
    int status;
    /** Second byte of a 0x54 acknowledgement. */
    byte resultCode;
    /** Payload of the reply. */
    byte[] responseData = new byte[0];
    int responseLength;
    /** What the caller waits on for the reply. */
    final Object lock = new Object();
}
