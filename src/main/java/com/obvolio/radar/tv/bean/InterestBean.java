/*
 * A serializable interest entry with a name and a flag marking whether it is chosen.
 */
package com.obvolio.radar.tv.bean;

import java.io.Serializable;

public class InterestBean implements Serializable {
	private String interestName;
	private boolean isChose;

	public String getInterestName() {
		return interestName;
	}

	public void setInterestName(String interestName) {
		this.interestName = interestName;
	}

	public boolean isChose() {
		return isChose;
	}

	public void setChose(boolean chose) {
		isChose = chose;
	}
}
