/*
 * Holds one history entry as a plain mutable data object. Its fields can be set through the full
 * constructor or through setters. All fields may be null except taskStatusId, a primitive that
 * defaults to 0.
 */
package com.s2m.md.meinmd.dao;

public class History {

	private Long id;
	private java.util.Date ctime;
	private String externalStatus;
	private Long timestamp;
	/**
	 * Has the same name as the field TaskStatus uses as its own key, and TaskStatus resolves its
	 * history list by that key.
	 */
	private long taskStatusId;

	public History() {
	}

	public History(Long id) {
		this.id = id;
	}

	public History(Long id, java.util.Date ctime, String externalStatus,
			Long timestamp, long taskStatusId) {
		this.id = id;
		this.ctime = ctime;
		this.externalStatus = externalStatus;
		this.timestamp = timestamp;
		this.taskStatusId = taskStatusId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public java.util.Date getCtime() {
		return ctime;
	}

	public void setCtime(java.util.Date ctime) {
		this.ctime = ctime;
	}

	public String getExternalStatus() {
		return externalStatus;
	}

	public void setExternalStatus(String externalStatus) {
		this.externalStatus = externalStatus;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public long getTaskStatusId() {
		return taskStatusId;
	}

	public void setTaskStatusId(long taskStatusId) {
		this.taskStatusId = taskStatusId;
	}

}
