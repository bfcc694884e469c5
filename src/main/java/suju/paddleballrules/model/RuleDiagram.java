/*
 * Serializable pair holding a diagram's name and its diagram string.
 */
package suju.paddleballrules.model;

import java.io.Serializable;

public class RuleDiagram implements Serializable {
	public String diagramName;
	public String diagram;
}
