package suju.paddleballrules.Payment;

import android.content.Context;

import suju.paddleballrules.utils.Constants;

public class Settings {

    static final String PAYMENT_SERVER_URL = "https://www.sportsclub.example/";

    /**
     * The payment server's base URL, taken from the "rules" preferences when set there.
     */
    public static String getEnvironmentUrl(Context context) {
        return context.getSharedPreferences("rules", Context.MODE_PRIVATE).getString(Constants.PREF_PAYMENT_SERVER_URL, PAYMENT_SERVER_URL);
    }
}
