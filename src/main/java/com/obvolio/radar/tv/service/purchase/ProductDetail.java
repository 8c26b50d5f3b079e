/*
 * Holds one purchasable product's listing as plain strings: id, display price, type, price in
 * micros, currency code, title and description. Values come in through setters, and toString
 * prints all seven fields, which suits logging.
 */
package com.obvolio.radar.tv.service.purchase;

public class ProductDetail {

    /**
     * productId and price have package-level access, so classes in this package can read or set
     * them directly besides the accessors.
     */
    String productId;
    String price;
    private String type;
    /**
     * Kept as text, so any arithmetic on it needs parsing first.
     */
    private String priceAmountMicros;
    private String priceCurrencyCode;
    private String title;
    private String description;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ProductDetail{" +
                "productId='" + productId + '\'' +
                ", price='" + price + '\'' +
                ", type='" + type + '\'' +
                ", priceAmountMicros='" + priceAmountMicros + '\'' +
                ", priceCurrencyCode='" + priceCurrencyCode + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }
}
