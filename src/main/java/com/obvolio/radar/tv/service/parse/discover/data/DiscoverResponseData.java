/*
 * Wraps one discover response: a DiscoverModule with the grouped data, a token String, and an
 * isEnd flag. The flag starts false until setIsEnd(true) is called.
 */
package com.obvolio.radar.tv.service.parse.discover.data;

import java.io.Serializable;

public class DiscoverResponseData implements Serializable{

	private DiscoverModule discoverModule;
	private String token;
	private boolean isEnd;//true:代表结束了,false:代表还没结束;
	
	public DiscoverModule getDiscoverModule() {
		return discoverModule;
	}

	public void setDiscoverModule(DiscoverModule discoverModule) {
		this.discoverModule = discoverModule;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * The boolean getter is named isIsEnd.
	 */
	public boolean isIsEnd() {
		return isEnd;
	}

	public void setIsEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}
}
