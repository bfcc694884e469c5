/* Stand-in for the Braintree SDK (a billing service): a missing or bad client token. */
package com.braintreepayments.api.exceptions;

public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String message) {
        super(message);
    }
}
