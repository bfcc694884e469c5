/*
 * Starts the payment screen with a price and description as extras and checks the two ways it ends
 * with no payment id: an amount that is refused, and a missing client authorization. pay waits for
 * the screen to finish with RESULT_CANCELED, and the transactions table stays empty in both cases.
 */
package suju.paddleballrules.Payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.braintreepayments.api.PayPal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import suju.paddleballrules.AppTest;
import suju.paddleballrules.PaddleballRulesApp;

public class PaymentActivityTest extends AppTest {

    private PaymentActivity pay(String price) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("suju.paddleballrules._price", price).putExtra("suju.paddleballrules._description", "Fee");
        PaymentActivity payment = start(PaymentActivity.class, intent);
        waitFor(payment::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        return payment;
    }

    @Test
    public void refusedAmountOrMissingTokenGivesNoPid() {
        // Even with the next payment approved, the non-numeric amount is refused before any
        // transaction is stored.
        PayPal.approveNextPayment();
        pay("ten");
        assertEquals("Payment refused.", toast());
        assertTrue(stub.table("transactions").isEmpty());

        // With no authorization, BraintreeFragment.newInstance throws, and the screen reports
        // payment as unavailable.
        PaddleballRulesApp.mAuthorization = null;
        pay("10");
        assertEquals("Payment is not available now.", toast());
        assertTrue(stub.table("transactions").isEmpty());
    }
}
