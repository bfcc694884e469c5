package com.braintreepayments.api;

public class PayPalOverrides {

    /**
     * Manually set the future payments flag for PayPal request.
     *
     * @param useFuturePayments whether the app should use PayPal future payments.
     */
    public static void setFuturePaymentsOverride(boolean useFuturePayments) {
        // Writes a static field, so the value applies process-wide to every PayPal request made
        // after this call.
        PayPal.sFuturePaymentsOverride = useFuturePayments;
    }
}
