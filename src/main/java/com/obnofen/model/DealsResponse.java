/*
 * Stores one deal as strings: id, company, image, name, new and old price, store, date, featured
 * flag and store name. Each snake_case field is reached through a camelCase getter and setter,
 * which pass values through unchanged.
 */
package com.obnofen.model;

public class DealsResponse {

    /**
     * Held as a String, unlike the int id in ApplicationModel.
     */
    private String id;
    private String company_name;
    private String image;
    private String name;
    private String new_price;
    private String old_price;
    private String percent_price;
    private String store;
    /**
     * The capitalised field is reached through getDate and setDate and is kept as an unparsed
     * string.
     */
    private String Date;
    /**
     * Both stay null until set; the featured value is stored as given, empty string included.
     */
    private String featured, store_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyName() {
        return company_name;
    }

    public void setCompanyName(String companyName) {
        this.company_name = companyName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNewPrice() {
        return new_price;
    }

    public void setNewPrice(String newPrice) {
        this.new_price = newPrice;
    }

    public String getOldPrice() {
        return old_price;
    }

    public void setOldPrice(String oldPrice) {
        this.old_price = oldPrice;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    public String getFeatured() {
        return featured;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public String getStoreName() {
        return store_name;
    }

    public void setStoreName(String storeName) {
        this.store_name = storeName;
    }
}
