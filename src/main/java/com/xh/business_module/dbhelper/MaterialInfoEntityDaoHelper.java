/*
 * Stores each task's material as one material_info row, with the images list kept as a Gson JSON
 * string, and rebuilds a MaterialInfoEntity on query. newInstance makes a new helper on each call,
 * but every helper uses the same database from SyncTables.db().
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;

import java.util.List;

/**
 * Local copy of each task's material (type and page images).
 */
public class MaterialInfoEntityDaoHelper {
    public static MaterialInfoEntityDaoHelper newInstance() {
        return new MaterialInfoEntityDaoHelper();
    }

    /**
     * A null task id, or a task with no row, gives null. An empty images list comes back empty; a
     * null list is stored as the JSON text null and comes back as null.
     */
    public MaterialInfoEntity query(String taskId) {
        if (taskId == null) return null;
        try (Cursor c = SyncTables.db().rawQuery("SELECT type, images FROM material_info WHERE task_id = ?",
                new String[]{taskId})) {
            if (!c.moveToFirst()) return null;
            List<MaterialInfoDetailEntity> images = new Gson().fromJson(c.getString(1),
                    new TypeToken<List<MaterialInfoDetailEntity>>() {
                    }.getType());
            return new MaterialInfoEntity(taskId, c.getInt(0), images);
        }
    }

    public void save(MaterialInfoEntity entity) {
        ContentValues v = new ContentValues();
        v.put("task_id", entity.getTaskId());
        v.put("type", entity.getType());
        v.put("images", new Gson().toJson(entity.getImages()));
        // CONFLICT_REPLACE on task_id keeps one row per task, so saving again overwrites both the
        // type and the images.
        SyncTables.db().insertWithOnConflict("material_info", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String taskId) {
        SyncTables.db().delete("material_info", "task_id = ?", new String[]{taskId});
    }
}
