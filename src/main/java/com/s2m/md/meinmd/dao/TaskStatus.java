/*
 * Models one task status row and links it to its history and shipments lists. The two lists can be
 * filled in two ways: by Gson through the serialized names, or lazily through a DaoSession that
 * TaskStatusDao attaches when it loads the entity. The delete, update and refresh methods, and
 * lazy loading of the lists, throw DaoException until a session has been attached. getIndicator
 * maps an external status text to a drawable resource id, compared against lower-cased constants.
 */
package com.s2m.md.meinmd.dao;

import com.google.gson.annotations.SerializedName;

import de.greenrobot.dao.DaoException;
import de.md.meinmd.R;

import java.util.List;

/**
 * Entity mapped to table TASK_STATUS.
 */
public class TaskStatus {

	/**
	 * Each status constant is lower-cased once when the class loads, so getIndicator can compare
	 * it directly with the lower-cased input.
	 */
	public final static String STATUS_DONE = "Auftrag abgeschlossen"
			.toLowerCase();
	public final static String STATUS_RECEIVED = "Auftragseingang"
			.toLowerCase();
	public final static String STATUS_IN_REVIEW = "Auftragsprüfung"
			.toLowerCase();
	public final static String STATUS_DELAYED = "Verzögerung".toLowerCase();
	public final static String STATUS_CANCLED = "Auftragsabbruch"
			.toLowerCase();
	public final static String STATUS_IN_PROGRESS = "in Bearbeitung"
			.toLowerCase();
	public final static String STATUS_AWAITING_PAYMENT = "Warten auf Zahlungseingang"
			.toLowerCase();
	public final static String STATUS_ALREADY_NOTED = "Auftrag bereits erfassst"
			.toLowerCase();

	/**
	 * getIndicator never tests this constant, nor STATUS_AWAITING_PAYMENT or STATUS_ALREADY_NOTED,
	 * so these statuses produce an indicator of 0.
	 */
	public final static String STATUS_NO_PAYMENT = "kein Zahlungseingang"
			.toLowerCase();

	private Long id;
	private String taskId;
	private java.util.Date ctime;
	private String businessCase;
	private String externalStatus;
	private Long submissionDate;
	private Long lastStatusChange;
	private String inboundChannel;
	private String contractId;
	private long taskStatusListId;

	/**
	 * Public and named for Gson, so JSON can fill this list directly. Once it is non-null,
	 * getShipmentsList returns it without querying the database.
	 */
	@SerializedName("shipments")
	public java.util.List<Shipments> shipmentsList;
	
	@SerializedName("history")
	public java.util.List<History> historyList;

	/**
	 * Marked transient, so Gson skips these when it serializes or deserializes. An entity created
	 * by Gson therefore stays detached until __setDaoSession gives it a session.
	 */
	private transient DaoSession daoSession;
	private transient TaskStatusDao myDao;

	public TaskStatus() {
	}

	public TaskStatus(Long id) {
		this.id = id;
	}

