/*
 * Wraps one batch of BroadcastMessageInfo objects together with a hasMore flag; both are public
 * fields that also have accessors.
 */
package com.obvolio.radar.tv.service.bean;

import java.util.ArrayList;

public class BroadcastResult {

	public boolean hasMore;

	public ArrayList<BroadcastMessageInfo> messages;

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public boolean isHasMore() {
		return hasMore;
	}

	public ArrayList<BroadcastMessageInfo> getMessages() {
		return messages;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later edits to that list show through
	 * getMessages.
	 */
	public void setMessages(ArrayList<BroadcastMessageInfo> messages) {
		this.messages = messages;
	}

	public void setPageSize(int pageSize){

	}
	public void setCursor(String cursor){

	}
}
