/*
 * Holds one in-app purchase as an OrmLite row of the table tb_iabsuccess_info: order id, user id,
 * product id, the order JSON, its signature and a delivery flag. Fields are filled through setters
 * and read back through getters, and toString prints every field except the delivery flag.
 */
package com.obvolio.radar.tv.service.purchase;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_iabsuccess_info")
public class IabSuccessInfo {
    /**
     * order_id is the primary key, so one row exists per order id and saving the same id again
     * targets that row.
     */
    @DatabaseField(id = true, columnName = "order_id")
    private String orderId;

    @DatabaseField(columnName = "uid")
    private String uid;

    @DatabaseField(columnName = "product_id")
    private String productId;

    @DatabaseField(columnName = "orderjson")
    private String orderJson;

    @DatabaseField(columnName = "data_signature")
    private String dataSignature;

    /**
     * Stored as an int column, so callers pass a number rather than true or false.
     */
    @DatabaseField(columnName = "is_delivery")
    private int isDelivery;

    public String getDataSignature() {
        return dataSignature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderJson() {
        return orderJson;
    }

    public String getProductId() {
        return productId;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        // The signature value appears under the label googlePublicKey in this output.
        return "IabSuccessInfo{" +
                "orderId='" + orderId + '\'' +
                ", uid='" + uid + '\'' +
                ", productId='" + productId + '\'' +
                ", orderJson='" + orderJson + '\'' +
                ", googlePublicKey='" + dataSignature + '\'' +
                '}';
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderJson(String orderJson) {
        this.orderJson = orderJson;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setIsDelivery(int isDelivery) {
        this.isDelivery = isDelivery;
    }
}
