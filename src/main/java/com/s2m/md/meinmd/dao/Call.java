/*
 * Holds one call record: an optional id, a Long datetime, product and target number strings, a
 * usage text with a separate integer sort key, an integer price, and the id of the itemized bill
 * it belongs to. All fields other than the bill id are nullable wrappers. The bill id is a
 * primitive long, so it always has a value.
 */
package com.s2m.md.meinmd.dao;

public class Call {

    private Long id;
    private Long datetime;
    private String product;
    private String targetNumber;
    private String usage;
    private Integer usageSortKey;
    private Integer price;
    /**
     * A primitive, so it can never be null; the no-argument and id-only constructors leave it at 0
     * until setItemizedBillId is called.
     */
    private long itemizedBillId;

    public Call() {
    }

    public Call(Long id) {
        this.id = id;
    }

    /**
     * Copies every field as given, including null for any wrapper field.
     */
    public Call(Long id, Long datetime, String product, String targetNumber, String usage, Integer usageSortKey, Integer price, long itemizedBillId) {
        this.id = id;
        this.datetime = datetime;
        this.product = product;
        this.targetNumber = targetNumber;
        this.usage = usage;
        this.usageSortKey = usageSortKey;
        this.price = price;
        this.itemizedBillId = itemizedBillId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDatetime() {
        return datetime;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getTargetNumber() {
        return targetNumber;
    }

    public void setTargetNumber(String targetNumber) {
        this.targetNumber = targetNumber;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    /**
     * A separate Integer from usage, so records can be ordered without comparing the usage text.
     */
    public Integer getUsageSortKey() {
        return usageSortKey;
    }

    public void setUsageSortKey(Integer usageSortKey) {
        this.usageSortKey = usageSortKey;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    /** Not-null value. */
    public long getItemizedBillId() {
        return itemizedBillId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setItemizedBillId(long itemizedBillId) {
        this.itemizedBillId = itemizedBillId;
    }

}