	public TaskStatus(Long id, String taskId, java.util.Date ctime,
			String businessCase, String externalStatus, Long submissionDate,
			Long lastStatusChange, String inboundChannel, String contractId,
			long taskStatusListId) {
		this.id = id;
		this.taskId = taskId;
		this.ctime = ctime;
		this.businessCase = businessCase;
		this.externalStatus = externalStatus;
		this.submissionDate = submissionDate;
		this.lastStatusChange = lastStatusChange;
		this.inboundChannel = inboundChannel;
		this.contractId = contractId;
		this.taskStatusListId = taskStatusListId;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// A null session also clears myDao, which sends delete, update and refresh back to
		// throwing DaoException.
		myDao = daoSession != null ? daoSession.getTaskStatusDao() : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public java.util.Date getCtime() {
		return ctime;
	}

	public void setCtime(java.util.Date ctime) {
		this.ctime = ctime;
	}

	public String getBusinessCase() {
		return businessCase;
	}

	public void setBusinessCase(String businessCase) {
		this.businessCase = businessCase;
	}

	public String getExternalStatus() {
		return externalStatus;
	}

	public void setExternalStatus(String externalStatus) {
		this.externalStatus = externalStatus;
	}

	public Long getSubmissionDate() {
		return submissionDate;
	}

	public void setSubmissionDate(Long submissionDate) {
		this.submissionDate = submissionDate;
	}

	public Long getLastStatusChange() {
		return lastStatusChange;
	}

	public void setLastStatusChange(Long lastStatusChange) {
		this.lastStatusChange = lastStatusChange;
	}

	public String getInboundChannel() {
		return inboundChannel;
	}

	public void setInboundChannel(String inboundChannel) {
		this.inboundChannel = inboundChannel;
	}

	public String getContractId() {
		return contractId;
	}

	public void setContractId(String contractId) {
		this.contractId = contractId;
	}

	public long getTaskStatusListId() {
		return taskStatusListId;
	}

	public void setTaskStatusListId(long taskStatusListId) {
		this.taskStatusListId = taskStatusListId;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset). Changes
	 * to to-many relations are not persisted, make changes to the target entity.
	 */
	public java.util.List<History> getHistoryList() {
		// A non-null list, whether loaded from the database or set by Gson, is returned as it is.
		// Call resetHistoryList to force a fresh query.
		if (historyList == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			HistoryDao targetDao = daoSession.getHistoryDao();
			// The query runs outside the lock. If two threads race here, both query, and only the
			// first result to reach the synchronized check is kept.
			List<History> historyListNew = targetDao._queryTaskStatus_HistoryList(id);
			// Checks again under the lock so a list another thread has just stored is not
			// overwritten.
			synchronized (this) {
				if (historyList == null) {
					historyList = historyListNew;
				}
			}
		}
		return historyList;
	}

	/**
	 * Resets a to-many relationship, making the next get call to query for a
	 * fresh result.
	 */
	public synchronized void resetHistoryList() {
		historyList = null;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset). Changes
	 * to to-many relations are not persisted, make changes to the target
	 * entity.
	 */
	public java.util.List<Shipments> getShipmentsList() {
		// Follows the same lazy, double-checked loading as getHistoryList, using the shipments DAO
		// instead.
		if (shipmentsList == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			ShipmentsDao targetDao = daoSession.getShipmentsDao();
			java.util.List<Shipments> shipmentsListNew  = targetDao._queryTaskStatus_ShipmentsList(id);
			synchronized (this) {
				if (shipmentsList == null) {
					shipmentsList = shipmentsListNew;
				}
			}

		}
		return shipmentsList;
	}

	/**
	 * Resets a to-many relationship, making the next get call to query for a
	 * fresh result.
	 */
	public synchronized void resetShipmentsList() {
		shipmentsList = null;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. */
	public void delete() {
		// myDao is set only through __setDaoSession, so an entity built with new or by Gson cannot
		// be deleted, updated or refreshed until it is attached.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}
	
	/**
	 * Returns 0 for any status that matches none of the branches. Both STATUS_DONE and
	 * STATUS_RECEIVED give the gruen drawables. The large flag picks the gr variant and otherwise
	 * the kl variant.
	 */
	public static int getIndicator(String externalStatus, boolean large) {

		int indicator = 0;

		// A null externalStatus throws NullPointerException at this point. Lower-casing first
		// makes the match case-insensitive, for example "IN BEARBEITUNG" matches
		// STATUS_IN_PROGRESS.
		String status = externalStatus.toLowerCase();

		if (status.equals(STATUS_DONE)) {
			if (large) {
				indicator = R.drawable.indicator_gr_gruen;
			} else {
				indicator = R.drawable.indicator_kl_gruen;
			}
		} else if (status.equals(STATUS_RECEIVED)) {
			if (large) {
				indicator = R.drawable.indicator_gr_gruen;
			} else {
				indicator = R.drawable.indicator_kl_gruen;
			}
		} else if (status.equals(STATUS_IN_REVIEW)) {
			if (large) {
				indicator = R.drawable.indicator_gr_gelb;
			} else {
				indicator = R.drawable.indicator_kl_gelb;
			}
		} else if (status.equals(STATUS_CANCLED)) {
			if (large) {
				indicator = R.drawable.indicator_gr_rot;
			} else {
				indicator = R.drawable.indicator_kl_rot;
			}
		} else if (status.equals(STATUS_IN_PROGRESS)) {
			if (!large) {
				indicator = R.drawable.indicator_kl_gelb;
			} else {
				indicator = R.drawable.indicator_gr_gelb;
			}
		} else if (status.equals(STATUS_DELAYED)) {
			if (!large) {
				indicator = R.drawable.indicator_kl_rot;
			} else {
				indicator = R.drawable.indicator_gr_rot;
			}
		}
		return indicator;
	}

}
