/*
 * A plain data holder for one banner entry, filled through its setters and read back through its
 * getters. It implements DiscoverType by reporting its discover_type field, so code that holds a
 * mixed collection of DiscoverType values can call getDiscoverType() to tell a banner from a flow
 * or a stream. Until a setter runs, each numeric field is 0 and each String field is null.
 */
package com.obvolio.radar.tv.service.parse.discover.bean;

/*
 * Banner 对应的实体
 */
public class DiscoverBanner implements DiscoverType{
	/**
	 * Starts at 6, where DiscoverStream starts at 1 and DiscoverFlow at 2. It is not final, so
	 * setDiscover_type can overwrite it, and getDiscoverType then reports the new value.
	 */
	private int discover_type = 6;
	/**
	 * Reads the same field as getDiscover_type, so the two getters always return the same number.
	 */
	@Override
	public int getDiscoverType() {
		return discover_type;
	}
	private int id;
	private String image_url;
	private int type;
	private int uid;
	private String eventid;
	/**
	 * The width and height are not checked here, so they can be zero or negative.
	 */
	private float width;
	private float height;
	private String title;
	private int share;
	private String redirect_url;
	private int channel_id;
	private int position_id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getEventid() {
		return eventid;
	}
	public void setEventid(String eventid) {
		this.eventid = eventid;
	}
	public float getWidth() {
		return width;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public float getHeight() {
		return height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getShare() {
		return share;
	}
	public void setShare(int share) {
		this.share = share;
	}
	public String getRedirect_url() {
		return redirect_url;
	}
	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}
	public int getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}
	public int getPosition_id() {
		return position_id;
	}
	public void setPosition_id(int position_id) {
		this.position_id = position_id;
	}
	/**
	 * This is a second, bean-style getter and setter pair for the field that getDiscoverType
	 * reads.
	 */
	public int getDiscover_type() {
		return discover_type;
	}
	public void setDiscover_type(int discover_type) {
		this.discover_type = discover_type;
	}
	
}
