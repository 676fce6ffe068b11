package com.wellano.carfriend_enterprise.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * AMap location callback for the sign-in QR code: a fix (error code 0) goes to
 * {@link NotifyLocListener#updateLocation}, anything else to
 * {@link NotifyLocListener#updateLocationFaild}.
 */
public class LocationListener implements AMapLocationListener {

    private NotifyLocListener notifyLocListener;

    /** Receives the outcome of a location request. */
    public interface NotifyLocListener {
        void updateLocation(AMapLocation location);

        void updateLocationFaild();
    }

    public void setLocationListener(NotifyLocListener listener) {
        notifyLocListener = listener;
    }

    /** One accurate fix (GPS and network), no address, given up after 20 s. */
    public AMapLocationClientOption initLocationOptions() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(false);
        option.setHttpTimeOut(20000);
        return option;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (notifyLocListener == null) {
            return;
        }
        if (location != null && location.getErrorCode() == 0) {
            notifyLocListener.updateLocation(location);
        } else {
            notifyLocListener.updateLocationFaild();
        }
    }
}
