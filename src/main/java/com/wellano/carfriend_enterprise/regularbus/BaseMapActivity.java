package com.wellano.carfriend_enterprise.regularbus;

import android.os.Bundle;

import com.amap.api.maps.MapsInitializer;
import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;

/**
 * Base of the bus screens that show an AMap map (BusServiceActivity, SearchStationActivity,
 * RealTimeActivity, BusDetailActivity). Each screen keeps its own MapView and forwards the
 * lifecycle to it; this base reports the privacy consent to the map SDK before the map is created,
 * since a bus screen can be the first map the process opens (e.g. after a boarding scan).
 */
public class BaseMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same consent as MainActivityTab: shown, and agreed once the user accepted the privacy terms.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, XCBPreference.getBoolean("隐私协议"));
        super.onCreate(savedInstanceState);
    }
}
