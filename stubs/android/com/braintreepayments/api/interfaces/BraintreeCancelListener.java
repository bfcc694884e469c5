/* Stand-in for the Braintree SDK (a billing service): told of a cancelled payment. */
package com.braintreepayments.api.interfaces;

public interface BraintreeCancelListener {

    void onCancel(int requestCode);
}
