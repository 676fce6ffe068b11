package com.privilin.sdk.locate;

import com.privilin.sdk.utils.DataConvertUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The readings heard by the scan, per device address, newest first. Only readings younger than the
 * manager's cache time count; every getter returns new lists (RangingTask empties what it got on
 * its next tick).
 */
final class BeaconRegistry {

    /** Readings kept per device; the nearby filter looks at the newest 4. */
    private static final int MAX_READINGS = 10;

    private static BeaconRegistry instance = null;

    private final Map<String, LinkedList<PriviLin>> readings = new HashMap<String, LinkedList<PriviLin>>();

    private BeaconRegistry() {
    }

    static synchronized BeaconRegistry getInstance() {
        if (instance == null) {
            instance = new BeaconRegistry();
        }
        return instance;
    }

    /** Adds a reading from the scan callback. */
    synchronized void addReading(PriviLin beacon) {
        LinkedList<PriviLin> list = readings.get(beacon.getDeviceAddress());
        if (list == null) {
            list = new LinkedList<PriviLin>();
            readings.put(beacon.getDeviceAddress(), list);
        }
        list.addFirst(beacon);
    }

    /** The newest reading of each device heard within the cache time, strongest first. */
    synchronized List getBeaconList() {
        return getBeaconListInRegion(null);
    }

    /** Like {@link #getBeaconList()}, only devices whose newest reading is in the region. */
    synchronized List getBeaconListInRegion(SKYRegion region) {
        List<PriviLin> list = new ArrayList<PriviLin>();
        for (LinkedList<PriviLin> fresh : freshReadings(region).values()) {
            list.add(fresh.getFirst());
        }
        Collections.sort(list, new Comparator<PriviLin>() {
            @Override
            public int compare(PriviLin a, PriviLin b) {
                return Integer.compare(b.getRssi(), a.getRssi());
            }
        });
        return list;
    }

    /**
     * For each device that advertised more than one iBeacon identity within the cache time, the
     * newest reading of each identity.
     */
    synchronized List getMultiIdBeaconList() {
        return getMultiIdBeaconListInRegion(null);
    }

    synchronized List getMultiIdBeaconListInRegion(SKYRegion region) {
        List<PriviLin> list = new ArrayList<PriviLin>();
        for (LinkedList<PriviLin> fresh : freshReadings(region).values()) {
            List<PriviLin> identities = new ArrayList<PriviLin>();
            for (PriviLin reading : fresh) {
                boolean known = false;
                for (PriviLin identity : identities) {
                    known = known || identity.sameIdentity(reading);
                }
                if (!known) {
                    identities.add(reading);
                }
            }
            if (identities.size() > 1) {
                list.addAll(identities);
            }
        }
        return list;
    }

    /** Address to the readings within the cache time, newest first (what the nearby filter ranks). */
    synchronized Map getBeaconMap() {
        return getBeaconMapInRegion(null);
    }

    synchronized Map getBeaconMapInRegion(SKYRegion region) {
        return freshReadings(region);
    }

    /** Every scan tick: drops readings older than the cache time and keeps at most 10 per device. */
    synchronized void updateBeaconList() {
        long oldest = DataConvertUtils.getCurrentTimestampMillisecond() - PriviLinManager.getInstance().cacheTimeMillisecond;
        for (LinkedList<PriviLin> list : readings.values()) {
            while (!list.isEmpty()
                    && (list.size() > MAX_READINGS || list.getLast().getTimestampMillisecond() < oldest)) {
                list.removeLast();
            }
        }
    }

    /**
     * Every eighth scan tick: a device with no reading left has gone out of range and is forgotten.
     */
    synchronized void checkMonitoredRegions() {
        Iterator<LinkedList<PriviLin>> it = readings.values().iterator();
        while (it.hasNext()) {
            if (it.next().isEmpty()) {
                it.remove();
            }
        }
    }

    /** Copies of the reading lists of devices heard within the cache time, newest reading in region. */
    private Map<String, LinkedList<PriviLin>> freshReadings(SKYRegion region) {
        long oldest = DataConvertUtils.getCurrentTimestampMillisecond() - PriviLinManager.getInstance().cacheTimeMillisecond;
        Map<String, LinkedList<PriviLin>> map = new HashMap<String, LinkedList<PriviLin>>();
        for (Map.Entry<String, LinkedList<PriviLin>> entry : readings.entrySet()) {
            LinkedList<PriviLin> fresh = new LinkedList<PriviLin>();
            for (PriviLin reading : entry.getValue()) {
                if (reading.getTimestampMillisecond() >= oldest) {
                    fresh.addLast(reading);
                }
            }
            if (!fresh.isEmpty() && inRegion(region, fresh.getFirst())) {
                map.put(entry.getKey(), fresh);
            }
        }
        return map;
    }

    /** A region field still holding its placeholder ("FALSE_..." or -1) matches any beacon. */
    private static boolean inRegion(SKYRegion region, PriviLin beacon) {
        if (region == null) {
            return true;
        }
        return ("FALSE_DEVICE_ADDRESS".equals(region.getDeviceAddress())
                || region.getDeviceAddress() == null
                || region.getDeviceAddress().equalsIgnoreCase(beacon.getDeviceAddress()))
                && ("FALSE_PROXIMITY_UUID".equals(region.getProximityUUID())
                || region.getProximityUUID() == null
                || region.getProximityUUID().equalsIgnoreCase(beacon.getProximityUUID()))
                && (region.getMajor() == -1 || region.getMajor() == beacon.getMajor())
                && (region.getMinor() == -1 || region.getMinor() == beacon.getMinor());
    }
}
