package com.privilin.sdk.locate;

/**
 * A beacon while the nearby filter ranks it: its newest reading (a copy, so the weight set here
 * does not touch the registry's reading), the rank type (1 approaching, 2 strong), the score and
 * the push weight.
 */
final class RankedBeacon {

    private final PriviLin beacon;
    private int rankType;
    private int score;

    /** @param filter the filter that ranks the beacon */
    RankedBeacon(BeaconFilter filter, PriviLin beacon) {
        this.beacon = new PriviLin(beacon);
    }

    int getRssi() {
        return beacon.getRssi();
    }

    int getRankType() {
        return rankType;
    }

    void setRankType(int rankType) {
        this.rankType = rankType;
    }

    int getScore() {
        return score;
    }

    void setScore(int score) {
        this.score = score;
    }

    /** Stored on the beacon, so copies of {@link #getBeacon()} carry it. */
    void setPushWeight(float pushWeight) {
        beacon.setPushWeight(pushWeight);
    }

    PriviLin getBeacon() {
        return beacon;
    }
}
