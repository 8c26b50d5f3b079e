/*
 * Maps rows of the tbrelation table for ORMLite; each row holds a string uid and two integer
 * columns, and all three are declared non-null.
 */
package com.obvolio.radar.tv.flow.database.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tbrelation")
public class TbRelation {
    @DatabaseField(columnName = "type", dataType = DataType.INTEGER, canBeNull = false)
    private int type;
    /**
     * ORMLite treats this column as the id, so two objects with the same uid refer to the same
     * row.
     */
    @DatabaseField(columnName = "uid", id = true, canBeNull = false)
    private String uid;
    @DatabaseField(columnName = "type_t", dataType = DataType.INTEGER, canBeNull = false)
    public int typeTemp;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
