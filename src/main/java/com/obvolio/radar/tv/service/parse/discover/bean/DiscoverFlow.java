/*
 * Holds one picture entry for the discover page, together with details of the user who posted it.
 * Code that holds it as a DiscoverType sees the number 2 from getDiscoverType. Apart from the
 * getters and setters, getFlowPostUrl is the only method with logic: it turns the three picture
 * fields into a one-element JSON array string and logs that string before returning it.
 */
package com.obvolio.radar.tv.service.parse.discover.bean;

import com.obvolio.radar.tv.util.LogUtil;

/*
 * 大方图，Rectangle使用的Data
 */
public class DiscoverFlow implements DiscoverType{
	/**
	 * Starts at 2 and tells this type apart from banners (6) and streams (1). setDiscover_type can
	 * change it, and getDiscoverType then returns the changed value.
	 */
	private int discover_type = 2;
	/**
	 * 发现页获取信息的数据
	 */
	private String  flow_id;
	/**
	 * pic_w, pic_h and pic_url are the only fields that getFlowPostUrl reads.
	 */
	private float  pic_w;
	private float  pic_h;
	private String  pic_url;
	/**
	 * 流的其他信息
	 */
	private String uid;
	private double longitude;
	private double latitude;
	private String uname;
	private String userimg;
	private int score;
	private int is_real;
	private int is_follow;
	private String flow_time;
	private double near_squa;
	private double near_rect;
	/**
	 * The time is a long and starts at 0 until setTime is called; flow_time is a separate String
	 * field.
	 */
	private long time;
	
	
	/**
	 * Returns the same field as getDiscover_type.
	 */
	@Override
	public int getDiscoverType() {
		return discover_type;
	}
	
	public String getFlow_id() {
		return flow_id;
	}
	public void setFlow_id(String flow_id) {
		this.flow_id = flow_id;
	}
	public float getPic_w() {
		return pic_w;
	}
	public void setPic_w(float pic_w) {
		this.pic_w = pic_w;
	}
	public float getPic_h() {
		return pic_h;
	}
	public void setPic_h(float pic_h) {
		this.pic_h = pic_h;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getIs_real() {
		return is_real;
	}

	public void setIs_real(int is_real) {
		this.is_real = is_real;
	}

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	public String getFlow_time() {
		return flow_time;
	}

	public void setFlow_time(String flow_time) {
		this.flow_time = flow_time;
	}
	public int getDiscover_type() {
		return discover_type;
	}
	public void setDiscover_type(int discover_type) {
		this.discover_type = discover_type;
	}
	public double getNear_squa() {
		return near_squa;
	}

	public void setNear_squa(double near_squa) {
		this.near_squa = near_squa;
	}

	public double getNear_rect() {
		return near_rect;
	}

	public void setNear_rect(double near_rect) {
		this.near_rect = near_rect;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	/*
	 * 生成图片信息的 JSON 数组：
	 *   [{"w": pic_w, "h": pic_h, "u": "pic_url"}]
	 */
	public String getFlowPostUrl(){
		// The string is built by hand and the parts are not escaped. Example: pic_w=720,
		// pic_h=1280 and pic_url "a.jpg" give [{"w":720.0,"h":1280.0,"u":"a.jpg"}]. The floats
		// always print with a decimal part. A null pic_url shows up as "u":"null".
		StringBuilder post = new StringBuilder();
		post.append("[{");
		post.append("\"w\":");
		post.append(pic_w);
		post.append(",");
		post.append("\"h\":");
		post.append(pic_h);
		post.append(",");
		post.append("\"u\":");
		post.append("\"");
		post.append(pic_url);
		post.append("\"");
		post.append("}]");
		// The string is logged under the tag "getFlowPostUrl" each time the method runs. The
		// returned text is the same string that was logged.
		LogUtil.log("getFlowPostUrl", post.toString());
		return post.toString();
	}
}
