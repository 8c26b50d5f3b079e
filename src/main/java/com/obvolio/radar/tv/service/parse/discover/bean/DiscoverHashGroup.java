package com.obvolio.radar.tv.service.parse.discover.bean;

import java.io.Serializable;

/**
 * A hash-group card of the discover page; a tap opens the group's chat or its detail.
 */
public class DiscoverHashGroup implements DiscoverType, Serializable {
	private int discover_type = 4;
	private String group_id;

	@Override
	public int getDiscoverType() {
		return discover_type;
	}

	public String getGroup_id() {
		return group_id;
	}
}
