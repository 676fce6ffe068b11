package com.privilin.sdk.locate;

/**
 * How close a beacon must be for the nearby filter: DEFAULT turns the filter off, the others set
 * the RSSI threshold from the phone's measured power (see BeaconFilter).
 */
public enum PriviLinNearbyThreshold {
    DEFAULT, NEAR_1_METER, NEAR_3_METER, MIDDLE, FAR
}
