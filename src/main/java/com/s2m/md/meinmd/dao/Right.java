/*
 * Holds one right as a plain mutable data object with a command, an availability flag and a
 * creation time, exposed through getters and setters.
 */
package com.s2m.md.meinmd.dao;

public class Right {

	private Long id;
	private String command;
	/**
	 * As a boxed Boolean this has three states, so a caller that unboxes it must first handle
	 * null.
	 */
	private Boolean availible;
	private java.util.Date ctime;

	public Right() {
	}

	public Right(Long id) {
		this.id = id;
	}

	public Right(Long id, String command, Boolean availible,
			java.util.Date ctime) {
		this.id = id;
		this.command = command;
		this.availible = availible;
		this.ctime = ctime;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public Boolean getAvailible() {
		return availible;
	}

	public void setAvailible(Boolean availible) {
		this.availible = availible;
	}

	public java.util.Date getCtime() {
		return ctime;
	}

	public void setCtime(java.util.Date ctime) {
		this.ctime = ctime;
	}

}
