package com.obvolio.radar.tv.entity.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.bean.me.MeLocation;

/**
 * The stored copy of a user's last location (MeLocation), one row per user.
 */
@DatabaseTable(tableName = "TbMeLocation")
public class MeLocationEntity {
    @DatabaseField(canBeNull = false, columnName = "uid", id = true)
    private String uid;
    @DatabaseField(columnName = "latitude")
    private String latitude;
    @DatabaseField(columnName = "longitude")
    private String longitude;
    @DatabaseField(columnName = "time")
    private String time;

    /**
     * uid stays unset: the caller assigns it before saving.
     */
    public static MeLocationEntity fromBean(MeLocation location) {
        MeLocationEntity entity = new MeLocationEntity();
        if (location != null) {
            entity.latitude = location.getLatitude();
            entity.longitude = location.getLongitude();
            entity.time = location.getTime();
        }
        return entity;
    }

    public MeLocation toLocation() {
        MeLocation location = new MeLocation();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
