/*
 * Holds one live stream record: who streams it, where they are, its viewer and like counts, its
 * stream addresses and its room ids. It implements DiscoverType and reports 1 through
 * getDiscoverType, so a mixed list can tell it apart from flows (2) and banners (6). Every field
 * is set and read only through its own getter and setter. Nothing in the class checks values or
 * keeps related fields consistent with each other, so numbers default to 0 and Strings to null
 * until they are set.
 */
package com.obvolio.radar.tv.service.parse.discover.bean;

/*
 * 小方图使用的Data
 * 流的Model
 */
public class DiscoverStream implements DiscoverType{
	/**
	 * Starts at 1. This field is not final: setDiscover_type overwrites it, and getDiscoverType
	 * then reports the new value.
	 */
	private int discover_type = 1;
	/**
	 * 发现页获取信息的数据
	 */
	private String id;
	private String session_id;
	/**
	 * live_status is an int code, while status and state are separate String fields. Each one is
	 * set on its own.
	 */
	private int live_status;
	private String band_time;
	private int sex;
	private String userimg;
	private String broadcast;
	private String status;
	/**
	 * 流的其他信息
	 */
	private String uname;
	/**
	 * The uid is a String here, as in DiscoverFlow, but DiscoverBanner stores its uid as an int.
	 */
	private String uid; 
	/**
	 * pull_url and push_url are stored exactly as given, and nothing here validates them.
	 */
	private String pull_url;
	private String push_url;
	private String signature;
	private int like;
	private int fans;
	private String city;
	private String country;
	/**
	 * The longitude and latitude are doubles that start at 0.0, so a stream whose location was
	 * never set reads as 0,0.
	 */
	private double longitude;
	private double latitude;
	private int invisible;
	/**
	 * The time is a long, while band_time is a String. The two are independent fields.
	 */
	private long time;
	private int level;
	private int sdk;
	private int spotlike;
	/**
	 * channelName is declared as an int, so only a number can be stored in it, despite its name.
	 */
	private int channelName;
	private int streamer_level;
	private int score;
	private int is_real;
	private String state;
	/**
	 * online_num, real_online_num and online_num_real are three independent counters, each with
	 * its own setter. No code here keeps them equal.
	 */
	private int online_num;
	private int real_online_num;
	private int online_num_real;
	private String imRoomid;
	/**
	 * The getter and setter for this field are named getXIMRoomid and setXIMRoomid, with a capital
	 * X.
	 */
	private String xIMRoomid;
	
	
	/**
	 * Returns the same field as getDiscover_type.
	 */
	@Override
	public int getDiscoverType() {
		return discover_type;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSession_id() {
		return session_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	public int getLive_status() {
		return live_status;
	}
	public void setLive_status(int live_status) {
		this.live_status = live_status;
	}
	public String getBand_time() {
		return band_time;
	}
	public void setBand_time(String band_time) {
		this.band_time = band_time;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	public String getBroadcast() {
		return broadcast;
	}
	public void setBroadcast(String broadcast) {
		this.broadcast = broadcast;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getPull_url() {
		return pull_url;
	}
	public void setPull_url(String pull_url) {
		this.pull_url = pull_url;
	}
	public String getPush_url() {
		return push_url;
	}
	public void setPush_url(String push_url) {
		this.push_url = push_url;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public int getLike() {
		return like;
	}
	public void setLike(int like) {
		this.like = like;
	}
	public int getFans() {
		return fans;
	}
	public void setFans(int fans) {
		this.fans = fans;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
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
	public int getInvisible() {
		return invisible;
	}
	public void setInvisible(int invisible) {
		this.invisible = invisible;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getImRoomid() {
		return imRoomid;
	}
	public void setImRoomid(String imRoomid) {
		this.imRoomid = imRoomid;
	}
	public String getXIMRoomid() {
		return xIMRoomid;
	}
	public void setXIMRoomid(String xIMRoomid) {
		this.xIMRoomid = xIMRoomid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getSdk() {
		return sdk;
	}

	public void setSdk(int sdk) {
		this.sdk = sdk;
	}

	public int getSpotlike() {
		return spotlike;
	}

	public void setSpotlike(int spotlike) {
		this.spotlike = spotlike;
	}

	public int getChannelName() {
		return channelName;
	}

	public void setChannelName(int channelName) {
		this.channelName = channelName;
	}

	public int getStreamer_level() {
		return streamer_level;
	}

	public void setStreamer_level(int streamer_level) {
		this.streamer_level = streamer_level;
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getOnline_num() {
		return online_num;
	}

	public void setOnline_num(int online_num) {
		this.online_num = online_num;
	}

	public int getReal_online_num() {
		return real_online_num;
	}

	public void setReal_online_num(int real_online_num) {
		this.real_online_num = real_online_num;
	}

	public int getOnline_num_real() {
		return online_num_real;
	}

	public void setOnline_num_real(int online_num_real) {
		this.online_num_real = online_num_real;
	}

	public int getDiscover_type() {
		return discover_type;
	}

	public void setDiscover_type(int discover_type) {
		this.discover_type = discover_type;
	}
	
	
	
}
