package com.privilin.sdk.locate;

import android.os.Binder;

/**
 * What BleScanService hands a client that binds it. Clients only need the binding itself, which
 * keeps the service, and so its scan timer, alive.
 */
public class ScanServiceBinder extends Binder {

    /** @param service the service being bound */
    ScanServiceBinder(BleScanService service) {
        super();
    }
}
