/*
 * Value type describing a beacon region by identifier, device address, proximity UUID, major and
 * minor. Fields start at fixed default values, which RangingTask treats as covering every beacon.
 * The five-argument constructor overrides a default only when given a real value. equals and
 * hashCode compare all five fields, so equal regions hash alike.
 */
package com.privilin.sdk.locate;

public class SKYRegion {

    private String identifier = "com.privilin.sdk.monitor";
    private String deviceAddress = "FALSE_DEVICE_ADDRESS";
    private String proximityUuid = "FALSE_PROXIMITY_UUID";
    private int major = -1;
    private int minor = -1;

    /**
     * Copies fields as they are, including nulls or empty strings set through the setters, unlike
     * clone.
     */
    public SKYRegion(SKYRegion region) {
        this.identifier = region.identifier;
        this.deviceAddress = region.deviceAddress;
        this.proximityUuid = region.proximityUuid;
        this.major = region.major;
        this.minor = region.minor;
    }

    /**
     * Null or empty strings and null Integers keep the default. So new SKYRegion(null, "", null,
     * null, 5) has the default identifier, address and UUID, major -1 and minor 5.
     */
    public SKYRegion(String regionIdentifier, String deviceAddress, String proximityUuid, Integer major, Integer minor) {
        if (regionIdentifier != null && !regionIdentifier.equals("")) {
            this.identifier = regionIdentifier;
        }
        if (deviceAddress != null && !deviceAddress.equals("")) {
            this.deviceAddress = deviceAddress;
        }
        if (proximityUuid != null && !proximityUuid.equals("")) {
            this.proximityUuid = proximityUuid;
        }
        if (major != null) {
            this.major = major;
        }
        if (minor != null) {
            this.minor = minor;
        }
    }

    @Override
    protected Object clone() {
        // Going through the five-argument constructor turns null or empty strings back into
        // defaults. A region whose identifier was set to null therefore clones with the default
        // identifier and is then not equal to the original.
        return new SKYRegion(this.identifier, this.deviceAddress, this.proximityUuid, this.major, this.minor);
    }

    @Override
    public boolean equals(Object obj) {
        // A non-SKYRegion argument is treated like null, and both return false.
        SKYRegion region = obj instanceof SKYRegion ? (SKYRegion) obj : null;
        boolean check = true;

        if (region == null) {
            check = false;
        } else {
            // For each string field two nulls count as equal and a null against a value is
            // unequal. Each later field is compared only while all earlier ones matched.
            if (region.getIdentifier() == null && this.getIdentifier() == null) {
                check = true;
            } else if (region.getIdentifier() != null
                    && this.getIdentifier() != null) {
                check = region.getIdentifier().equals(this.getIdentifier());
            } else {
                check = false;
            }

            if (check) {
                if (region.getDeviceAddress() == null && this.getDeviceAddress() == null) {
                    check = true;
                } else if (region.getDeviceAddress() != null
                        && this.getDeviceAddress() != null && region.getDeviceAddress().equals(this.getDeviceAddress())) {
                    check = true;
                } else {
                    check = false;
                }
            }

            if (check) {
                if (region.getProximityUUID() == null && this.getProximityUUID() == null) {
                    check = true;
                } else if (region.getProximityUUID() != null
                        && this.getProximityUUID() != null && region.getProximityUUID().equals(this.getProximityUUID())) {
                    check = true;
                } else {
                    check = false;
                }
            }

            if (check) {
                check = (region.getMajor() == (this.getMajor()));
            }

            if (check) {
                check = (region.getMinor() == (this.getMinor()));
            }
        }

        return check;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public String getProximityUUID() {
        return proximityUuid;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, with 0 for a null string, so equal regions hash the
        // same.
        int result = identifier != null ? identifier.hashCode() : 0;
        result = 31 * result + (deviceAddress != null ? deviceAddress.hashCode() : 0);
        result = 31 * result + (proximityUuid != null ? proximityUuid.hashCode() : 0);
        result = 31 * result + major;
        result = 31 * result + minor;
        return result;
    }

    /**
     * The setters accept any value, including null and empty strings that the five-argument
     * constructor would replace with defaults.
     */
    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setIdentifier(String regionIdentifier) {
        this.identifier = regionIdentifier;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public void setProximityUUID(String proximityUuid) {
        this.proximityUuid = proximityUuid;
    }
}
