/*
 * Serializable membership fee with product id, amount and description, all stored as strings.
 */
package suju.paddleballrules.model;

import java.io.Serializable;

public class MembershipFee implements Serializable{
	public String strId;
	public String name;
	public String productid;
	public String amount;
	public String description;
}
