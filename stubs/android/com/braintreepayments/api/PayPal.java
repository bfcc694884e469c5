/*
 * Stand-in for the Braintree SDK's PayPal flow (a billing service, not rebuilt here). It never
 * takes money: every request ends as a cancel, unless a test has called approveNextPayment first,
 * which lets exactly one request end with a payment nonce.
 */
package com.braintreepayments.api;

import android.os.Handler;
import android.os.Looper;

import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;

import java.util.UUID;

public class PayPal {

    public static final int REQUEST_CODE = 13591;

    static boolean sFuturePaymentsOverride = false;

    private static boolean approveNext = false;

    /** For tests only: the next request is approved. */
    public static void approveNextPayment() {
        approveNext = true;
    }

    public static void requestOneTimePayment(final BraintreeFragment fragment, PayPalRequest request) {
        final boolean approved = approveNext;
        approveNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (approved) {
                    ((PaymentMethodNonceCreatedListener) fragment.activity)
                            .onPaymentMethodNonceCreated(new PaymentMethodNonce(UUID.randomUUID().toString()));
                } else {
                    ((BraintreeCancelListener) fragment.activity).onCancel(REQUEST_CODE);
                }
            }
        });
    }
}
