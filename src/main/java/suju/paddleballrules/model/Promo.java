/*
 * Serializable promotion record with contact details, a date range, price, image and an integer
 * status, mostly stored as strings.
 */
package suju.paddleballrules.model;

import java.io.Serializable;

public class Promo implements Serializable{

	public String strId;
	public String company;
	public String comapnay_address;
	public String contact;
	public String telephone;
	public String email;
	public String url;
	public String fromdate;
	public String todate;
	public String days;
	public String price;
	public String sportId;
	public String image;
	public int status;
}
