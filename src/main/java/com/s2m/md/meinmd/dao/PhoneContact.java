/*
 * Holds one stored phone number with its row id, read and written by PhoneContactDao; it has no
 * relations, so it keeps no session.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table PHONE_CONTACT.
 */
public class PhoneContact {

    private Long id;
    private String phoneNumber;

    public PhoneContact() {
    }

    public PhoneContact(Long id, String phoneNumber) {
        this.id = id;
        this.phoneNumber = phoneNumber;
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

}
