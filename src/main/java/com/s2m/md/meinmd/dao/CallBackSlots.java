/*
 * Entity for CALL_BACK_SLOTS that carries only a nullable row id, which CallBackSlotsDao fills
 * after insert.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table CALL_BACK_SLOTS.
 */
public class CallBackSlots {

    private Long id;

    public CallBackSlots() {
    }

    public CallBackSlots(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
