package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.dbtool.DaoManager;

/**
 * 本地任务表 (task_detail): 一行一个任务, 以 task_id 为键。
 */
public class TaskDetailDaoHelper {
    public static final String TABLE = "task_detail";
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (task_id TEXT PRIMARY KEY, aside_status INTEGER NOT NULL DEFAULT 0)";
    private static final TaskDetailDaoHelper INSTANCE = new TaskDetailDaoHelper();

    public static TaskDetailDaoHelper getInstance() {
        return INSTANCE;
    }

    private SQLiteDatabase db() {
        DaoManager.getInstance().addTable(CREATE);
        return DaoManager.getInstance().getDatabase();
    }

    /** Stores the narration status of a task; a task not yet in the table gets a row. */
    public void updateTaskAsideStatus(String taskId, int asideStatus) {
        if (taskId == null) {
            return;
        }
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put("aside_status", asideStatus);
        if (db.update(TABLE, values, "task_id = ?", new String[]{taskId}) == 0) {
            values.put("task_id", taskId);
            db.insert(TABLE, null, values);
        }
    }
}
