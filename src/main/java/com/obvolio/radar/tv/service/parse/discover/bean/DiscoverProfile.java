package com.obvolio.radar.tv.service.parse.discover.bean;

import java.io.Serializable;

/**
 * A profile card of the discover page; a tap opens the profile of uid.
 */
public class DiscoverProfile implements DiscoverType, Serializable {
	private int discover_type = 3;
	private String uid;

	@Override
	public int getDiscoverType() {
		return discover_type;
	}

	public String getUid() {
		return uid;
	}
}
