/*
 * Plain data holder for one TIP row: a nullable Long id that stays null until an insert assigns
 * the rowid, several text fields, an image as raw bytes and a creation time. It carries no session
 * or relations, so TipDao reads and writes it only through the constructor, getters and setters.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table TIP.
 */
public class Tip {

    private Long id;
    private String uid;
    private String target;
    private String subtarget;
    private String title;
    private String infotext;
    /**
     * The array is stored and returned as given, so changes a caller makes to it show in the
     * entity.
     */
    private byte[] image;
    private java.util.Date ctime;

    public Tip() {
    }

    /**
     * Argument order matches the TIP column order that TipDao.readEntity passes in.
     */
    public Tip(Long id, String uid, String target, String subtarget, String title, String infotext, byte[] image, java.util.Date ctime) {
        this.id = id;
        this.uid = uid;
        this.target = target;
        this.subtarget = subtarget;
        this.title = title;
        this.infotext = infotext;
        this.image = image;
        this.ctime = ctime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getSubtarget() {
        return subtarget;
    }

    public void setSubtarget(String subtarget) {
        this.subtarget = subtarget;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfotext() {
        return infotext;
    }

    public void setInfotext(String infotext) {
        this.infotext = infotext;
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
