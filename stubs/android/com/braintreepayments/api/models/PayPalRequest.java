/* Stand-in for the Braintree SDK (a billing service): a one-time PayPal payment's amount. */
package com.braintreepayments.api.models;

public class PayPalRequest {

    private final String amount;
    private String currencyCode;

    public PayPalRequest(String amount) {
        this.amount = amount;
    }

    public PayPalRequest currencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }
}
