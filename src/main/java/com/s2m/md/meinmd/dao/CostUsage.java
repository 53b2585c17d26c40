/*
 * Data holder for a COST_USAGE row belonging to one Cost through costId. It holds a type, a title
 * and two nullable Integer counts, used and total.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table COST_USAGE.
 */
public class CostUsage {

    private Long id;
    private String type;
    /**
     * Nullable; NULL in the USED column reads back as null, not as 0.
     */
    private Integer used;
    private String title;
    private Integer total;
    /**
     * Primitive long mapped to the NOT NULL COST_ID column; it stays 0 until set when the empty
     * constructor is used.
     */
    private long costId;

    public CostUsage() {
    }

    public CostUsage(Long id, String type, Integer used, String title, Integer total, long costId) {
        this.id = id;
        this.type = type;
        this.used = used;
        this.title = title;
        this.total = total;
        this.costId = costId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getUsed() {
        return used;
    }

    public void setUsed(Integer used) {
        this.used = used;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public long getCostId() {
        return costId;
    }

    public void setCostId(long costId) {
        this.costId = costId;
    }

}
