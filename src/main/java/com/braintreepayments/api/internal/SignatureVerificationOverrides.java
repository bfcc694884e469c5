package com.braintreepayments.api.internal;

public class SignatureVerificationOverrides {

    /**
     * Disable signature verification of PayPal app.
     *
     * @param disable whether the signature verification should be disabled
     */
    public static void disableAppSwitchSignatureVerification(boolean disable) {
        // The stored flag is the inverse of the argument: passing true sets
        // sEnableSignatureVerification to false.
        SignatureVerification.sEnableSignatureVerification = !disable;
    }
}
