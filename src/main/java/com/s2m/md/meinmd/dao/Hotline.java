/*
 * Holds one HOTLINE row: a nullable id key plus title, number and info text strings, which
 * HotlineDao fills through the constructor or the setters.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table HOTLINE.
 */
public class Hotline {

    private Long id;
    private String title;
    private String number;
    private String infotext;

    public Hotline() {
    }

    /**
     * The parameter order id, title, number, infotext is the same order in which
     * HotlineDao.readEntity reads cursor columns 0 to 3, so reordering it would put values into
     * the wrong fields.
     */
    public Hotline(Long id, String title, String number, String infotext) {
        this.id = id;
        this.title = title;
        this.number = number;
        this.infotext = infotext;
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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getInfotext() {
        return infotext;
    }

    public void setInfotext(String infotext) {
        this.infotext = infotext;
    }

}
