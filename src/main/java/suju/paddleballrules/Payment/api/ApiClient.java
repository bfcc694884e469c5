/*
 * Retrofit interface for a payment backend; each method returns a Call that the caller must
 * execute or enqueue to get the parsed body.
 */
package suju.paddleballrules.Payment.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiClient {

	@GET("/client_token")
	public Call<ClientToken> getClientToken();

	/**
	 * The three values are sent as form-encoded fields.
	 */
	@FormUrlEncoded
	@POST("/transaction")
	Call<Transaction> createTransaction(@Field("nonce") String nonce,
			@Field("amount") String amount,
			@Field("description") String description);

}
