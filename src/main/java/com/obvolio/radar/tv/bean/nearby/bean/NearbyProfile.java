/*
 * Carries one user profile from a nearby-search response as a mutable bean. It holds identity
 * strings, position, counters, stream addresses and room identifiers, plus a nested WydBean. There
 * is no logic beyond getters and setters, so each field holds what was last set: unset numbers
 * read as zero and unset strings as null. NearbyResponseDataParser asks JsonListParser for a list
 * of this class from the module's profile array. Like NearbyHashgroup, it exposes discover_type
 * through the Type interface.
 */
package com.obvolio.radar.tv.bean.nearby.bean;

import java.io.Serializable;

/**
 * Implements Type, whose getDiscover_type accessor is overridden below. The Serializable import is
 * used by the nested WydBean.
 */
public class NearbyProfile implements Type {
  private String band_time;
  /**
   * birthday is the only long here, while time and the counters are ints.
   */
  private long birthday;
  private String broadcast;
  private String city;
  private String country;
  private int discover_type;
  private String id;
  private int invisible;
  private int is_real;
  /**
   * level and streamer_level are separate ints, each with its own accessors.
   */
  private int level;
  private int time;
  /**
   * like and spotlike are independent int counters.
   */
  private int like;
  private String name;
  private int privacy;
  private int score;
  private int sdk;
  private String session_id;
  private int sex;
  private String uid;
  private String uname;
  private String userimg;
  private int spotlike;
  private String state;
  private String signature;
  /**
   * latitude, longitude and distance default to 0.0 and have no availability flag like
   * MeLocation's, so an unset position reads as zero.
   */
  private double latitude;
  private double longitude;
  private double distance;
  private int fans;
  private int streamer_level;
  private String status;

  /**
   * online_num, online_num_real and real_online_num are three independent ints, and nothing here
   * copies or derives one from another.
   */
  private int online_num;

  /**
   * Holds an int rather than a String, so code that treats it as text must convert it.
   */
  private int channelName;
  private String push_url;
  private String pull_url;
  private int online_num_real;
  private int real_online_num;
  /**
   * imRoomid and xIMRoomid are separate strings, and the latter's accessors are spelled
   * getXIMRoomid and setXIMRoomid.
   */
  private String imRoomid;
  private String xIMRoomid;
  private String live_status;

  /**
   * Explicitly null, which is the same as the default. It is a String and independent of the
   * numeric distance field.
   */
  private String testDistance = null;

  /**
   * Stays null until setWyd is called, so callers must check it before reading its values.
   */
  private WydBean wyd;

  public String getBand_time() {
    return band_time;
  }

  public long getBirthday() {
    return birthday;
  }

  public String getBroadcast() {
    return broadcast;
  }

  public int getChannelName() {
    return channelName;
  }

  public String getCity() {
    return city;
  }

  public String getCountry() {
    return country;
  }

  @Override
  public int getDiscover_type() {
    return discover_type;
  }

  public double getDistance() {
    return distance;
  }

  public int getFans() {
    return fans;
  }

  public String getId() {
    return id;
  }

  public String getImRoomid() {
    return imRoomid;
  }

  public int getInvisible() {
    return invisible;
  }

  public int getIs_real() {
    return is_real;
  }

  public double getLatitude() {
    return latitude;
  }

  public int getLevel() {
    return level;
  }

  public int getLike() {
    return like;
  }

  public String getLive_status() {
    return live_status;
  }

  public double getLongitude() {
    return longitude;
  }

  public String getName() {
    return name;
  }

  public int getOnline_num() {
    return online_num;
  }

  public int getOnline_num_real() {
    return online_num_real;
  }

  public int getPrivacy() {
    return privacy;
  }

  public String getPull_url() {
    return pull_url;
  }

  public String getPush_url() {
    return push_url;
  }

  public int getReal_online_num() {
    return real_online_num;
  }

  public int getScore() {
    return score;
  }

  public int getSdk() {
    return sdk;
  }

  public String getSession_id() {
    return session_id;
  }

  public int getSex() {
    return sex;
  }

  public String getSignature() {
    return signature;
  }

  public int getSpotlike() {
    return spotlike;
  }

  public String getState() {
    return state;
  }

  public String getStatus() {
    return status;
  }

  public int getStreamer_level() {
    return streamer_level;
  }

  public String getTestDistance() {
    return testDistance;
  }

  public int getTime() {
    return time;
  }

  public String getUid() {
    return uid;
  }

  public String getUname() {
    return uname;
  }

  public String getUserimg() {
    return userimg;
  }

  public WydBean getWyd() {
    return wyd;
  }

  public String getXIMRoomid() {
    return xIMRoomid;
  }

  public void setBand_time(String band_time) {
    this.band_time = band_time;
  }

  public void setBirthday(long birthday) {
    this.birthday = birthday;
  }

  public void setBroadcast(String broadcast) {
    this.broadcast = broadcast;
  }

  public void setChannelName(int channelName) {
    this.channelName = channelName;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public void setDiscover_type(int discover_type) {
    this.discover_type = discover_type;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public void setFans(int fans) {
    this.fans = fans;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setImRoomid(String imRoomid) {
    this.imRoomid = imRoomid;
  }

  public void setInvisible(int invisible) {
    this.invisible = invisible;
  }

  public void setIs_real(int is_real) {
    this.is_real = is_real;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setLike(int like) {
    this.like = like;
  }

  public void setLive_status(String live_status) {
    this.live_status = live_status;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOnline_num(int online_num) {
    this.online_num = online_num;
  }

  public void setOnline_num_real(int online_num_real) {
    this.online_num_real = online_num_real;
  }

  public void setPrivacy(int privacy) {
    this.privacy = privacy;
  }

  public void setPull_url(String pull_url) {
    this.pull_url = pull_url;
  }

  public void setPush_url(String push_url) {
    this.push_url = push_url;
  }

  public void setReal_online_num(int real_online_num) {
    this.real_online_num = real_online_num;
  }

  public void setScore(int score) {
    this.score = score;
  }

  public void setSdk(int sdk) {
    this.sdk = sdk;
  }

  public void setSession_id(String session_id) {
    this.session_id = session_id;
  }

  public void setSex(int sex) {
    this.sex = sex;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public void setSpotlike(int spotlike) {
    this.spotlike = spotlike;
  }

  public void setState(String state) {
    this.state = state;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setStreamer_level(int streamer_level) {
    this.streamer_level = streamer_level;
  }

  public void setTestDistance(String testDistance) {
    this.testDistance = testDistance;
  }

  public void setTime(int time) {
    this.time = time;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setUname(String uname) {
    this.uname = uname;
  }

  public void setUserimg(String userimg) {
    this.userimg = userimg;
  }

  public void setWyd(WydBean wyd) {
    this.wyd = wyd;
  }

  /**
   * Stores into the lowercase xIMRoomid field, while the capitalized parameter name follows the
   * accessor spelling.
   */
  public void setXIMRoomid(String XIMRoomid) {
    this.xIMRoomid = XIMRoomid;
  }

  /**
   * Small serializable holder for the ints ret and totalTimes, with no logic. Being static, it can
   * be created without a NearbyProfile instance.
   */
  public static class WydBean implements Serializable {

    private int ret;

    private int totalTimes;

    public int getRet() {
      return ret;
    }

    public int getTotalTimes() {
      return totalTimes;
    }

    public void setRet(int ret) {
      this.ret = ret;
    }

    public void setTotalTimes(int totalTimes) {
      this.totalTimes = totalTimes;
    }
  }

}
