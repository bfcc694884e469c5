/*
 * Serializable event record that EventsAdapter passes whole as an Intent extra; the list row shows
 * formatted_eventdate and name.
 */
package suju.paddleballrules.model;

import java.io.Serializable;

public class Event implements Serializable {

	public String strId;
	public String name;
	/**
	 * Raw and formatted forms of each date are kept side by side, and the list row uses the
	 * formatted one.
	 */
	public String eventdate;
	public String formatted_eventdate;
	public String sport_name;
	public String park_name;
	public String city_name;
	public String state_name;
	public String url;
	public String emailId;
	public String paypalId;
	public int paymentReq;
	public String phone;
	public String contact;
	public int status;
	public String regLastDate;
	public String formatted_reglastdate;
	public String eventExpireDate;
	public String formatted_eventexpiredate;
	public String price;
	public int uspa_sanctioned;
	public int uspa_promo;
	
	public int isRegistered;

}
