/*
 * Holds a user profile that Gson fills from JSON keys such as "uid", "is_real" and "userimg".
 * Identity is the uid alone. equals uses TextUtils.equals, so two profiles whose uids are both
 * null are equal, and hashCode maps a null uid to 0, which keeps the two methods consistent. uid
 * is the only field with a setter; the others are set only by deserialization.
 */
package com.obvolio.radar.tv.service.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    public int getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public boolean isReal() {
        return isReal;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if(!(obj instanceof UserProfile)) {
            return false;
        }

        return TextUtils.equals(((UserProfile) obj).getUid(),getUid());
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }





    @SerializedName("uid")
    private String uid;

    @SerializedName("age")
    private int age;

    @SerializedName("city")
    private String city;

    @SerializedName("name")
    private String name;

    /**
     * The JSON key "is_real" fills a boolean here, whereas RoomSearchBean keeps a field of the
     * same name as an int.
     */
    @SerializedName("is_real")
    private boolean isReal;

    @SerializedName("sex")
    private String sex;

    @SerializedName("signature")
    private String signature;

    public String getSignature() {
        return signature;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The annotation, not the field name, decides the JSON key, so the field can be renamed safely
     * but changing "userimg" breaks the mapping.
     */
    @SerializedName("userimg")
    private String userImg;

    public String getUserImg() {
        return userImg;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
