package com.obvolio.radar.tv.bean;

import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;

import java.util.List;

/**
 * Gson model whose data is a list of FeaturedItemInfo returned by a hash tag search.
 */
public class HashTagSearchResponse extends ObvoLioResponse{

	private List<FeaturedItemInfo> data;

	public List<FeaturedItemInfo> getData() {
		return data;
	}

	public void setData(List<FeaturedItemInfo> data) {
		this.data = data;
	}
}
