package com.privilin.sdk.locate;

import java.util.Comparator;

/**
 * Orders nearby beacons by push weight, highest first.
 */
final class BeaconRankComparator implements Comparator<PriviLin> {

    /** @param filter the filter that sorts with it */
    BeaconRankComparator(BeaconFilter filter) {
    }

    @Override
    public int compare(PriviLin a, PriviLin b) {
        return Float.compare(b.getPushWeight(), a.getPushWeight());
    }
}
