/* Stand-in for the OneSignal 3.x push SDK: what a tapped notification hands the app. */
package com.onesignal;

public class OSNotificationOpenResult {
}
