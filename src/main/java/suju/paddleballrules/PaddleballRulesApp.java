/*
 * Sets up the application on start. It stores itself in a static field, tries to zero a launcher
 * badge count through a content provider, starts OneSignal when a player id is saved, and fetches
 * a client token in the background. getApiClient builds the Retrofit ApiClient from Settings'
 * environment URL on first use and caches it statically. resetApiClient drops that client, so the
 * next call rebuilds it. LoginActivity calls OpenOneSignal after a fresh login.
 */
package suju.paddleballrules;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

import suju.paddleballrules.Payment.Settings;
import suju.paddleballrules.Payment.api.ApiClient;
import suju.paddleballrules.Payment.api.ClientToken;
import suju.paddleballrules.utils.Constants;

public class PaddleballRulesApp extends Application {

    /**
     * Assigned in onCreate; activities reach OpenOneSignal through it.
     */
    public static PaddleballRulesApp application;

    /**
     * Stays null until the token request succeeds, and unchanged if it fails.
     */
    public static String mAuthorization;



    private static ApiClient sApiClient;

    @Override
    public void onCreate() {
        super.onCreate();

        application = this;

        clearNotificationBadges();

        SharedPreferences pref = getSharedPreferences("rules", MODE_PRIVATE);
        if (!pref.getString(Constants.PREF_PLAYER_ID, "").isEmpty()){

            OpenOneSignal();

        }

        getAuthorization();

        Log.d("TAG", "onCreate: ");

    }

    public void clearNotificationBadges()
    {
        try {
            // Either exception from this update is printed and swallowed so startup continues.
            ContentValues cv = new ContentValues();
            cv.put("badgecount", 0);
            getContentResolver().update(Uri.parse("content://com.sec.badge/apps"), cv, "package=?", new String[]{getPackageName()});
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }

    public void OpenOneSignal(){
        // Shows notifications even while the app is in the foreground and unsubscribes if the user
        // disables notifications. Taps go to the handler below.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(new notificationOpenedHandler())
                .init();


        OneSignal.setSubscription(true);

        OneSignal.enableSound(true);
        OneSignal.enableVibrate(true);
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {

            }
        });
    }

    private class notificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        /**
         * Opens SelectActivity when a notification is tapped.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            Intent intent = new Intent(getApplicationContext(), SelectActivity.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public static ApiClient getApiClient(Context context) {
        // Built only on the first call; later calls return the cached client whatever context they
        // pass.
        if (sApiClient == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Settings.getEnvironmentUrl(context))
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .build();
            sApiClient = retrofit.create(ApiClient.class);
        }
        return sApiClient;
    }

    public void getAuthorization(){
        Call<ClientToken> apiResult = getApiClient(this).getClientToken();
        apiResult.enqueue(new Callback<ClientToken>() {
            @Override
            public void onResponse(Call<ClientToken> call, Response<ClientToken> response) {
                // Only a successful HTTP response updates the token; error codes and network
                // failures leave it as it was.
                if (response.isSuccessful()) mAuthorization = response.body().getClient_token();
            }

            @Override
            public void onFailure(Call<ClientToken> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * The next getApiClient call builds a new client and reads Settings' URL again.
     */
    public static void resetApiClient() {
        sApiClient = null;
    }
}
