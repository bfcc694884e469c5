/*
 * Serializable id and name pair for an area.
 */
package suju.paddleballrules.model;

import java.io.Serializable;

public class Area implements Serializable{

	public String strId;
	public String name;
}
