/*
 * Picks which recently heard beacons count as nearby and ranks them. setThreshold and
 * setPhoneMeasuredPower both recompute an rssi cut-off, nearThreshold, which filterNearby uses in
 * three stages. First it trims each beacon's readings to the fresh leading entries. Then it
 * classifies each survivor by whether its readings fall steadily or stay in range. Finally it
 * scores the close group at the front of the ranking and returns copies of those beacons sorted by
 * rank. With threshold DEFAULT the result is always empty.
 */
package com.privilin.sdk.locate;

import com.privilin.sdk.utils.DataConvertUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class BeaconFilter {

    private PriviLinNearbyThreshold threshold = PriviLinNearbyThreshold.DEFAULT;
    private int phoneMeasuredPower = -59;
    private int nearThreshold = -59;

    /**
     * With measured power -59, NEAR_1_METER gives -59, NEAR_3_METER gives -69, MIDDLE gives -77
     * and FAR gives a fixed -100. DEFAULT leaves the previous value in place.
     */
    private void updateRssiThreshold() {
        if (threshold == PriviLinNearbyThreshold.NEAR_1_METER) {
            nearThreshold = phoneMeasuredPower;
        } else if (threshold == PriviLinNearbyThreshold.NEAR_3_METER) {
            nearThreshold = phoneMeasuredPower - 10;
        } else if (threshold == PriviLinNearbyThreshold.MIDDLE) {
            nearThreshold = phoneMeasuredPower - 18;
        } else if (threshold == PriviLinNearbyThreshold.FAR) {
            nearThreshold = -100;
        }
    }

    public final List filterNearby(Map beaconMap) {

        List nearbyBeaconList = new ArrayList();
        if (threshold == PriviLinNearbyThreshold.DEFAULT) {
            return nearbyBeaconList;
        }


        // Each map value is a list of PriviLin readings. The kept list is keyed by the device
        // address of its first reading, so if two entries' first readings share an address, only
        // the later one is kept.
        Map validBeaconMap = new HashMap();
        Iterator<Map.Entry<String, LinkedList>> iterator = beaconMap.entrySet().iterator();
        long currentTimestampMillisecond = DataConvertUtils.getCurrentTimestampMillisecond();
        int i = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, LinkedList> entry = iterator.next();
            LinkedList rssiList = entry.getValue();
            LinkedList validRssiList = new LinkedList();
            boolean hasRssi = false;

            // result is not used
            entry.getKey().equals("19:18:FC:00:7D:63");

            // Keeps readings from index 0 while the index is below 4 and the reading is under 7000
            // ms old, stopping at the first one that fails. The beacon survives only if a kept
            // reading is above nearThreshold - 3, for example above -72 when nearThreshold is -69.
            for (i = 0; i < rssiList.size(); i++) {
                if (i < 4
                        && ((currentTimestampMillisecond - ((PriviLin) rssiList.get(i)).getTimestampMillisecond()) < 7000)) {
                    validRssiList.addLast(rssiList.get(i));
                    if (!hasRssi && ((PriviLin) rssiList.get(i)).getRssi() > (nearThreshold - 3)) {
                        hasRssi = true;
                    }
                } else {
                    break;
                }
            }
            if (validRssiList.size() > 0 && hasRssi) {
                validBeaconMap.put(((PriviLin) validRssiList.get(0)).getDeviceAddress(), validRssiList);
            }

            // result is not used
            entry.getKey().equals("19:18:FC:00:7D:63");
        }

        ArrayList rankBeaconList = new ArrayList();
        iterator = validBeaconMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, LinkedList> entry = iterator.next();
            LinkedList rssiList = entry.getValue();
            RankedBeacon beacon = new RankedBeacon(this, (PriviLin) rssiList.get(0));
            boolean rankAble = true;
            int decendingInterval = 0;
            int inRangeCount = 0;
            boolean hasFirstInRangeRssi = false;
            // rankAble turns false at the first reading higher than the one before it and stays
            // false, so decendingInterval counts only the steps before that rise.
            for (i = 0; i < rssiList.size(); i++) {
                if (i == 0 &&
                        ((PriviLin) rssiList.get(i)).getRssi() > (nearThreshold + 1)) {
                    hasFirstInRangeRssi = true;
                }
                if (((PriviLin) rssiList.get(i)).getRssi() > (nearThreshold - 3)) {
                    inRangeCount++;
                }
                if (i != 0) {
                    if (rankAble && (((PriviLin) rssiList.get(i - 1)).getRssi() - ((PriviLin) rssiList.get(i)).getRssi() >= 0)) {
                        decendingInterval++;
                    } else {
                        rankAble = false;
                    }
                }
            }

            // With nearThreshold -69, readings -60, -62, -65 never rise and give two falling
            // steps, so they get rank type 1. Readings -65, -70, -60 rise at the last step, but
            // the first is above -68 and all three are above -72, so they get rank type 2. A
            // beacon meeting neither rule is dropped.
            if (rankAble && decendingInterval >= 2) {
                beacon.setRankType(1);
                rankBeaconList.add(beacon);
            } else if (hasFirstInRangeRssi && inRangeCount >= 2) {
                beacon.setRankType(2);
                rankBeaconList.add(beacon);
            }
        }

        // RssiComparator orders the ranked beacons. The loop then takes them from the front while
        // each rssi is no more than 5 below the one before, stops at the first bigger drop, and
        // leaves maxRssi at the rssi of the last beacon taken.
        Collections.sort(rankBeaconList, new RssiComparator(this));
        ArrayList maxRssiBeaconList = new ArrayList();
        int maxRssi = 0;
        for (i = 0; i < rankBeaconList.size(); i++) {
            if (i == 0) {
                maxRssiBeaconList.add(rankBeaconList.get(i));
                maxRssi = ((RankedBeacon) rankBeaconList.get(i)).getRssi();
            } else {
                if (((RankedBeacon) rankBeaconList.get(i - 1)).getRssi() - ((RankedBeacon) rankBeaconList.get(i)).getRssi() <= 5) {
                    maxRssiBeaconList.add(rankBeaconList.get(i));
                    maxRssi = ((RankedBeacon) rankBeaconList.get(i)).getRssi();
                } else {
                    break;
                }
            }
        }

        int maxDelta = 0;
        // maxRssi stays 0 when nothing was ranked, which yields an empty list.
        if (maxRssi != 0) {
            for (i = 0; i < maxRssiBeaconList.size(); i++) {
                // Rank type 1 gets a bonus of 3 and type 2 a bonus of 1. With taken rssis -60
                // (type 1) and -63 (type 2), maxRssi is -63, so the scores are 6 and 1 and
                // maxDelta is 6.
                if (((RankedBeacon) maxRssiBeaconList.get(i)).getRankType() == 1) {
                    ((RankedBeacon) maxRssiBeaconList.get(i)).setScore(((RankedBeacon) maxRssiBeaconList.get(i)).getRssi() - maxRssi + 3);
                } else {
                    ((RankedBeacon) maxRssiBeaconList.get(i)).setScore(((RankedBeacon) maxRssiBeaconList.get(i)).getRssi() - maxRssi + 1);
                }
                if (((RankedBeacon) maxRssiBeaconList.get(i)).getScore() > maxDelta) {
                    maxDelta = ((RankedBeacon) maxRssiBeaconList.get(i)).getScore();
                }
            }

            // If no score is above zero, nothing is returned.
            if (maxDelta != 0) {
                for (i = 0; i < maxRssiBeaconList.size(); i++) {
                    // Each weight is the score divided by the largest score, rounded to two
                    // decimals. 6/6 gives 1.0, and 1/6 scales to 16.67, which rounds to 17 and
                    // then becomes 0.17.
                    float tmp = (float) ((RankedBeacon) maxRssiBeaconList.get(i)).getScore() / maxDelta;
                    tmp *= 100;
                    float tmp1 = Math.round(tmp) / 100.0f;
                    ((RankedBeacon) maxRssiBeaconList.get(i)).setPushWeight(tmp1);
                    PriviLin bean = new PriviLin(((RankedBeacon) maxRssiBeaconList.get(i)).getBeacon());
                    nearbyBeaconList.add(bean);
                }

                // The returned list holds new PriviLin objects built from each taken beacon,
                // ordered by BeaconRankComparator.
                Collections.sort(nearbyBeaconList, new BeaconRankComparator(this));
            }
        }

        return nearbyBeaconList;
    }

    /**
     * Either setter recomputes nearThreshold at once, so the two can be called in any order.
     */
    public final void setThreshold(PriviLinNearbyThreshold threshold) {
        this.threshold = threshold;
        updateRssiThreshold();
    }

    public final void setPhoneMeasuredPower(int measuredPower) {
        this.phoneMeasuredPower = measuredPower;
        updateRssiThreshold();
    }
}
