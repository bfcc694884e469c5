/* Stand-in for the Braintree SDK (a billing service): told of an approved payment. */
package com.braintreepayments.api.interfaces;

import com.braintreepayments.api.models.PaymentMethodNonce;

public interface PaymentMethodNonceCreatedListener {

    void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce);
}
