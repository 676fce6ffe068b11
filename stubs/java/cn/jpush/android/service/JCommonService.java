// Stand-in for JPush's JCommonService: no registry serves the library.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service an app subclasses so JPush can keep its connection alive in the app's process. The
 * stand-in has no push connection, so the service offers no binding and stops when started.
 */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
