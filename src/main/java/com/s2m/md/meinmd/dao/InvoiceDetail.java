/*
 * Holds one detail row of an invoice: a phone number, a title, an amount, and the id of the owning
 * invoice. InvoiceDetailDao queries on that id to build Invoice.getInvoiceDetails.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table INVOICE_DETAIL.
 */
public class InvoiceDetail {

    private Long id;
    private String phoneNumber;
    private String title;
    private Integer amount;
    /**
     * A primitive, so it defaults to 0 when the no-argument constructor is used; it maps to a NOT
     * NULL column and is always written.
     */
    private long invoiceId;

    public InvoiceDetail() {
    }

    public InvoiceDetail(Long id, String phoneNumber, String title, Integer amount, long invoiceId) {
        this.id = id;
        this.phoneNumber = phoneNumber;
        this.title = title;
        this.amount = amount;
        this.invoiceId = invoiceId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

}
