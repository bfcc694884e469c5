/*
 * Checks that PayPalOverrides and SignatureVerificationOverrides set the static flags the PayPal
 * SDK reads. The future-payments override turns its flag on. The signature override is inverted:
 * passing true clears sEnableSignatureVerification, and passing false sets it again.
 */
package com.braintreepayments.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braintreepayments.api.internal.SignatureVerification;
import com.braintreepayments.api.internal.SignatureVerificationOverrides;

import org.junit.Test;

public class OverridesTest {

    @Test
    public void overridesSetTheirFlagsInThePayPalSdk() {
        PayPalOverrides.setFuturePaymentsOverride(true);
        assertTrue(PayPal.sFuturePaymentsOverride);
        SignatureVerificationOverrides.disableAppSwitchSignatureVerification(true);
        assertFalse(SignatureVerification.sEnableSignatureVerification);
        SignatureVerificationOverrides.disableAppSwitchSignatureVerification(false);
        assertTrue(SignatureVerification.sEnableSignatureVerification);
    }
}
