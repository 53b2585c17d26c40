/*
 * Holds one POSTAL_CONTACT row as a plain mutable object with a Long key and nine nullable
 * strings. PostalContactDao creates it from a cursor through the ten-argument constructor or
 * refills it through the setters, and reads it back through the getters when binding insert and
 * update statements.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table POSTAL_CONTACT.
 */
public class PostalContact {

    /**
     * Null for a contact not yet stored; when it is inserted with a null id, SQLite assigns the
     * key and PostalContactDao.updateKeyAfterInsert writes it back here.
     */
    private Long id;
    private String title;
    private String salutation;
    private String firstname;
    private String lastname;
    private String street;
    private String careOfName;
    /**
     * Kept as text, so a code with leading zeros such as 00123 keeps them.
     */
    private String zipCode;
    private String city;
    private String country;

    public PostalContact() {
    }

    /**
     * Parameter order matches cursor positions 0 to 9 in PostalContactDao.readEntity; since nine
     * parameters are Strings, swapping two would still compile and would silently mix fields.
     */
    public PostalContact(Long id, String title, String salutation, String firstname, String lastname, String street, String careOfName, String zipCode, String city, String country) {
        this.id = id;
        this.title = title;
        this.salutation = salutation;
        this.firstname = firstname;
        this.lastname = lastname;
        this.street = street;
        this.careOfName = careOfName;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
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

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCareOfName() {
        return careOfName;
    }

    public void setCareOfName(String careOfName) {
        this.careOfName = careOfName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

}
