/*
 * Stand-in for Google Play services' Instance ID (a device service, not served): each getToken
 * makes a new registration token, as after a token refresh.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final InstanceID instance = new InstanceID();

    public static InstanceID getInstance(Context context) {
        return instance;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return scope + ":" + authorizedEntity + ":" + UUID.randomUUID();
    }
}
