/*
 * Holds one SHIPMENTS row with a nullable key, two nullable texts and a required taskStatusId;
 * ShipmentsDao fills it from cursors and reads it when binding.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table SHIPMENTS.
 */
public class Shipments {

    private Long id;
    private String number;
    private String tracking;
    /**
     * Primitive, so it defaults to 0 and is never null, matching the NOT NULL TASK_STATUS_ID
     * column that _queryTaskStatus_ShipmentsList filters on.
     */
    private long taskStatusId;

    public Shipments() {
    }

    public Shipments(Long id, String number, String tracking, long taskStatusId) {
        this.id = id;
        this.number = number;
        this.tracking = tracking;
        this.taskStatusId = taskStatusId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTracking() {
        return tracking;
    }

    public void setTracking(String tracking) {
        this.tracking = tracking;
    }

    public long getTaskStatusId() {
        return taskStatusId;
    }

    public void setTaskStatusId(long taskStatusId) {
        this.taskStatusId = taskStatusId;
    }

}
