/*
 * Stores gift items in the local database through an ORMLite DAO taken from the shared
 * AppDatabaseHelper. save first removes any rows whose giftId column matches the item's id, then
 * serializes the item's dynamic image data to a JSON string and writes it with createOrUpdate. The
 * query methods return null instead of throwing when the database call fails. clearAll reads every
 * row through findAll and deletes that list.
 */
package com.obvolio.radar.tv.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obvolio.radar.tv.cache.AppDatabaseHelper;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.util.JsonUtil;

import java.util.List;

public class GiftInfoDao {
    /**
     * Set once in the constructor, and every method below reads and writes through it.
     */
    private Dao<GiftItemInfo, Integer> dao;

    public GiftInfoDao(Context context) {
        try {
            dao = AppDatabaseHelper.getInstance(context).getDao(GiftItemInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The delete runs only when the lookup by id returns a list that contains this item, which
     * depends on GiftItemInfo's equals; errors are printed and swallowed, so the caller gets no
     * sign of failure.
     */
    public void save(GiftItemInfo giftInfo) {
        try {
            List<GiftItemInfo> list = findByGiftId(giftInfo.getId());
            if (list != null && list.contains(giftInfo)) {
                DeleteBuilder<GiftItemInfo, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("giftId", giftInfo.getId());
                deleteBuilder.delete();
            }
            // The dynamic image value is copied into its JSON string field just before the write,
            // so the stored row holds the JSON form of the current value.
            giftInfo.setDynamicImageJsonStr(JsonUtil.toJson(giftInfo.getDynamic_image()));
            dao.createOrUpdate(giftInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<GiftItemInfo> findAll() {
        List<GiftItemInfo> list = null;
        try {
            list = dao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Matches on the "giftId" column and returns null if the query throws.
     */
    public List<GiftItemInfo> findByGiftId(Integer giftId) {
        List<GiftItemInfo> list = null;
        try {
            list = dao.queryBuilder().where().eq("giftId", giftId).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Deletes exactly the rows returned by findAll, in one collection delete call.
     */
    public void clearAll() {
        List<GiftItemInfo> infoList = findAll();
        try {
            dao.delete(infoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
