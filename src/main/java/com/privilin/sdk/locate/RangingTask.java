/*
 * Timer task that, while the manager's rangingStarted flag is set, takes a fresh snapshot of
 * beacons from BeaconRegistry and reports it to the manager's rangingListener. The snapshot holds
 * either all beacons or only those in the manager's rangingRegion. Each run passes the beacon map
 * through the manager's BeaconFilter and reports nearby beacons first, then the plain beacon list,
 * then the multi-ID list.
 */
package com.privilin.sdk.locate;

import java.util.List;
import java.util.Map;
import java.util.TimerTask;

final class RangingTask extends TimerTask {

    private PriviLinManager manager = null;
    private List beaconList = null;
    private List multiIdBeaconList = null;
    private List nearbyBeaconList = null;
    private Map beaconMap = null;

    private RangingTask(PriviLinManager manager) {
        this.manager = manager;
    }

    /**
     * The byte argument is ignored.
     */
    RangingTask(PriviLinManager manager, byte unused) {
        this(manager);
    }

    @Override
    public final void run() {
        // When the flag is off, a run does nothing, so the previous lists are kept until the next
        // active run.
        if (manager.rangingStarted) {
            // The lists from the last run are emptied and dropped before new ones are fetched.
            if (beaconList != null) {
                beaconList.clear();
            }
            beaconList = null;

            if (multiIdBeaconList != null) {
                multiIdBeaconList.clear();
            }
            multiIdBeaconList = null;

            if (nearbyBeaconList != null) {
                nearbyBeaconList.clear();
            }
            nearbyBeaconList = null;

            if (beaconMap != null) {
                beaconMap.clear();
            }
            beaconMap = null;

            // A region whose five fields all equal SKYRegion's defaults, such as one built with
            // nulls for every argument, counts as no region and selects the whole registry.
            if (manager.rangingRegion == null
                    || (manager.rangingRegion.getIdentifier().equals("com.privilin.sdk.monitor")
                    && manager.rangingRegion.getDeviceAddress().equals("FALSE_DEVICE_ADDRESS")
                    && manager.rangingRegion.getProximityUUID().equals("FALSE_PROXIMITY_UUID")
                    && manager.rangingRegion.getMajor() == -1
                    && manager.rangingRegion.getMinor() == -1)) {
                beaconList = BeaconRegistry.getInstance().getBeaconList();
                multiIdBeaconList = BeaconRegistry.getInstance().getMultiIdBeaconList();
                beaconMap = BeaconRegistry.getInstance().getBeaconMap();
            } else {
                beaconList = BeaconRegistry.getInstance().getBeaconListInRegion(manager.rangingRegion);
                multiIdBeaconList = BeaconRegistry.getInstance().getMultiIdBeaconListInRegion(manager.rangingRegion);
                beaconMap = BeaconRegistry.getInstance().getBeaconMapInRegion(manager.rangingRegion);
            }

            if (beaconMap != null && beaconMap.size() >= 0) {
                nearbyBeaconList = manager.beaconFilter.filterNearby(beaconMap);
                if (nearbyBeaconList != null && nearbyBeaconList.size() >= 0) {
                    manager.rangingListener.onRangedNearbyBeacons(manager.rangingRegion, nearbyBeaconList);
                }
            }

            if (beaconList != null && beaconList.size() >= 0) {
                manager.rangingListener.onRangedBeacons(manager.rangingRegion, beaconList);
            }

            if (multiIdBeaconList != null && multiIdBeaconList.size() >= 0) {
                manager.rangingListener.onRangedBeaconsMultiIDs(manager.rangingRegion, multiIdBeaconList);
            }
        }
    }
}
