/*
 * Stores one app entry: an int id, app id, name, image URL, company, price, store, store name and
 * bookmark URL. Each field is read and written only through its matching getter and setter, which
 * store and return values unchanged, with no checks or conversion.
 */
package com.obnofen.model;

public class ApplicationModel {

    /**
     * Stays 0 until setId is called, while every String field stays null until it is set.
     */
    private int id;
    private String appId;
    private String appName;
    private String imgUrl;
    private String companyName, price, store, storeName;
    private String bookmarkUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getBookmarkUrl() {
        return bookmarkUrl;
    }

    public void setBookmarkUrl(String bookmarkUrl) {
        this.bookmarkUrl = bookmarkUrl;
    }
}
