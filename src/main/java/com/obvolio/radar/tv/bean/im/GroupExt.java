/*
 * Plain group extension record: type, category, two limits, coordinates, a local string and
 * creation time.
 */
package com.obvolio.radar.tv.bean.im;

public class GroupExt {

    public String type;
    public String category;
    public int locationLimit;
    public int validTime;
    public double lat;
    public double lng;
    public String local;
    public long createtime;
}
