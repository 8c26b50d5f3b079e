/*
 * Stores one of a user's titles as a TbUserTitle row linked to its User. fromBeans copies the id,
 * name and used values from UserTitleBeans into unsaved rows, then generateId and setUser key and
 * link each one, and User.toBean copies them back into beans.
 */
package com.obvolio.radar.tv.entity.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.service.bean.UserTitleBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DatabaseTable(tableName = "TbUserTitle")
public class UserTitle {
    /**
     * Primary key set only by generateId, separate from titleId, which comes from the bean.
     */
    @DatabaseField(canBeNull = false, columnName = "id", id = true)
    private String id;
    @DatabaseField(columnName = "titleId")
    private String titleId;
    @DatabaseField(columnName = "titleName")
    private String titleName;
    @DatabaseField(columnName = "used")
    private String used;
    @DatabaseField(columnName = "user", foreign = true, foreignAutoRefresh = true)
    private User user;

    public void generateId(String uid, int index) {
        // Joins the uid and index directly, so uid "u1" and index 0 give "u10".
        id = uid + index;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getUsed() {
        return used;
    }

    /**
     * A null list gives an immutable empty list; each row still needs an id and user before
     * saving.
     */
    public static List<UserTitle> fromBeans(List<UserTitleBean> beans) {
        if (beans == null) {
            return Collections.emptyList();
        }
        List<UserTitle> list = new ArrayList<>(beans.size());
        for (UserTitleBean bean : beans) {
            UserTitle title = new UserTitle();
            title.titleId = bean.getTitleId();
            title.titleName = bean.getTitleName();
            title.used = bean.getUsed();
            list.add(title);
        }
        return list;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getTitleId() {
        return titleId;
    }
}
