/*
 * Serializable rule entry; RulesAdapter shows ruleNo, section and title and passes strId on.
 */
package suju.paddleballrules.model;

import java.io.Serializable;

public class Rule implements Serializable {

	public String strId;
	public String ruleNo;
	public String section;
	public String title;
	public String rules_content;
	public String favorite_sport;
	public String sportid;
}
