/*
 * One row of the search result list. Type 1 is a section header that carries only a label, and
 * type 2 is a result that carries a RoomSearchBean; the field a row does not use stays null.
 */
package com.obvolio.radar.tv.m.search;

import com.obvolio.radar.tv.service.bean.RoomSearchBean;

public class SearchResultItem {
    private int type; //1:标签 2:搜索的结果
    private String label; //标签

    private RoomSearchBean bean; //具体显示内容

    public void setType(int type) {
        this.type = type;

    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public RoomSearchBean getBean() {
        return bean;
    }

    public void setBean(RoomSearchBean bean) {
        this.bean = bean;
    }
}
