/*
 * Stand-in for the Braintree SDK (a billing service, not rebuilt here): holds the activity that
 * listens for the payment's outcome and the client token it was given. See PayPal.
 */
package com.braintreepayments.api;

import android.app.Activity;

import com.braintreepayments.api.exceptions.InvalidArgumentException;

public class BraintreeFragment {

    final Activity activity;

    private BraintreeFragment(Activity activity) {
        this.activity = activity;
    }

    public static BraintreeFragment newInstance(Activity activity, String authorization) throws InvalidArgumentException {
        if (authorization == null || authorization.isEmpty()) {
            throw new InvalidArgumentException("Authorization provided is invalid: " + authorization);
        }
        return new BraintreeFragment(activity);
    }
}
