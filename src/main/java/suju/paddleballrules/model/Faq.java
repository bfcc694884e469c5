/*
 * Serializable question and answer pair for one FAQ entry.
 */
package suju.paddleballrules.model;

import java.io.Serializable;

public class Faq implements Serializable{

	public String query;
	public String answer;
}
