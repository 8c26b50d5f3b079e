/*
 * Carries contribution counts for a total, a day and a week, plus a rank, a list of
 * ContributionBean entries and a list of integer ids. Each value is stored and read back unchanged
 * through its accessor pair. The ints start at 0 and the lists at null.
 */
package com.obvolio.radar.tv.service.bean;

import java.util.List;

public class ContributionSummary {
	private int totalCount;

	public void setUnread(int unread){

	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public int getTotalCount() {
		return totalCount;
	}

	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}

	public void setWeekCount(int weekCount) {
		this.weekCount = weekCount;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public List<ContributionBean> getContributions() {
		return contributions;
	}

	public List<Integer> getIds() {
		return ids;
	}

	private int dayCount;
	private int weekCount;
	private int rank;
	private List<ContributionBean> contributions;
	private List<Integer> ids;

	/**
	 * Stores the caller's list by reference, as setIds does, so the getters hand back that same
	 * list object.
	 */
	public void setContributions(List<ContributionBean> contributions) {
		this.contributions = contributions;
	}

	public int getDayCount() {
		return dayCount;
	}

	public int getWeekCount() {
		return weekCount;
	}

	public int getRank() {
		return rank;
	}

	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}

	public void setHint(int hint){

	}
	public void setMaxSize(int maxSize){

	}
}
