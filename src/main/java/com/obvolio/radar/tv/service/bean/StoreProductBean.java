/*
 * Describes one store product by id, title, subtitle, price and price description. All five are
 * Strings, stored and returned unchanged through plain accessors.
 */
package com.obvolio.radar.tv.service.bean;

public class StoreProductBean {
    private String pid;
    /**
     * price is text, so this class does no numeric parsing, rounding or currency handling; it
     * returns exactly what was set.
     */
    private String price;
    private String priceDescription;

    private String subTitle;
    private String title;

    public String getPrice() {
        return price;
    }

    public String getPid() {
        return pid;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Lists pid, title, priceDescription and subTitle but leaves out price. Output from this
        // method therefore shows no price field.
        return "StoreProductBean{" +
                "pid='" + pid + '\'' +
                ", title='" + title + '\'' +
                ", priceDescription='" + priceDescription + '\'' +
                ", subTitle='" + subTitle + '\'' +
                '}';
    }

    public void setPrice(String price) {
        this.price = price;
    }


    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPriceDescription(String priceDescription) {
        this.priceDescription = priceDescription;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
