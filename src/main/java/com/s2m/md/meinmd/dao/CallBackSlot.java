/*
 * Holds one callback time slot: start, end and day as Long values, an integer capacity and planned
 * count, an availability flag, a topic, a display description, and the id of the slot group it
 * belongs to. It has no id of its own. Nothing here relates capacity, planned and available to
 * each other; each is stored exactly as set. Only slotsId is a primitive and therefore always has
 * a value.
 */
package com.s2m.md.meinmd.dao;

public class CallBackSlot {

    private Long start;
    private Long end;
    private Long day;
    private Integer capacity;
    private Integer planned;
    private Boolean available;
    private String topic;
    private String uiDesc;
    /**
     * A primitive long: the no-argument constructor leaves it at 0 until setSlotsId assigns the
     * owning group's id.
     */
    private long slotsId;

    public CallBackSlot() {
    }

    /**
     * Copies every field as given; no check is made that start comes before end or that planned
     * fits within capacity.
     */
    public CallBackSlot(Long start, Long end, Long day, Integer capacity, Integer planned, Boolean available, String topic, String uiDesc, long slotsId) {
        this.start = start;
        this.end = end;
        this.day = day;
        this.capacity = capacity;
        this.planned = planned;
        this.available = available;
        this.topic = topic;
        this.uiDesc = uiDesc;
        this.slotsId = slotsId;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public Long getEnd() {
        return end;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public Long getDay() {
        return day;
    }

    public void setDay(Long day) {
        this.day = day;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    public Integer getPlanned() {
        return planned;
    }

    public void setPlanned(Integer planned) {
        this.planned = planned;
    }

    /**
     * A Boolean wrapper, so null is possible and distinct from false; unboxing a null value
     * throws.
     */
    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getUiDesc() {
        return uiDesc;
    }

    public void setUiDesc(String uiDesc) {
        this.uiDesc = uiDesc;
    }

    /** Not-null value. */
    public long getSlotsId() {
        return slotsId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setSlotsId(long slotsId) {
        this.slotsId = slotsId;
    }

}
