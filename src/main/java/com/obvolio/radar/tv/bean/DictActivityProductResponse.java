/*
 * Gson model wrapping one DiscountProductBean.
 */
package com.obvolio.radar.tv.bean;

import com.obvolio.radar.tv.service.bean.DiscountProductBean;

public class DictActivityProductResponse extends ObvoLioResponse {
	private DiscountProductBean data;

	public DiscountProductBean getData() {
		return data;
	}

	public void setData(DiscountProductBean data) {
		this.data = data;
	}

	/**
	 * StringBuffer appends "null" when data is null, so this never throws on an empty response.
	 */
	@Override
	public String toString() {
		return new StringBuffer("DictActivityProductResponse{")
				.append("data=")
				.append(data)
				.append('}')
				.toString();
	}
}
