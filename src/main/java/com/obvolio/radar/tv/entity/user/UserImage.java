/*
 * Stores one image URL of a user as a TbUserImage row linked to its User. fromUrls wraps URLs in
 * unsaved rows, and generateId and setUser are called afterwards to key and link each row.
 */
package com.obvolio.radar.tv.entity.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DatabaseTable(tableName = "TbUserImage")
public class UserImage {
    @DatabaseField(canBeNull = false, columnName = "id", id = true)
    private String id;
    @DatabaseField(columnName = "image")
    private String image;
    @DatabaseField(columnName = "user", foreign = true, foreignAutoRefresh = true)
    private User user;

    /**
     * Joins the uid and index with no separator, so uid "u1" and index 3 give "u13".
     */
    public void generateId(String uid, int index) {
        id = uid + index;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getImage() {
        return image;
    }

    /**
     * A null list gives an immutable empty list; the rows returned have no id or user yet.
     */
    public static List<UserImage> fromUrls(List<String> imageUrls) {
        if (imageUrls == null) {
            return Collections.emptyList();
        }
        List<UserImage> list = new ArrayList<>(imageUrls.size());
        for (String url : imageUrls) {
            UserImage image = new UserImage();
            image.image = url;
            list.add(image);
        }
        return list;
    }
}
