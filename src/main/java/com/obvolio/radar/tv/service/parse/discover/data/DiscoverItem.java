/*
 * One row of the discover list: an int viewType paired with the list of DiscoverType entries shown
 * in that row.
 */
package com.obvolio.radar.tv.service.parse.discover.data;

import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 发现页列表中的一项：显示类型及其对应的数据
 */
public class DiscoverItem implements Serializable {
	private int viewType;
	/**
	 * This list starts as null. The getter returns the stored list itself, so changes a caller
	 * makes to it are visible through this item.
	 */
	private ArrayList<DiscoverType> discoverTypes;
	public int getViewType() {
		return viewType;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	public ArrayList<DiscoverType> getDiscoverTypes() {
		return discoverTypes;
	}
	public void setDiscoverTypes(ArrayList<DiscoverType> discoverTypes) {
		this.discoverTypes = discoverTypes;
	}
}
