/*
 * Serializable holder of five profile values, with plain getters and setters and a toString that
 * prints four of them.
 */
package com.obvolio.radar.tv.service.bean;

import java.io.Serializable;

public class ProfileBean implements Serializable {

    private String nickName;
    private String signature;
    /**
     * A plain int; nothing here limits its range.
     */
    private int genderNum;
    /**
     * Kept as a string with no format check.
     */
    private String birthday;
    private String usrImg;

    public String getBirthday() {
        return birthday;
    }

    public int getGenderNum() {
        return genderNum;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSignature() {
        return signature;
    }

    public String getUsrImg() {
        return usrImg;
    }


    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGenderNum(int genderNum) {
        this.genderNum = genderNum;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUsrImg(String usrImg) {
        this.usrImg = usrImg;
    }


    /**
     * Leaves birthday out. String values are shown in quotes, so a null nickName prints as
     * nickName='null'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ProfileBean{");
        sb.append("nickName='").append(nickName).append('\'');
        sb.append(", signature='").append(signature).append('\'');
        sb.append(", genderNum=").append(genderNum);
        sb.append(", usrImg='").append(usrImg).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
