/*
 * Writes one user's profile from a UserInfoBean into the user_info database and reads it back with
 * the time it was cached. saveUser stores the detail row first, then its interest items, then the
 * location, then the user row that points to both, and finally images and titles that point to the
 * user. Each list is deleted before it is rewritten, so a save replaces earlier entries rather
 * than adding to them. Each call opens its own UserInfoDbHelper and closes it in finally. Errors
 * are logged and not thrown: a failed save returns silently, and a failed fetch returns null.
 */
package com.obvolio.radar.tv.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obvolio.radar.tv.bean.me.MeDetail;
import com.obvolio.radar.tv.entity.user.DetailItem;
import com.obvolio.radar.tv.entity.user.MeLocationEntity;
import com.obvolio.radar.tv.entity.user.User;
import com.obvolio.radar.tv.entity.user.UserDetail;
import com.obvolio.radar.tv.entity.user.UserImage;
import com.obvolio.radar.tv.entity.user.UserTitle;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DbUserManager {

    public static void saveUser(Context context, final UserInfoBean bean) {
        UserInfoDbHelper helper = null;
        try {
            final String uid = bean.getUid();
            // The value comes from nanoTime. The log divides the gap by
            // 1,000,000, so 25,000,000 ns is logged as 25 ms.
            long startNanos = System.nanoTime();

            // The application context is passed to the helper rather than the caller's context.
            helper = new UserInfoDbHelper(context.getApplicationContext());
            final Dao<User, String> userDao = helper.getUserDao();
            final Dao<UserDetail, String> detailDao = helper.getUserDetailDao();
            final Dao<MeLocationEntity, String> locationDao = helper.getMeLocationDao();
            final Dao<DetailItem, String> meItemDao = helper.getDetailItemDao();
            final Dao<UserImage, String> imageDao = helper.getUserImageDao();
            final Dao<UserTitle, String> titleDao = helper.getUserTitleDao();

            MeDetail meDetail = bean.getMeDetail();
            final UserDetail detail = UserDetail.fromMeDetail(meDetail);
            detail.uid = bean.getUid();
            // The detail row is written first because the items deleted and written below are
            // matched to it through their "detail" column.
            detailDao.createOrUpdate(detail);

            DeleteBuilder<DetailItem, String> deleteBuilder = meItemDao.deleteBuilder();
            deleteBuilder.where().eq("detail", detail);
            // Clears items left from the previous save, so a list that became shorter keeps no
            // extra rows.
            deleteBuilder.delete();

            // Seven lists, one per category; each is tagged with its own number from 1 to 7.
            final List<List<DetailItem>> items = new ArrayList<>(7);
            items.add(DetailItem.fromItems(meDetail.getBooks(), 2));
            items.add(DetailItem.fromItems(meDetail.getFoods(), 3));
            items.add(DetailItem.fromItems(meDetail.getMovies(), 4));
            items.add(DetailItem.fromItems(meDetail.getMusics(), 5));
            items.add(DetailItem.fromItems(meDetail.getSports(), 6));
            items.add(DetailItem.fromItems(meDetail.getTravels(), 7));
            items.add(DetailItem.fromItems(meDetail.getCommentLabel(), 1));


            // All item writes run inside one callBatchTasks call instead of each write being
            // committed on its own.
            meItemDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (List<DetailItem> list : items) {
                        int i = 0;
                        for (DetailItem detailItem : list) {
                            detailItem.setDetail(detail);
                            // i restarts at 0 for each category list, so the index is the item's
                            // position within its own list.
                            detailItem.generateId(uid, i++);
                            meItemDao.createOrUpdate(detailItem);
                        }
                    }
                    return null;
                }
            });


            MeLocationEntity meLocation = MeLocationEntity.fromBean(bean.getMeLocation());
            meLocation.setUid(uid);
            locationDao.createOrUpdate(meLocation);

            final User user = User.fromBean(bean);
            // The cache time is wall-clock milliseconds; fetchUser returns it under "time".
            user.setCacheTime(System.currentTimeMillis());
            user.setMeDetail(detail);
            user.setMeLocation(meLocation);

            // The user row is written after the detail and location rows it references.
            userDao.createOrUpdate(user);

            // Old images for this user are removed before the new list is inserted.
            DeleteBuilder<UserImage, String> imageDeleteBuilder = imageDao.deleteBuilder();
            imageDeleteBuilder.where().eq("user", user);
            imageDeleteBuilder.delete();
            final List<UserImage> images = UserImage.fromUrls(bean.getUserImageList());
            imageDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    int i = 0;
                    for (UserImage image : images) {
                        // Images are numbered 0, 1, 2 … in the order fromUrls returns them.
                        image.generateId(uid, i++);
                        image.setUser(user);
                        imageDao.createOrUpdate(image);
                    }
                    return null;
                }
            });

            DeleteBuilder<UserTitle, String> titleDeleteBuilder = titleDao.deleteBuilder();
            // Titles are replaced in the same way as images, keyed on the "user" column.
            titleDeleteBuilder.where().eq("user", user);
            titleDeleteBuilder.delete();
            final List<UserTitle> titles = UserTitle.fromBeans(bean.getUserTitleLists());
            titleDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    int i = 0;
                    for (UserTitle title : titles) {
                        title.generateId(uid, i++);
                        title.setUser(user);
                        titleDao.createOrUpdate(title);
                    }
                    return null;
                }
            });

            LogUtil.d("DbUserManager", "showUserInfo: , timeGap " + (System.nanoTime() - startNanos) / 1000000);


        } catch (Exception e) {
            // An exception stops every later step, and writes already done are not undone here.
            LogUtil.e("DbUserManager", "DbUserManager,saveUser: ", e);
        } finally {
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception e) {
                    LogUtil.e("DbUserManager", "DbUserManager,saveUser: ", e);
                }
            }
        }
    }

    /**
     * Returns a map with "user" (the rebuilt bean) and "time" (the cache time in ms), or null when
     * no row has this uid or a read fails.
     */
    public static Map<String, Object> fetchUser(Context context, String uid) {
        UserInfoDbHelper helper = null;
        try {
            // Unlike saveUser, the caller's context is passed as given.
            helper = new UserInfoDbHelper(context);
            Dao<User, String> userDao = helper.getUserDao();

            User user = userDao.queryForId(uid);

            if (user != null) {
                UserInfoBean bean = user.toBean();
                Map<String, Object> map = new HashMap<>();
                map.put("user", bean);
                map.put("time", user.getCacheTime());
                return map;
            }


        } catch (Exception e) {
            LogUtil.e("DbUserManager", "DbUserManager,fetchUser: ", e);
        } finally {
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception e) {
                    LogUtil.e("DbUserManager", "DbUserManager,saveUser: ", e);
                }
            }
        }
        return null;
    }
}
