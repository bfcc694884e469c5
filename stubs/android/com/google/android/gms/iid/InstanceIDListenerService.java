/*
 * Stand-in for Google Play services' Instance ID (a device service, not served): the host calls
 * onTokenRefresh when the app's tokens must be fetched again.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
