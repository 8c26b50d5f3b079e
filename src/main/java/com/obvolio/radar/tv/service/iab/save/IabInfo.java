/*
 * ORMLite entity for the tb_iab_dictionary table. It holds four string columns (order id, product
 * id, data signature and order JSON) beside a generated key, read and written through plain
 * getters and setters.
 */
package com.obvolio.radar.tv.service.iab.save;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_iab_dictionary")
public class IabInfo {

	/**
	 * ORMLite assigns this key when a row is created; it has no getter or setter, and toString
	 * leaves it out.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = "order_id")
	private String orderId;

	@DatabaseField(columnName = "product_id")
	private String productId;
	
	@DatabaseField(columnName = "data_signature")
	private String dataSignature;

	@DatabaseField(columnName = "order_json")
	private String orderJson;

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

	/**
	 * Prints every column except id, including the full order JSON and signature.
	 */
	@Override
    public String toString() {
        return "IabInfo{" +
                "orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", dataSignature='" + dataSignature + '\'' +
                ", orderJson='" + orderJson + '\'' +
                '}';
    }
}
