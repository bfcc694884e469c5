/*
 * Takes a price and a description from the intent and asks PayPal, through a BraintreeFragment
 * built with PaddleballRulesApp.mAuthorization, for a one-time USD payment. The library then calls
 * onPaymentMethodNonceCreated, or onCancel if the user backs out. The nonce, price and description
 * go to the payment server's createTransaction. A successful HTTP response returns RESULT_OK with
 * the transaction id as "pid". A refusal, a network failure, a cancel or a rejected authorization
 * all end in finishUnpaid.
 */
package suju.paddleballrules.Payment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import suju.paddleballrules.PaddleballRulesApp;
import suju.paddleballrules.Payment.api.Transaction;
import suju.paddleballrules.R;
import suju.paddleballrules.utils.HttpRequestHelper;

/**
 * Pays the extra "suju.paddleballrules._price" through PayPal with the app's client token, has
 * the payment server make the transaction, and returns RESULT_OK with its id as "pid". Any other
 * outcome returns RESULT_CANCELED with no pid.
 */
public class PaymentActivity extends AppCompatActivity implements PaymentMethodNonceCreatedListener, BraintreeCancelListener {

    /**
     * Passed unchanged to both PayPalRequest and the server, for example "25".
     */
    String price;
    String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        price = getIntent().getStringExtra("suju.paddleballrules._price");
        description = getIntent().getStringExtra("suju.paddleballrules._description");

        try {
            // A rejected authorization makes newInstance throw, so the screen closes unpaid before
            // anything is shown.
            BraintreeFragment braintreeFragment = BraintreeFragment.newInstance(this, PaddleballRulesApp.mAuthorization);
            PayPal.requestOneTimePayment(braintreeFragment, new PayPalRequest(price).currencyCode("USD"));
        } catch (InvalidArgumentException e) {
            finishUnpaid("Payment is not available now.");
        }
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        HttpRequestHelper.showProgress(this, "", getString(R.string.please_wait));
        // The same price string the PayPal request used, so the server charges what the user
        // approved.
        Call<Transaction> call = PaddleballRulesApp.getApiClient(this).createTransaction(paymentMethodNonce.getNonce(), price, description);
        call.enqueue(new Callback<Transaction>() {
            @Override
            public void onResponse(Call<Transaction> call, Response<Transaction> response) {
                HttpRequestHelper.hideProgress();
                // Retrofit counts only 2xx as successful; any other status is treated as a
                // refusal.
                if (response.isSuccessful()) {
                    setResult(RESULT_OK, new Intent().putExtra("pid", response.body().id));
                    finish();
                } else {
                    finishUnpaid("Payment refused.");
                }
            }

            @Override
            public void onFailure(Call<Transaction> call, Throwable t) {
                HttpRequestHelper.hideProgress();
                // Reached when the request could not be sent or its body could not be read.
                finishUnpaid(getString(R.string.data_fetch_error));
            }
        });
    }

    @Override
    public void onCancel(int requestCode) {
        finishUnpaid("Payment cancelled.");
    }

    /**
     * Sets no result intent, so the caller's onActivityResult receives null data along with
     * RESULT_CANCELED.
     */
    void finishUnpaid(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
