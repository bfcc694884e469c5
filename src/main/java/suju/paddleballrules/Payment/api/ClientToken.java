/*
 * Response type of ApiClient.getClientToken, holding a single token string.
 */
package suju.paddleballrules.Payment.api;

public class ClientToken {

	public String client_token;

	public String getClient_token() {
		return client_token;
	}

	public void setClient_token(String client_token) {
		this.client_token = client_token;
	}

}
