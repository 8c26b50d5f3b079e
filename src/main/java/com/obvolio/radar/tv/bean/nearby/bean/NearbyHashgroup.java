/*
 * Carries one hash group from a nearby-search response as a mutable bean of scores, timing values,
 * coordinates and text fields, with no logic beyond getters and setters. NearbyResponseDataParser
 * asks JsonListParser for a list of this class from the module's hashgroup array.
 */
package com.obvolio.radar.tv.bean.nearby.bean;

/**
 * Implementing Type lets hash groups and profiles be handled through one interface, and
 * getDiscover_type is the accessor that Type requires.
 */
public class NearbyHashgroup implements Type {

    private int score;
    private String desc;
    /**
     * deadline, time and remain_time are separate ints, and no method here derives one from
     * another, so each must be set on its own.
     */
    private int deadline;
    private String image;
    private int time;
    private double distance;
    /**
     * Coordinates default to 0.0 when never set, and that cannot be told apart from a real zero.
     */
    private double latitude;
    private double longitude;
    private int remain_time;
    private String groupName;
    private String group_id;
    /**
     * Held as a String rather than a number, so any numeric use needs parsing by the caller.
     */
    private String member;
    private int discover_type;


    public int getDeadline() {
        return deadline;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public int getDiscover_type() {
        return discover_type;
    }

    public double getDistance() {
        return distance;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getImage() {
        return image;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMember() {
        return member;
    }

    public int getRemain_time() {
        return remain_time;
    }

    public int getScore() {
        return score;
    }

    public int getTime() {
        return time;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDiscover_type(int discover_type) {
        this.discover_type = discover_type;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void setRemain_time(int remain_time) {
        this.remain_time = remain_time;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
