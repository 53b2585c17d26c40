/*
 * Holds one ABOUT_PRIVACY row for AboutPrivacyDao: a row id, an HTML string and a Date named
 * ctime, each possibly null.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table ABOUT_PRIVACY.
 */
public class AboutPrivacy {

    /**
     * Null until AboutPrivacyDao inserts the entity and sets the row id SQLite produced.
     */
    private Long id;
    private String html;
    private java.util.Date ctime;

    public AboutPrivacy() {
    }

    public AboutPrivacy(Long id, String html, java.util.Date ctime) {
        this.id = id;
        this.html = html;
        this.ctime = ctime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public java.util.Date getCtime() {
        return ctime;
    }

    public void setCtime(java.util.Date ctime) {
        this.ctime = ctime;
    }

}
