package com.obvolio.radar.tv.bean;

import java.io.Serializable;

/**
 * A serializable list item holding an event title, an id and a selection flag.
 */
public class EventTitleBean implements Serializable {
	private String eventTitle;
	private String id;
	private boolean isChose;

	public String getEventTitle() {
		return eventTitle;
	}

	/**
	 * The parameter keeps the name interestName, but it sets eventTitle.
	 */
	public void setEventTitle(String interestName) {
		this.eventTitle = interestName;
	}

	public boolean isChose() {
		return isChose;
	}

	public void setChose(boolean chose) {
		isChose = chose;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
