/*
 * Describes one page of a fan list on top of the shared coded response type: the page size limit,
 * the current page, the page count and the total fan count, plus the fans on this page. Values are
 * stored as given with no check that they agree, for example that page does not exceed totalPage.
 */
package com.obvolio.radar.tv.service.userinfo.data;

import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.userinfo.bean.MyFansInfoBean;

import java.util.List;

public class MyFansInfoData extends CodeResponseDataInfo {

	private int limit;
	private int page;
	private int totalPage;
	private int totalNum;
	private List<MyFansInfoBean> myFans;


	public int getLimit() {
		return limit;
	}

	public List<MyFansInfoBean> getMyFans() {
		return myFans;
	}

	public int getPage() {
		return page;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setMyFans(List<MyFansInfoBean> myFans) {
		this.myFans = myFans;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	@Override
	public String toString() {
		return "MyFansInfoData{" +
				"limit=" + limit +
				", page=" + page +
				", totalPage=" + totalPage +
				", totalNum=" + totalNum +
				", myFans=" + myFans +
				'}';
	}
}
