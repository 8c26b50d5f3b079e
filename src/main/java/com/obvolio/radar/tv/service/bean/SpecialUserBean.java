/*
 * Describes a user record tied to a room: room id, target user id and avatar, operator id,
 * operation time, level grade and nickname, plus a type code and a flag. The seven-argument
 * constructor fills the text fields. type and flag change only through their setters, and the
 * no-argument constructor leaves every field null, 0 or false. toString prints the seven text
 * fields but not type or flag.
 */
package com.obvolio.radar.tv.service.bean;

public class SpecialUserBean {

    public SpecialUserBean() {
    }

    public void setType(int type) {
        this.type = type;
    }

     /**
      * These fields have no access modifier, so other classes in this package can read and write
      * them directly, skipping the accessors.
      */
     String lvlGrade;
     String nickName;
     String roomId;
     int type;
     String targetId;

    public String getLvlGrade() {
        return lvlGrade;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetUserImg() {
        return targetUserImg;
    }

     String targetUserImg;

    @Override
    public String toString() {
        return "SpecialUserBean{" +
                "room_id='" + roomId + '\'' +
                ", targetId='" + targetId + '\'' +
                ", operatorId='" + operatorId + '\'' +
                ", optTime='" + optTime + '\'' +
                ", lvlGrade='" + lvlGrade + '\'' +
                ", nickName='" + nickName + '\'' +
                ", targetUserImg='" + targetUserImg + '\'' +
                '}';
    }

    /**
     * operatorId has no getter, and neither does optTime; outside this package they show only
     * through toString.
     */
    String operatorId;

    /**
     * All parameters are Strings assigned by name, so passing two of them in the wrong order still
     * compiles and fills the wrong fields.
     */
    public SpecialUserBean(String roomId, String targetId, String operatorId, String optTime, String lvlGrade, String nickName, String targetUserImg) {
        this.roomId = roomId;
        this.targetId = targetId;
        this.operatorId = operatorId;
        this.optTime = optTime;
        this.lvlGrade = lvlGrade;
        this.nickName = nickName;
        this.targetUserImg = targetUserImg;
    }

    String optTime;

    private boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
