/*
 * Plain data holder for one TOKEN row, read and written by TokenDao: an id that stays null until
 * insert, the token text and a creation time.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table TOKEN.
 */
public class Token {

    private Long id;
    private String token;
    private java.util.Date ctime;

    public Token() {
    }

    /**
     * Argument order matches the column order TokenDao.readEntity reads.
     */
    public Token(Long id, String token, java.util.Date ctime) {
        this.id = id;
        this.token = token;
        this.ctime = ctime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public java.util.Date getCtime() {
        return ctime;
    }

    public void setCtime(java.util.Date ctime) {
        this.ctime = ctime;
    }

}
