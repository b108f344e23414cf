/*
 * Stores one recommended item as strings: id, company, image, name, price, store, featured flag
 * and store name. Snake_case fields are read and written through camelCase getters and setters
 * that return and store values unchanged.
 */
package com.obnofen.model;

public class RecommendationResponse {

    private String id;
    private String company_name;
    private String image;
    private String name;
    /**
     * A single price string, kept exactly as set, with no parsing.
     */
    private String price;
    private String store;

    private String featured;
    private String store_name;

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

    public String getFeatured() {
        return featured;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public String getStoreName() {
        return store_name;
    }

    /**
     * The parameter has the same name as the field, so this. is needed to assign the field.
     */
    public void setStoreName(String store_name) {
        this.store_name = store_name;
    }
}
