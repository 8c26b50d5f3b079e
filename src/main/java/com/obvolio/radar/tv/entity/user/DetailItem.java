/*
 * Stores one string from a user's detail lists as a row tagged with an integer type and linked to
 * its parent UserDetail. Static helpers turn raw string lists into rows and turn rows back into
 * per-type lists that fillMeDetail copies onto a MeDetail.
 */
package com.obvolio.radar.tv.entity.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.bean.me.MeDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "TbDetailItem")
public class DetailItem {
    /**
     * Primary key, left unset by create and filled by generateId.
     */
    @DatabaseField(canBeNull = false, columnName = "__id", id = true)
    private String id;
    @DatabaseField(columnName = "item")
    private String item;
    @DatabaseField(columnName = "type")
    private int type;
    /**
     * Declared not null, so setDetail has to be called before the row is written.
     */
    @DatabaseField(canBeNull = false, columnName = "detail", foreign = true, foreignAutoRefresh = true)
    private UserDetail detail;

    public static DetailItem create(String item, int type) {
        DetailItem detailItem = new DetailItem();
        detailItem.item = item;
        detailItem.type = type;
        return detailItem;
    }

    public void generateId(String uid, int index) {
        // For example uid "u1", type 2, index 0 gives "u1_2_0"; putting the type in the key keeps
        // items of different types with the same index from sharing an id.
        this.id = uid + "_" + type + "_" + index;
    }

    public void setDetail(UserDetail detail) {
        this.detail = detail;
    }

    /**
     * A null input gives an immutable empty list; the created items have no id or parent set.
     */
    public static List<DetailItem> fromItems(List<String> items, int type) {
        if (items == null) {
            return Collections.emptyList();
        }
        List<DetailItem> list = new ArrayList<>(items.size());
        for (String item : items) {
            list.add(DetailItem.create(item, type));
        }
        return list;
    }

    /**
     * Lists keep the order of the input within each type, and a type with no items has no key, so
     * map.get returns null for it.
     */
    public static Map<Integer, List<String>> groupByType(List<DetailItem> items) {
        if (items == null) {
            return Collections.emptyMap();
        }
        Map<Integer, List<String>> map = new HashMap<>();
        for (DetailItem item : items) {
            List<String> list = map.get(item.type);
            if (list == null) {
                list = new ArrayList<>();
                map.put(item.type, list);
            }
            list.add(item.item);
        }
        return map;
    }

    // Item types: 1 comment labels, 2 books, 3 foods, 4 movies, 5 musics, 6 sports, 7 travels
    public static void fillMeDetail(MeDetail detail, List<DetailItem> items) {
        // Any type with no items makes its setter receive null, and a null items list sets every
        // one of these lists to null.
        Map<Integer, List<String>> map = groupByType(items);
        detail.setBooks(map.get(2));
        detail.setCommentLabel(map.get(1));
        detail.setFoods(map.get(3));
        detail.setMovies(map.get(4));
        detail.setMusics(map.get(5));
        detail.setSports(map.get(6));
        detail.setTravels(map.get(7));
    }
}
