/*
 * Mutable, serializable profile of a user: identity, location, experience and streamer-level
 * numbers, social counts, balances, privacy settings, and nested detail, location, title,
 * contribution, partner-code and room objects. Every accessor reads or writes its field directly
 * except the hide-age pair, which converts between a boolean and the agePrivacy code. toString
 * builds a one-line dump of most fields.
 */
package com.obvolio.radar.tv.service.userinfo.bean;

import com.obvolio.radar.tv.bean.me.MeDetail;
import com.obvolio.radar.tv.bean.me.MeLocation;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.bean.PartnerCodeInfo;
import com.obvolio.radar.tv.service.bean.UserInfoWyd;
import com.obvolio.radar.tv.service.bean.UserTitleBean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing also writes every referenced object and list, so it fails with
 * NotSerializableException if any non-null one belongs to a class that is not serializable.
 */
public class UserInfoBean implements Serializable {

    /**
     * Null until setCodeInfo is called; toString prints it through its own toString.
     */
    private PartnerCodeInfo codeInfo;

    /**
     * Plain getters and setters follow; each returns or stores the field unchanged, with no
     * defaulting, copying or range checks, so primitives read 0 or false and objects null until
     * set.
     */
    public int getAgePrivacy() {
        return agePrivacy;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getBuck() {
        return buck;
    }

    public String getCity() {
        return city;
    }

    public int getCoin() {
        return coin;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * bean; the same holds for getUserImageList and getUserTitleLists.
     */
    public List<ContributionBean> getContribution() {
        return contribution;
    }

    /**
     * The getter and setter follow the field spelling contry, so any code or mapping that refers
     * to this property must use that spelling.
     */
    public String getContry() {
        return contry;
    }

    public int getCurrentBuck() {
        return currentBuck;
    }

    public int getExpGap() {
        return expGap;
    }

    public int getExpTotal() {
        return expTotal;
    }

    public int getFavorites() {
        return favorites;
    }

    public int getFollower() {
        return follower;
    }

    public int getGrade() {
        return grade;
    }

    /**
     * hideFlow is a plain boolean and is independent of agePrivacy and lbsPrivacy; nothing here
     * links them.
     */
    public boolean isHideFlow() {
        return hideFlow;
    }

    public int getInvite() {
        return invite;
    }

    public int getIsFollow() {
        return isFollow;
    }

    /**
     * The getter is named getIsLive rather than isLive, so lookups of the accessor by name must
     * use getIsLive; its value is not printed by toString.
     */
    public boolean getIsLive() {
        return isLive;
    }

    public int getIs_real() {
        return is_real;
    }

    public int getLbsPrivacy() {
        return lbsPrivacy;
    }

    public int getLike() {
        return like;
    }

    public String getLocation() {
        return location;
    }

    public String getLogin_id() {
        return login_id;
    }

    public int getMomentCount() {
        return momentCount;
    }

    public String getName() {
        return name;
    }

    public int getNextExp() {
        return nextExp;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatus() {
        return status;
    }

    public int getStreamerExp() {
        return streamerExp;
    }

    public int getStreamerLevelExp() {
        return streamerLevelExp;
    }

    /**
     * Held as an int, so a fractional percentage cannot be stored; a value such as 57.5 must be
     * converted before setStreamerLevelPercent accepts it, and a cast gives 57.
     */
    public int getStreamerLevelPercent() {
        return streamerLevelPercent;
    }

    public int getStreamerLvl() {
        return streamerLvl;
    }

    public int getStreamerNextExp() {
        return streamerNextExp;
    }

    public String getUid() {
        return uid;
    }

    public List<String> getUserImageList() {
        return userImageList;
    }

    public List<UserTitleBean> getUserTitleLists() {
        return userTitleLists;
    }

    public String getUser_title() {
        return user_title;
    }

    public String getUserimg() {
        return userimg;
    }

    public UserInfoWyd getWyd() {
        return wyd;
    }

    /**
     * The accessor names keep the m of the field, getmUserRoomInfo and setmUserRoomInfo;
     * UserRoomInfo resolves without an import, so it is in this same package.
     */
    public UserRoomInfo getmUserRoomInfo() {
        return mUserRoomInfo;
    }

    /**
     * True only when agePrivacy is exactly 0. Any other stored value counts as not hidden: after
     * setAgePrivacy(1) or setAgePrivacy(2) this returns false.
     */
    public boolean isHideAge() {
        return agePrivacy == 0;
    }

    /**
     * Accepts any int, unlike setHideAge, which only ever writes 0 or 1; isHideAge treats every
     * non-zero value alike.
     */
    public void setAgePrivacy(int agePrivacy) {
        this.agePrivacy = agePrivacy;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBuck(int buck) {
        this.buck = buck;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setContribution(List<ContributionBean> contribution) {
        this.contribution = contribution;
    }

    public void setContry(String contry) {
        this.contry = contry;
    }

    public void setCurrentBuck(int currentBuck) {
        this.currentBuck = currentBuck;
    }

    public void setExpGap(int expGap) {
        this.expGap = expGap;
    }

    public void setExpTotal(int expTotal) {
        this.expTotal = expTotal;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * Maps true to 0 and false to 1, so setHideAge(x) followed by isHideAge() returns x. There is
     * no separate hideAge field; this writes agePrivacy directly and overwrites whatever
     * setAgePrivacy stored.
     */
    public void setHideAge(boolean hideAge) {
        if(hideAge){
            this.agePrivacy = 0;
        }else{
            this.agePrivacy = 1;
        }
    }

    public void setHideFlow(boolean hideFlow) {
        this.hideFlow = hideFlow;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }

    public void setLbsPrivacy(int lbsPrivacy) {
        this.lbsPrivacy = lbsPrivacy;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public void setMomentCount(int momentCount) {
        this.momentCount = momentCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * registerTime is a long; this class fixes no unit for it, and toString prints it as a raw
     * number.
     */
    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStreamerExp(int streamerExp) {
        this.streamerExp = streamerExp;
    }

    public void setStreamerLevelExp(int streamerLevelExp) {
        this.streamerLevelExp = streamerLevelExp;
    }

    public void setStreamerLevelPercent(int streamerLevelPercent) {
        this.streamerLevelPercent = streamerLevelPercent;
    }

    public void setStreamerLvl(int streamerLvl) {
        this.streamerLvl = streamerLvl;
    }

    public void setStreamerNextExp(int streamerNextExp) {
        this.streamerNextExp = streamerNextExp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list are seen
     * here; null is accepted.
     */
    public void setUserImageList(List<String> userImageList) {
        this.userImageList = userImageList;
    }

    public void setUserTitleLists(List<UserTitleBean> userTitleLists) {
        this.userTitleLists = userTitleLists;
    }

    public void setUser_title(String user_title) {
        this.user_title = user_title;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public void setWyd(UserInfoWyd wyd) {
        this.wyd = wyd;
    }

    public void setmUserRoomInfo(UserRoomInfo mUserRoomInfo) {
        this.mUserRoomInfo = mUserRoomInfo;
    }

    /**
     * Nothing here fills meDetail or meLocation from flat fields such as city or location; they
     * are stored independently.
     */
    public MeDetail getMeDetail(){
        return meDetail;
    }

    public void setMeDetail(MeDetail meDetail) {
        this.meDetail = meDetail;
    }

    public MeLocation getMeLocation() {
        return meLocation;
    }

    public void setMeLocation(MeLocation meLocation) {
        this.meLocation = meLocation;
    }

    public PartnerCodeInfo getCodeInfo() {
        return codeInfo;
    }

    public void setCodeInfo(PartnerCodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    /**
     * Fields are declared below the accessors, and their order has no effect on behaviour. The
     * class declares no serialVersionUID, so adding, removing or retyping any field changes the
     * computed serialization identity.
     */
    private boolean isLive;
    private MeDetail meDetail;
    private MeLocation meLocation;

    private String uid;
    private String name;
    private String birthday;
    private String contry;
    private String city;
    /**
     * sex, grade, like and the other counts are plain ints with no range checks; negative values
     * are stored and printed as given.
     */
    private int sex;
    private String userimg;
    private String signature;
    private int grade;
    private int expTotal;
    private int expGap;
    private int like; //当前接收的like数量
    private int favorites; //我关注的人数 following
    private int follower; // 关注我的人数 follower
    private int isFollow; //是否喜欢(isFollow)
    private String location;
    private int buck;
    private String status;
    private String phone;
    private String login_id;
    private int is_real; //是否实名认证

    private String user_title;
    private long registerTime;
    private List<UserTitleBean> userTitleLists;
    private int lbsPrivacy; // lbs隐私
    private int agePrivacy; // 年龄隐私 0:不显示,1:显示
    private int streamerLvl;
    private int streamerExp;
    private int streamerLevelExp;
    private int streamerLevelPercent;
    private int currentBuck;
    private int coin;
    private int momentCount;
    private int nextExp;
    private int streamerNextExp;
    private String nickname;
    /**
     * userImageList holds strings, while userimg is a single separate string; neither is derived
     * from the other.
     */
    private List<String> userImageList;
    private boolean hideFlow;
    private List<ContributionBean> contribution;

    private int invite;

    /**
     * wyd and mUserRoomInfo are the only object fields that toString leaves out.
     */
    private UserInfoWyd wyd;
    private UserRoomInfo mUserRoomInfo;

    /**
     * Lists every field except isLive, wyd and mUserRoomInfo, in a fixed order that differs from
     * the declaration order: uid comes first, while meDetail and meLocation come near the end.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("UserInfoBean{");
        // String values are wrapped in single quotes, and a null prints as the four letters null;
        // for example, a null uid gives uid='null', which reads the same as the text "null".
        sb.append("uid='").append(uid).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", birthday='").append(birthday).append('\'');
        sb.append(", contry='").append(contry).append('\'');
        sb.append(", city='").append(city).append('\'');
        // Numbers and booleans print bare, for example sex=0 before setSex is called.
        sb.append(", sex=").append(sex);
        sb.append(", userimg='").append(userimg).append('\'');
        sb.append(", signature='").append(signature).append('\'');
        sb.append(", grade=").append(grade);
        sb.append(", expTotal=").append(expTotal);
        sb.append(", expGap=").append(expGap);
        sb.append(", like=").append(like);
        sb.append(", favorites=").append(favorites);
        sb.append(", follower=").append(follower);
        sb.append(", isFollow=").append(isFollow);
        sb.append(", location='").append(location).append('\'');
        sb.append(", buck=").append(buck);
        sb.append(", status='").append(status).append('\'');
        sb.append(", phone='").append(phone).append('\'');
        sb.append(", login_id='").append(login_id).append('\'');
        sb.append(", is_real=").append(is_real);
        sb.append(", user_title='").append(user_title).append('\'');
        sb.append(", registerTime=").append(registerTime);
        // Lists and nested objects print through their own toString, for example an empty list as
        // [] and an unset one as null.
        sb.append(", userTitleLists=").append(userTitleLists);
        sb.append(", lbsPrivacy=").append(lbsPrivacy);
        sb.append(", agePrivacy=").append(agePrivacy);
        sb.append(", streamerLvl=").append(streamerLvl);
        sb.append(", streamerExp=").append(streamerExp);
        sb.append(", streamerLevelExp=").append(streamerLevelExp);
        sb.append(", streamerLevelPercent=").append(streamerLevelPercent);
        sb.append(", currentBuck=").append(currentBuck);
        sb.append(", coin=").append(coin);
        sb.append(", momentCount=").append(momentCount);
        sb.append(", nextExp=").append(nextExp);
        sb.append(", streamerNextExp=").append(streamerNextExp);
        sb.append(", nickname='").append(nickname).append('\'');
        sb.append(", meDetail=").append(meDetail);
        sb.append(", meLocation=").append(meLocation);
        sb.append(", userImageList=").append(userImageList);
        sb.append(", hideFlow=").append(hideFlow);
        sb.append(", contribution=").append(contribution);
        sb.append(", codeInfo=").append(codeInfo);
        sb.append(", invite=").append(invite);
        // A fresh bean gives UserInfoBean{uid='null', name='null', ..., invite=0}.
        sb.append('}');
        return sb.toString();
    }

}
