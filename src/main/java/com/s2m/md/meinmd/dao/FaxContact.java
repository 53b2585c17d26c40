/*
 * Holds one FAX_CONTACT row: a nullable id key and a fax number string, which FaxContactDao fills
 * through the constructor or the setters.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table FAX_CONTACT.
 */
public class FaxContact {

    private Long id;
    private String faxNumber;

    public FaxContact() {
    }

    public FaxContact(Long id, String faxNumber) {
        this.id = id;
        this.faxNumber = faxNumber;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }

}
