/*
 * Data holder for a COST_SERVICE row, tied to its Cost by costId; title and amount are both
 * strings.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table COST_SERVICE.
 */
public class CostService {

    private Long id;
    private String title;
    private String amount;
    /**
     * Primitive, never null, and mapped to the NOT NULL COST_ID column; a CostService made with
     * the empty constructor has costId 0 until it is set.
     */
    private long costId;

    public CostService() {
    }

    public CostService(Long id, String title, String amount, long costId) {
        this.id = id;
        this.title = title;
        this.amount = amount;
        this.costId = costId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getCostId() {
        return costId;
    }

    public void setCostId(long costId) {
        this.costId = costId;
    }

}
