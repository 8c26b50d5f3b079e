/*
 * Builds a UserInfoBean from a user-profile JSON string. It copies scalar fields and nested
 * sections such as levels, titles, location, photos, contributors, invite code, personal details,
 * room and the wyd block. Most keys are read with opt getters and fall back to defaults. Keys read
 * with strict getters, such as loc, userimglist, invite and wyd, throw JSONException when absent;
 * that stops parsing and returns the bean filled up to that point. The raw JSON is saved to
 * preferences off the calling thread, and only when every step succeeds.
 */
package com.obvolio.radar.tv.service.parser4;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.me.MeDetail;
import com.obvolio.radar.tv.bean.me.MeLocation;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.bean.PartnerCodeInfo;
import com.obvolio.radar.tv.service.bean.UserInfoWyd;
import com.obvolio.radar.tv.service.bean.UserTitleBean;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.bean.UserRoomInfo;
import com.obvolio.radar.tv.util.JsonArrayUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.RxHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser {
    private static final String tag = "com.obvolio.radar.tv.service.o.d.h";

    // 解析用户信息
    public static UserInfoBean parseUserInfo(final String json) {
        // Stays null only if the JSONObject constructor throws, because the bean is created right
        // after it.
        UserInfoBean userInfo = null;
        try {
            JSONObject obj = new JSONObject(json);
            userInfo = new UserInfoBean();
            // Kept in a local because the persistence task at the end builds its key from it.
            String strUid = obj.optString("uid");
            userInfo.setUid(strUid);
            userInfo.setName(obj.optString("name"));

            userInfo.setBirthday(obj.optString("birthday"));
            userInfo.setContry(obj.optString("country"));
            userInfo.setCity(obj.optString("city"));

            userInfo.setSex(obj.optInt("sex"));
            userInfo.setUserimg(obj.optString("userimg"));
            String signature = obj.optString("signature");
            // A literal "null" string, which optString produces for a JSON null value, is treated
            // like a missing signature, so the bean keeps its default.
            if (!TextUtils.isEmpty(signature) && !signature.equals("null")) {
                userInfo.setSignature(signature);
            }

            // 用户等级信息
            JSONObject expObj = obj.optJSONObject("exp");
            // lvl becomes the grade; exp, level_exp and next_exp become the total, gap and
            // next-level values, each 0 when missing.
            userInfo.setGrade(expObj.optInt("lvl"));
            userInfo.setExpTotal(expObj.optInt("exp"));
            userInfo.setExpGap(expObj.optInt("level_exp"));
            userInfo.setNextExp(expObj.optInt("next_exp"));

            // 播主等级信息
            JSONObject streamerExpObj = obj.optJSONObject("streamer_exp");
            userInfo.setStreamerLvl(streamerExpObj.optInt("lvl"));
            userInfo.setStreamerExp(streamerExpObj.optInt("exp"));
            userInfo.setStreamerLevelExp(streamerExpObj.optInt("level_exp"));
            userInfo.setStreamerLevelPercent(streamerExpObj.optInt("percent"));
            userInfo.setStreamerNextExp(streamerExpObj.optInt("next_exp"));

            // 点赞数
            userInfo.setLike(obj.optInt("like"));
            // 关注数
            userInfo.setFavorites(obj.optInt("favorites"));
            //粉丝数
            userInfo.setFollower(obj.optInt("follower"));

            userInfo.setIsFollow(obj.optInt("is_follow"));// 是否关注

            userInfo.setLocation(obj.optString("location"));

            userInfo.setBuck(obj.optInt("buck"));
            userInfo.setStatus(obj.optString("status"));

            userInfo.setPhone(obj.optString("phone"));

            userInfo.setLogin_id(obj.optString("login_id"));
            userInfo.setIs_real(obj.optInt("is_real"));
            userInfo.setUser_title(obj.optString("user_title"));//设置用户称号



            //用户称号列表
            JSONArray titleList = obj.optJSONArray("titleList");
            // Without titleList, the bean's title list is left unset rather than set to an empty
            // list.
            if (titleList != null) {
                List<UserTitleBean> userTitleLists = new ArrayList<UserTitleBean>();
                for (int i = 0; i < titleList.length(); i++) {
                    // These reads are strict: an element that is not an object, or lacks f_id,
                    // f_title or used, throws and abandons the rest of the parse.
                    JSONObject titleObj = titleList.getJSONObject(i);
                    UserTitleBean userTitleBean = new UserTitleBean();
                    userTitleBean.setTitleId(titleObj.getString("f_id"));
                    userTitleBean.setTitleName(titleObj.getString("f_title"));
                    userTitleBean.setUsed(titleObj.getString("used"));
                    userTitleLists.add(userTitleBean);
                }
                userInfo.setUserTitleLists(userTitleLists);//设置用户称号列表
            }

            // loc is required; if it is absent, getJSONObject throws, and the returned bean has
            // none of the fields read after this point.
            JSONObject locObj = obj.getJSONObject("loc");
            parseLocation(userInfo, locObj);

            userInfo.setLbsPrivacy(obj.optInt("lbsprivacy"));
            userInfo.setAgePrivacy(obj.optInt("ageprivacy"));

            // userimglist must exist, even if it is empty; an empty array is accepted and simply
            // sets no images.
            JSONArray userImgArray = obj.getJSONArray("userimglist");
            parseUserImageList(userInfo, userImgArray);

            userInfo.setCurrentBuck(obj.optInt("current_buck"));
            userInfo.setCoin(obj.optInt("coin"));
            // 动态总数
            userInfo.setMomentCount(obj.optInt("moment"));

            //贡献榜用户列表
            JSONArray jsonArray = obj.optJSONArray("contribution");
            if (jsonArray != null) {
                int size = jsonArray.length();
                List<ContributionBean> contributions = new ArrayList<>();
                // These variables are declared once and overwritten on each pass, but every value
                // is copied into a fresh ContributionBean, so entries share no state.
                JSONObject tempObj = null;
                int uid = 0;
                int score = 0;
                String contributorSignature = "";
                String name = "";
                String userimg = "";
                int anchorLevel = 0;
                int consumeLevel = 0;
                int is_live = 0;
                int sex = 0;
                String live_url = "";
                int is_follow = 0;
                for (int i = 0; i < size; i++) {
                    tempObj = jsonArray.optJSONObject(i);
                    // Missing numbers become 0 and missing strings become empty, so a sparse
                    // contributor entry still produces a bean.
                    uid = tempObj.optInt("uid");
                    score = tempObj.optInt("score");
                    contributorSignature = tempObj.optString("signature");
                    name = tempObj.optString("name");
                    userimg = tempObj.optString("userimg");
                    anchorLevel = tempObj.optInt("anchor_level");
                    consumeLevel = tempObj.optInt("consume_level");
                    is_live = tempObj.optInt("is_live");
                    sex = tempObj.optInt("sex");
                    live_url = tempObj.optString("live_url");
                    is_follow = tempObj.optInt("is_follow");

                    ContributionBean contribution = new ContributionBean();
                    contribution.setUid(uid);
                    contribution.setScore(score);
                    contribution.setSignature(contributorSignature);
                    contribution.setName(name);
                    contribution.setUserimg(userimg);
                    contribution.setAnchor_level(anchorLevel);
                    contribution.setConsume_level(consumeLevel);
                    contribution.setIs_live(is_live);
                    contribution.setSex(sex);
                    contribution.setLive_url(live_url);
                    contribution.setIs_follow(is_follow);
                    contributions.add(contribution);
                }
                userInfo.setContribution(contributions);
            }

            // 邀请码信息
            JSONObject codeObj = obj.optJSONObject("codeInfo");
            if (codeObj != null) {
                //通过对获取的数据进行解析设置相应的合作方用户数据
                boolean st = codeObj.getBoolean("st");
                if (codeObj.has("info")) {
                    Object o = codeObj.get("info");
                    // info is used only when it is a JSON object; a string, array or null leaves
                    // codeInfo unset even though st was read.
                    if (o instanceof JSONObject) {
                        JSONObject cObj = (JSONObject) o;
                        // All five info fields are strict, so a partial info object throws and
                        // ends the parse.
                        String code = cObj.getString("code");
                        String use_num = cObj.getString("use_num");
                        String total_num = cObj.getString("total_num");
                        String share_url = cObj.getString("share_url");
                        String help_url = cObj.getString("help_url");

                        PartnerCodeInfo codeInfo = new PartnerCodeInfo();
                        codeInfo.setState(st);
                        codeInfo.setCode(code);
                        codeInfo.setUseNum(use_num);
                        codeInfo.setTotalNum(total_num);
                        codeInfo.setShareUrl(share_url);
                        codeInfo.setHelpUrl(help_url);
                        userInfo.setCodeInfo(codeInfo);
                    }
                }
            }

            // invite is required; a missing invite aborts here, after the contribution and code
            // sections are already on the bean.
            userInfo.setInvite(obj.getInt("invite"));

            // 昵称
            userInfo.setNickname(obj.optString("nickname"));

            // 注册时间
            userInfo.setRegisterTime(obj.optLong("reg_time"));

            // 粉对流可见性
            int hideFlowFlag = obj.optInt("hideflow");
            // Any non-zero hideflow, such as 1 or 2, sets hide flow to true; 0 or a missing key
            // leaves it false.
            userInfo.setHideFlow(hideFlowFlag != 0);

            if (obj.optJSONObject("otherDetail") != null) {
                JSONObject otherDetailObj = obj.optJSONObject("otherDetail");
                MeDetail meDetail = new MeDetail();
                String about = otherDetailObj.optString("about");
                meDetail.setSignature(about);
                String relationship = otherDetailObj.optString("relationship");
                meDetail.setLoveState(relationship);
                // Work and school each become a list of at most one entry. An empty value gives an
                // empty list, while the raw value is still stored in the single field.
                ArrayList<String> workList = new ArrayList<>(1);
                String work = otherDetailObj.optString("work");
                if (work != null && !work.isEmpty()) {
                    workList.add(work);
                }
                meDetail.setWorkList(workList);
                meDetail.setWork(work);
                ArrayList<String> educationList = new ArrayList<>(1);
                String school = otherDetailObj.optString("school");
                if (school != null && !school.isEmpty()) {
                    educationList.add(school);
                }
                meDetail.setEducationList(educationList);
                meDetail.setEducation(school);
                String hometown = otherDetailObj.optString("hometown");
                meDetail.setAddress(hometown);
                JSONArray personalityObj = otherDetailObj.optJSONArray("personality");
                // optJSONArray passes null when the key is absent, so JsonArrayUtil.toList decides
                // what an absent interest list becomes; the same holds for each list below.
                List<String> commentLabel = JsonArrayUtil.toList(personalityObj);
                meDetail.setCommentLabel(commentLabel);
                // Reuses reg_time already stored on the bean, so this block must stay after that
                // assignment.
                meDetail.setRegisterDate(userInfo.getRegisterTime());

                JSONArray sportsArray = otherDetailObj.optJSONArray("sports");
                List<String> sport = JsonArrayUtil.toList(sportsArray);
                meDetail.setSports(sport);
                JSONArray musicArray = otherDetailObj.optJSONArray("music");
                List<String> music = JsonArrayUtil.toList(musicArray);
                meDetail.setMusics(music);
                JSONArray foodArray = otherDetailObj.optJSONArray("food");
                List<String> food = JsonArrayUtil.toList(foodArray);
                meDetail.setFoods(food);
                JSONArray movieArray = otherDetailObj.optJSONArray("movies");
                List<String> movie = JsonArrayUtil.toList(movieArray);
                meDetail.setMovies(movie);
                JSONArray bookArray = otherDetailObj.optJSONArray("books");
                List<String> book = JsonArrayUtil.toList(bookArray);
                meDetail.setBooks(book);
                JSONArray travelArray = otherDetailObj.optJSONArray("travel");
                List<String> travel = JsonArrayUtil.toList(travelArray);
                meDetail.setTravels(travel);

                userInfo.setMeDetail(meDetail);
            }

            userInfo.setIsLive(obj.optBoolean("isLive"));

            // The room object is attached only when roomInfo is present; otherwise the bean gets
            // no room info.
            UserRoomInfo roomInfo = new UserRoomInfo();
            JSONObject roomObj = obj.optJSONObject("roomInfo");
            if (roomObj != null) {
                String id = roomObj.optString("id");
                String imRoomId = roomObj.optString("imRoomid");
                int liveStatus = roomObj.optInt("live_status");
                String pushUrl = roomObj.optString("push_url");
                String pullUrl = roomObj.optString("pull_url");
                int sdk = roomObj.optInt("sdk");
                long lastLiveTime = roomObj.optLong("last_live_time");
                roomInfo.setId(id);
                roomInfo.setImRoomid(imRoomId);
                roomInfo.setLiveStatus(liveStatus);
                roomInfo.setPushStr(pushUrl);
                roomInfo.setPullStr(pullUrl);
                roomInfo.setSdk(sdk);
                roomInfo.setLastLiveTime(lastLiveTime);
                userInfo.setmUserRoomInfo(roomInfo);
            }


            // wyd and its ret and totalTimes are strict reads, so a missing wyd throws here and
            // also skips the persistence step below.
            JSONObject wydObject = obj.getJSONObject("wyd");
            if (wydObject != null) {
                UserInfoWyd wyd = new UserInfoWyd();
                final int ret = wydObject.getInt("ret");
                final int totalTimes = wydObject.getInt("totalTimes");
                wyd.setRet(ret);
                wyd.setTotalTimes(totalTimes);
                userInfo.setWyd(wyd);
            }

            // 数据解析完成以后在存储到本地
            LogUtil.d("debug_log", "UserInfoParser" + "  数据解析成功");
            // The raw input string, not the parsed bean, is written to preferences on the
            // scheduler chosen by SchedulerTransformer. The key is user_info_json_ plus the uid,
            // for example user_info_json_42 for uid 42, so each user keeps one entry and a later
            // parse of the same user overwrites it.
            RxHelper.fromSupplier(new RxHelper.Supplier<Integer>() {
                @Override
                public Integer get() throws Exception {
                    PrefsUtil.putString(App.getAppContext(), "user_info_json_" + strUid, json);
                    return null;
                }
            }).compose(SchedulerTransformer.create()).subscribe();
        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSONException is caught here; the possibly partial bean is still returned to
            // the caller.
            LogUtil.e("debug_log", tag + "-->" + e.toString());
        }
        return userInfo;
    }

    /**
     * A null or empty array leaves the image list unset; getString coerces non-string elements
     * such as numbers to their text form.
     */
    private static void parseUserImageList(UserInfoBean userInfo, JSONArray userImgArray) throws JSONException {
        if (userImgArray != null && userImgArray.length() > 0) {
            List<String> userImageList = new ArrayList<String>();
            for (int k = 0; k < userImgArray.length(); k++) {
                String strImg = userImgArray.getString(k);
                userImageList.add(strImg);
            }
            userInfo.setUserImageList(userImageList);
        }
    }

    private static void parseLocation(UserInfoBean userInfo, JSONObject locObj)
            throws JSONException {
        // All three keys must be present. lat, lon and time are kept as strings, so a numeric
        // coordinate like 31.2 is stored as "31.2".
        String lat = locObj.getString("lat");
        String lon = locObj.getString("lon");
        String time = locObj.getString("time");
        MeLocation meLocation = new MeLocation();
        meLocation.setLatitude(lat);
        meLocation.setLongitude(lon);
        meLocation.setTime(time);
        userInfo.setMeLocation(meLocation);
    }
}
