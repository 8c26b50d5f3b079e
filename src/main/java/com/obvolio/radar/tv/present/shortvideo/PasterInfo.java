package com.obvolio.radar.tv.present.shortvideo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A sticker (paster) for short videos, as the server lists it and as it is stored locally.
 */
@DatabaseTable(tableName = "tb_paster_info")
public class PasterInfo {

    @DatabaseField(id = true, columnName = "id")
    private String id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "url")
    private String url;
}
