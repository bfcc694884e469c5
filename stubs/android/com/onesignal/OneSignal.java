/*
 * Stand-in for the OneSignal 3.x push SDK (a push service, not rebuilt here): keeps the settings
 * and the opened handler that the app gives at init. The host's part, here a test, delivers an
 * opened notification through handleNotificationOpen.
 */
package com.onesignal;

import android.content.Context;

import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    static Builder initialized;
    static boolean subscribed, sound, vibrate;
    private static final String userId = UUID.randomUUID().toString();

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        OSInFocusDisplayOption displayOption;
        boolean unsubscribeWhenDisabled;
        NotificationOpenedHandler openedHandler;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            this.unsubscribeWhenDisabled = unsubscribe;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.openedHandler = handler;
            return this;
        }

        public void init() {
            initialized = this;
        }
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
    }

    public static void enableSound(boolean enable) {
        sound = enable;
    }

    public static void enableVibrate(boolean enable) {
        vibrate = enable;
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        if (initialized != null) {
            handler.idsAvailable(userId, null);
        }
    }

    /** The host's part: a tapped notification goes to the handler given at init, if any. */
    public static boolean handleNotificationOpen(OSNotificationOpenResult result) {
        if (initialized == null || initialized.openedHandler == null) {
            return false;
        }
        initialized.openedHandler.notificationOpened(result);
        return true;
    }
}
