package com.obvolio.radar.tv.service.parse.discover.bean;

import java.io.Serializable;

/**
 * A local-group card of the discover page; a tap opens the group's chat or its detail.
 */
public class DiscoverLocalGroup implements DiscoverType, Serializable {
	private int discover_type = 5;
	private String group_id;

	@Override
	public int getDiscoverType() {
		return discover_type;
	}

	public String getGroup_id() {
		return group_id;
	}
}
