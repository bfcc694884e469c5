/* Stand-in for Google Play services' GCM (a push service, not served): named only as a field. */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
