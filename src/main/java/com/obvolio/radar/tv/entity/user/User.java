/*
 * Maps a user profile between the UserInfoBean used by the app and the TbUser table row stored by
 * ORMLite. fromBean copies only the scalar columns; the linked detail, location, images and titles
 * are attached separately through setters or the foreign collections. toBean reverses the copy,
 * converts the linked detail and location, reads the image and title child rows into plain lists,
 * and logs what was loaded.
 */
package com.obvolio.radar.tv.entity.user;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.service.bean.UserTitleBean;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "TbUser")
public class User {
    /**
     * Primary key, copied from the bean's uid; the child image and title rows refer back to the
     * user through it.
     */
    @DatabaseField(canBeNull = false, columnName = "uid", id = true)
    private String uid;
    @DatabaseField(columnName = "userimg")
    private String userimg;
    @DatabaseField(columnName = "birthday")
    private String birthday;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "country")
    private String country;
    /**
     * Filled in by ORMLite from TbUserTitle rows whose user column points at this user; stays null
     * on an instance built by fromBean.
     */
    @ForeignCollectionField(columnName = "userTitleList")
    private ForeignCollection<UserTitle> userTitles;
    @DatabaseField(columnName = "city")
    private String city;
    @DatabaseField(columnName = "sex")
    private int sex;
    @DatabaseField(columnName = "signature")
    private String signature;
    @DatabaseField(columnName = "grade")
    private int grade;
    @DatabaseField(columnName = "expTotal")
    private int expTotal;
    @DatabaseField(columnName = "expGap")
    private int expGap;
    @DatabaseField(columnName = "like")
    private int like;
    @DatabaseField(columnName = "favorites")
    private int favorites;
    @DatabaseField(columnName = "follower")
    private int follower;
    @DatabaseField(columnName = "isFollow")
    private int isFollow;
    @DatabaseField(columnName = "location")
    private String location;
    @DatabaseField(columnName = "buck")
    private int buck;
    @DatabaseField(columnName = "status")
    private String status;
    @DatabaseField(columnName = "phone")
    private String phone;
    @DatabaseField(columnName = "login_id")
    private String login_id;
    @DatabaseField(columnName = "is_real")
    private int is_real;
    @DatabaseField(columnName = "user_title")
    private String user_title;
    @DatabaseField(columnName = "registerTime")
    private long registerTime;
    @DatabaseField(columnName = "lbsPrivacy")
    private int lbsPrivacy;
    @DatabaseField(columnName = "agePrivacy")
    private int agePrivacy;
    @DatabaseField(columnName = "streamerLvl")
    private int streamerLvl;
    @DatabaseField(columnName = "streamerExp")
    private int streamerExp;
    @DatabaseField(columnName = "streamerLevelExp")
    private int streamerLevelExp;
    @DatabaseField(columnName = "streamerLevelPercent")
    private int streamerLevelPercent;
    @DatabaseField(columnName = "currentBuck")
    private int currentBuck;
    @DatabaseField(columnName = "coin")
    private int coin;
    @DatabaseField(columnName = "momentCount")
    private int momentCount;
    @DatabaseField(columnName = "nextExp")
    private int nextExp;
    @DatabaseField(columnName = "streamerNextExp")
    private int streamerNextExp;
    @DatabaseField(columnName = "nickname")
    private String nickname;
    /**
     * Not copied by fromBean or written into the bean, so callers set it with setCacheTime.
     */
    @DatabaseField(columnName = "cacheTime")
    private long cacheTime;
    /**
     * Filled from TbUserImage rows pointing at this user when the User is read through a DAO.
     */
    @ForeignCollectionField(columnName = "userImageList")
    private ForeignCollection<UserImage> userImages;
    @DatabaseField(columnName = "invite")
    private int invite;
    /**
     * Foreign rows are fetched again automatically whenever this User is read, so toBean can
     * convert them without further queries.
     */
    @DatabaseField(columnName = "meDetail", foreign = true, foreignAutoRefresh = true)
    private UserDetail meDetail;
    @DatabaseField(columnName = "meLocation", foreign = true, foreignAutoRefresh = true)
    private MeLocationEntity meLocation;

    /**
     * Copies only scalar fields; meDetail, meLocation, userImages, userTitles and cacheTime remain
     * unset. The country value is read from getContry.
     */
    public static User fromBean(UserInfoBean bean) {
        User user = new User();
        user.uid = bean.getUid();
        user.name = bean.getName();
        user.birthday = bean.getBirthday();
        user.country = bean.getContry();
        user.city = bean.getCity();
        user.sex = bean.getSex();
        user.userimg = bean.getUserimg();
        user.signature = bean.getSignature();
        user.grade = bean.getGrade();
        user.expTotal = bean.getExpTotal();
        user.expGap = bean.getExpGap();
        user.like = bean.getLike();
        user.favorites = bean.getFavorites();
        user.follower = bean.getFollower();
        user.isFollow = bean.getIsFollow();
        user.location = bean.getLocation();
        user.buck = bean.getBuck();
        user.status = bean.getStatus();
        user.phone = bean.getPhone();
        user.login_id = bean.getLogin_id();
        user.is_real = bean.getIs_real();
        user.user_title = bean.getUser_title();
        user.registerTime = bean.getRegisterTime();
        user.lbsPrivacy = bean.getLbsPrivacy();
        user.agePrivacy = bean.getAgePrivacy();
        user.streamerLvl = bean.getStreamerLvl();
        user.streamerExp = bean.getStreamerExp();
        user.streamerLevelExp = bean.getStreamerLevelExp();
        user.streamerLevelPercent = bean.getStreamerLevelPercent();
        user.currentBuck = bean.getCurrentBuck();
        user.coin = bean.getCoin();
        user.momentCount = bean.getMomentCount();
        user.nextExp = bean.getNextExp();
        user.streamerNextExp = bean.getStreamerNextExp();
        user.nickname = bean.getNickname();
        user.invite = bean.getInvite();

        return user;
    }

    /**
     * Returns a bean with the same scalar values plus the converted linked rows; a null detail or
     * location becomes null in the bean.
     */
    public UserInfoBean toBean() throws SQLException {
        UserInfoBean bean = new UserInfoBean();
        bean.setUid(uid);
        bean.setName(name);
        bean.setBirthday(birthday);
        bean.setContry(country);
        bean.setCity(city);
        bean.setSex(sex);
        bean.setUserimg(userimg);
        bean.setSignature(signature);
        bean.setGrade(grade);
        bean.setExpTotal(expTotal);
        bean.setExpGap(expGap);
        bean.setLike(like);
        bean.setFavorites(favorites);
        bean.setFollower(follower);
        bean.setIsFollow(isFollow);
        bean.setLocation(location);
        bean.setBuck(buck);
        bean.setStatus(status);
        bean.setPhone(phone);
        bean.setLogin_id(login_id);
        bean.setIs_real(is_real);
        bean.setUser_title(user_title);
        bean.setRegisterTime(registerTime);
        bean.setLbsPrivacy(lbsPrivacy);
        bean.setAgePrivacy(agePrivacy);
        bean.setStreamerLvl(streamerLvl);
        bean.setStreamerExp(streamerExp);
        bean.setStreamerLevelExp(streamerLevelExp);
        bean.setStreamerLevelPercent(streamerLevelPercent);
        bean.setCurrentBuck(currentBuck);
        bean.setCoin(coin);
        bean.setMomentCount(momentCount);
        bean.setNextExp(nextExp);
        bean.setStreamerNextExp(streamerNextExp);
        bean.setNickname(nickname);
        bean.setInvite(invite);
        bean.setMeDetail(meDetail == null ? null : meDetail.toMeDetail());
        bean.setMeLocation(meLocation == null ? null : meLocation.toLocation());
        // When the collection is null, the bean's image list is left unset rather than set to an
        // empty list.
        if (userImages != null) {
            List<String> imgs = new ArrayList<>();
            // Each child row contributes only its image string, in the order the iterator returns
            // it.
            CloseableIterator<UserImage> iterator = userImages.closeableIterator();
            while (iterator.hasNext()) {
                imgs.add(iterator.next().getImage());
            }
            bean.setUserImageList(imgs);
        }
        // Every title row is copied into a new UserTitleBean with its id, name and used values.
        if (userTitles != null) {
            ArrayList<UserTitleBean> userTitleBeans = new ArrayList<>();
            CloseableIterator<UserTitle> iterator = userTitles.closeableIterator();
            while (iterator.hasNext()) {
                UserTitleBean userTitleBean = new UserTitleBean();
                UserTitle userTitle = iterator.next();
                userTitleBean.setTitleId(userTitle.getTitleId());
                userTitleBean.setTitleName(userTitle.getTitleName());
                userTitleBean.setUsed(userTitle.getUsed());
                userTitleBeans.add(userTitleBean);
            }
            bean.setUserTitleLists(userTitleBeans);
        }
        // The image and title counts are logged as -1 when the collection is absent, so an empty
        // collection and an unloaded one can be told apart.
        LogUtil.log("TbUser", "toUser: meDetail " + meDetail + "\nmeLocation " + meLocation +
                "\nimages " + (userImages == null ? -1 : userImages.size()) + "\ntitles " + (userTitles == null ? -1 : userTitles
                .size()) + "\n");
        return bean;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    /**
     * Callers set this value directly because no other method here fills it.
     */
    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * Links the detail row stored in the meDetail column.
     */
    public void setMeDetail(UserDetail meDetail) {
        this.meDetail = meDetail;
    }

    public void setMeLocation(MeLocationEntity meLocation) {
        this.meLocation = meLocation;
    }
}
