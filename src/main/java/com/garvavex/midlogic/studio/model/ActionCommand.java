package com.garvavex.midlogic.studio.model;

import java.io.Serializable;

/**
 * A named action of a form screen: the group node under which its commands sit.
 */
public class ActionCommand implements Serializable, CopyInterface {

	private String name = "";

	public ActionCommand() {
	}

	public ActionCommand(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}

	/**
	 * Equal to an ActionCommand or a String with the same name, so a group node is found by the
	 * action's name.
	 */
	public boolean equals(Object o) {
		Object other = o instanceof ActionCommand ? ((ActionCommand) o).name : o;
		return other instanceof String && other.equals(name);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new AssertionError();
		}
	}
}
