/*
 * Maintains category rows in TbRelation. saveTypes writes one row per user id with a category and
 * a tag value, updateTypeTag sets a new tag on every row of a category, and deleteTypes removes
 * rows of a category that still hold a given tag. Each operation runs inside callBatchTasks, and
 * exceptions reach the caller.
 */
package com.obvolio.radar.tv.flow.cache.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.obvolio.radar.tv.flow.database.table.TbRelation;

import java.util.List;
import java.util.concurrent.Callable;

public class FlowTypeDao {

    private Dao<TbRelation, String> dao;

    public FlowTypeDao(Dao<TbRelation, String> dao) {
        this.dao = dao;
    }

    /**
     * Every row whose type equals type gets type_t set to typeTmpVal.
     */
    public void updateTypeTag(final int type, final int typeTmpVal) throws Exception {
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                UpdateBuilder<TbRelation, String> updateBuilder = dao.updateBuilder();
                updateBuilder.updateColumnValue("type_t", typeTmpVal).where().eq("type", type);
                updateBuilder.update();
                return null;
            }
        });
    }

    /**
     * 保存用户分类
     */
    public void saveTypes(final List<String> ids, final int type, final int typeTmpVal) throws Exception {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // One TbRelation object is reused; each iteration overwrites its fields before
                // that iteration's write.
                TbRelation relation = new TbRelation();
                for (String tid : ids) {
                    relation.setUid(tid);
                    relation.setType(type);
                    relation.typeTemp = typeTmpVal;
                    // Type 1 overwrites an existing row with the same id. Other types leave an
                    // existing row as it was, keeping its old type and type_t.
                    if (type == 1) {
                        dao.createOrUpdate(relation);
                    } else {
                        dao.createIfNotExists(relation);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Only rows matching both type and tag are removed.
     */
    public void deleteTypes(final int type, final int typeTmpVal) throws Exception {
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                DeleteBuilder<TbRelation, String> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("type", type)
                        .and().eq("type_t", typeTmpVal);
                deleteBuilder.delete();
                return null;
            }
        });

    }
}
