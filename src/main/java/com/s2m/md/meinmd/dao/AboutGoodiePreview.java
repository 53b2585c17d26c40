/*
 * Holds one ABOUT_GOODIE_PREVIEW row for AboutGoodiePreviewDao: a nullable row id, a contract id
 * string, raw image bytes and a Date named ctime.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table ABOUT_GOODIE_PREVIEW.
 */
public class AboutGoodiePreview {

    /**
     * Stays null until insert, when the DAO writes the SQLite row id back through setId.
     */
    private Long id;
    private String contractId;
    /**
     * The getter and setter pass the array reference through unchanged, so a caller that edits the
     * array also changes this entity.
     */
    private byte[] image;
    private java.util.Date ctime;

    public AboutGoodiePreview() {
    }

    public AboutGoodiePreview(Long id, String contractId, byte[] image, java.util.Date ctime) {
        this.id = id;
        this.contractId = contractId;
        this.image = image;
        this.ctime = ctime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public java.util.Date getCtime() {
        return ctime;
    }

    public void setCtime(java.util.Date ctime) {
        this.ctime = ctime;
    }

}
