/*
 * Groups the parsed discover-page data into six separately typed lists, one for each kind of
 * section. Each list stays null until its setter is called. Each getter returns the stored list
 * itself, so a caller that changes the list changes this module too. Two of the lists hold
 * DiscoverFlow, and the square list is typed more loosely than the rest.
 */
package com.obvolio.radar.tv.service.parse.discover.data;

import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverBanner;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverFlow;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverHashGroup;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverLocalGroup;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 发现页各分组的数据
 */
public class DiscoverModule implements Serializable{
	private ArrayList<DiscoverBanner> banners; //DiscoverBanner分组类型
	/**
	 * Unlike the other lists, this one is typed as DiscoverType, so it can mix any
	 * implementations. A reader must call getDiscoverType on each element (for example 1 for a
	 * stream) to know which class it is.
	 */
	private ArrayList<DiscoverType> smallSqares;
	/**
	 * bigSqares and rectangles both hold DiscoverFlow, so only the list an entry sits in tells the
	 * two layouts apart.
	 */
	private ArrayList<DiscoverFlow> bigSqares; 	 //DiscoverFlow分组类型
	private ArrayList<DiscoverFlow> rectangles;  //DiscoverFlow分组类型
	private ArrayList<DiscoverHashGroup> hashGroup; //DiscoverHashGroup分组类型
	private ArrayList<DiscoverLocalGroup> localGroups; //DiscoverLocalGroup分组类型
	public ArrayList<DiscoverBanner> getBanners() {
		return banners;
	}
	public void setBanners(ArrayList<DiscoverBanner> banners) {
		this.banners = banners;
	}
	public ArrayList<DiscoverType> getSmallSqares() {
		return smallSqares;
	}
	public void setSmallSqares(ArrayList<DiscoverType> smallSqares) {
		this.smallSqares = smallSqares;
	}
	public ArrayList<DiscoverFlow> getBigSqares() {
		return bigSqares;
	}
	public void setBigSqares(ArrayList<DiscoverFlow> bigSqares) {
		this.bigSqares = bigSqares;
	}
	public ArrayList<DiscoverFlow> getRectangles() {
		return rectangles;
	}
	public void setRectangles(ArrayList<DiscoverFlow> rectangles) {
		this.rectangles = rectangles;
	}
	public ArrayList<DiscoverHashGroup> getHashGroup() {
		return hashGroup;
	}
	public void setHashGroup(ArrayList<DiscoverHashGroup> hashGroup) {
		this.hashGroup = hashGroup;
	}
	public ArrayList<DiscoverLocalGroup> getLocalGroups() {
		return localGroups;
	}
	public void setLocalGroups(ArrayList<DiscoverLocalGroup> localGroups) {
		this.localGroups = localGroups;
	}
}
