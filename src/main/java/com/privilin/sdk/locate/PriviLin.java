package com.privilin.sdk.locate;

/**
 * One reading of an iBeacon: the device (address, name), the signal strength, the iBeacon identity
 * (proximity UUID, major, minor) and when it was heard. Plain iBeacon frames carry no version, so
 * the version fields stay 0 unless copied from a reading that has them.
 */
public class PriviLin {

    private String deviceAddress;
    private String deviceName;
    private int rssi;
    private long timestampMillisecond;
    private String proximityUUID;
    private int major;
    private int minor;
    private int hardwareVersion;
    private int firmwareVersionMajor;
    private int firmwareVersionMinor;
    /** Share given by the nearby filter (0 to 1); 0 for a plain reading. */
    private float pushWeight;

    PriviLin(String deviceAddress, String deviceName, int rssi, long timestampMillisecond,
             String proximityUUID, int major, int minor) {
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        this.rssi = rssi;
        this.timestampMillisecond = timestampMillisecond;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    /** A copy of other, push weight included. */
    public PriviLin(PriviLin other) {
        this.deviceAddress = other.deviceAddress;
        this.deviceName = other.deviceName;
        this.rssi = other.rssi;
        this.timestampMillisecond = other.timestampMillisecond;
        this.proximityUUID = other.proximityUUID;
        this.major = other.major;
        this.minor = other.minor;
        this.hardwareVersion = other.hardwareVersion;
        this.firmwareVersionMajor = other.firmwareVersionMajor;
        this.firmwareVersionMinor = other.firmwareVersionMinor;
        this.pushWeight = other.pushWeight;
    }

    /** The MAC address, upper case with colons, e.g. "C4:BE:84:00:00:01". */
    public String getDeviceAddress() {
        return deviceAddress;
    }

    /** The advertised local name, or the device's name; may be null. */
    public String getDeviceName() {
        return deviceName;
    }

    /** Signal strength in dBm. */
    public int getRssi() {
        return rssi;
    }

    public long getTimestampMillisecond() {
        return timestampMillisecond;
    }

    /** Upper-case UUID with dashes. */
    public String getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getHardwareVersion() {
        return hardwareVersion;
    }

    public int getFirmwareVersionMajor() {
        return firmwareVersionMajor;
    }

    public int getFirmwareVersionMinor() {
        return firmwareVersionMinor;
    }

    float getPushWeight() {
        return pushWeight;
    }

    void setPushWeight(float pushWeight) {
        this.pushWeight = pushWeight;
    }

    /** True when both readings carry the same iBeacon identity. */
    boolean sameIdentity(PriviLin other) {
        return major == other.major && minor == other.minor
                && (proximityUUID == null ? other.proximityUUID == null : proximityUUID.equals(other.proximityUUID));
    }
}
