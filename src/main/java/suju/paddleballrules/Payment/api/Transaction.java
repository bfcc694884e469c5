package suju.paddleballrules.Payment.api;

public class Transaction {

	/**
	 * The payment server's id of the transaction, sent on as the registration's "pid".
	 */
	public String id;

}
