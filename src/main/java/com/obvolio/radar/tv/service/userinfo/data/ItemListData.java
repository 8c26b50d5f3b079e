/*
 * Pairs a list of user profiles with a total count; the two are set independently, so total is
 * never checked against the list's size, and the list is null until set.
 */
package com.obvolio.radar.tv.service.userinfo.data;

import com.obvolio.radar.tv.service.userinfo.bean.UserProfileBean;

import java.util.List;

public class ItemListData {

    private int total;
    private List<UserProfileBean> items;

    public int getTotal() {
        return total;
    }

    public List<UserProfileBean> getItems() {
        return items;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setItems(List<UserProfileBean> items) {
        this.items = items;
    }

    public void setReserved(String value) {

    }

    public void setReservedFlag(boolean flag) {

    }
}
