/* Stand-in for the Braintree SDK (a billing service): the app-switch signature check's flag. */
package com.braintreepayments.api.internal;

public class SignatureVerification {

    public static boolean sEnableSignatureVerification = true;
}
