package com.privilin.sdk;

import com.privilin.sdk.locate.SKYRegion;

import java.util.List;

/**
 * Receives the ranged beacons on every ranging tick (on the ranging timer's thread). The lists hold
 * {@link com.privilin.sdk.locate.PriviLin} items and are emptied on the next tick; region is the
 * ranged region, null when all beacons are ranged.
 */
public interface RangingBeaconsListener {

    /** Beacons the nearby filter chose, highest push weight first. */
    void onRangedNearbyBeacons(SKYRegion region, List beacons);

    /** Every beacon heard within the cache time, one reading per device, strongest first. */
    void onRangedBeacons(SKYRegion region, List beacons);

    /** Beacons of devices that advertise more than one iBeacon identity, one item per identity. */
    void onRangedBeaconsMultiIDs(SKYRegion region, List beacons);
}
