/*
 * Plain holder for one cached answer: a constructor that takes every column, and a getter and
 * setter for each field, with no checks, defaults or derived values.
 */
package com.dornevik.kdt.medium.db.dao;

/**
 * One cached server answer, the row of table "CACHE" that {@link CacheDao} reads and writes: the
 * request URL with its signal and type, the answer text, and the shop and admin it belongs to.
 */
public class Cache {

    /**
     * Boxed, so it may be null, as may itemId and adminId; signal, type and kdtId are primitives
     * and always hold a number.
     */
    private Long id;
    private String url;
    private int signal;
    private String response;
    private int type;
    private Long itemId;
    private String extra;
    private long kdtId;
    private Long adminId;

    /**
     * Arguments are stored in declaration order, exactly as given; nothing is checked, so null
     * Strings and null boxed ids are kept as they come.
     */
    public Cache(Long id, String url, int signal, String response, int type, Long itemId, String extra,
                 long kdtId, Long adminId) {
        this.id = id;
        this.url = url;
        this.signal = signal;
        this.response = response;
        this.type = type;
        this.itemId = itemId;
        this.extra = extra;
        this.kdtId = kdtId;
        this.adminId = adminId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getKdtId() {
        return kdtId;
    }

    public void setKdtId(long kdtId) {
        this.kdtId = kdtId;
    }

    public Long getAdminId() {
        return adminId;
    }

    public void setAdminId(Long adminId) {
        this.adminId = adminId;
    }
}
