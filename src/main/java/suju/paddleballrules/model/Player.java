/*
 * Serializable player record; PlayersAdapter shows its name, city and state.
 */
package suju.paddleballrules.model;

import java.io.Serializable;

public class Player implements Serializable {

	public String strId;
	public String name;
	public String city;
	public String state;
	public String email;
}
