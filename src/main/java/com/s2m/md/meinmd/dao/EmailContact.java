/*
 * Holds one EMAIL_CONTACT row: a nullable id key and an address string, which EmailContactDao
 * fills through the two-argument constructor or the setters and reads through the getters.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table EMAIL_CONTACT.
 */
public class EmailContact {

    private Long id;
    private String emailAddress;

    public EmailContact() {
    }

    public EmailContact(Long id, String emailAddress) {
        this.id = id;
        this.emailAddress = emailAddress;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

}
