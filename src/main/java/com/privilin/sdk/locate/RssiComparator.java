package com.privilin.sdk.locate;

import java.util.Comparator;

/**
 * Orders ranked beacons strongest signal first.
 */
final class RssiComparator implements Comparator<RankedBeacon> {

    /** @param filter the filter that sorts with it */
    RssiComparator(BeaconFilter filter) {
    }

    @Override
    public int compare(RankedBeacon a, RankedBeacon b) {
        return Integer.compare(b.getRssi(), a.getRssi());
    }
}
