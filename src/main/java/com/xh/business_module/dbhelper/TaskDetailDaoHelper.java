/*
 * Keeps one task_detail row per task and lets two writers share it. updateTaskAsideStatus sets
 * only aside_status, and updateTaskDetail sets only the task columns. Both update first and insert
 * only when no row matched, so neither resets the other's column. aside_status is written here but
 * not read back by this helper, and db() registers the CREATE statement with DaoManager on every
 * call.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbtool.DaoManager;

/**
 * 本地任务表 (task_detail): 一行一个任务, 以 task_id 为键。
 */
public class TaskDetailDaoHelper {
    public static final String TABLE = "task_detail";
    /**
     * The NOT NULL DEFAULT 0 columns let either writer insert a row without giving the other's
     * values. A row first made by updateTaskAsideStatus reads back as task type 0, finish sign
     * false, and null desktop id and user list.
     */
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (task_id TEXT PRIMARY KEY, aside_status INTEGER NOT NULL DEFAULT 0, task_type INTEGER NOT NULL DEFAULT 0,"
            + " desktop_id TEXT, completed_user_id_list TEXT, finish_sign INTEGER NOT NULL DEFAULT 0)";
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
        // update returns the count of changed rows. Zero means the task has no row yet, so the id
        // is added to the values and the row is inserted; a replace would instead reset task_type
        // and the other columns to their defaults.
        if (db.update(TABLE, values, "task_id = ?", new String[]{taskId}) == 0) {
            values.put("task_id", taskId);
            db.insert(TABLE, null, values);
        }
    }

    /** The stored task, or null. */
    public TaskDetail queryTaskDetailById(String taskId) {
        if (taskId == null) {
            return null;
        }
        // Only the four task columns are read; aside_status is left out of the returned object.
        try (Cursor c = db().query(TABLE, new String[]{"task_type", "desktop_id", "completed_user_id_list", "finish_sign"},
                "task_id = ?", new String[]{taskId}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // The constructor takes the type and desktop id; the list and the 0/1 flag are set
            // after it, and any non-zero flag reads as true.
            TaskDetail d = new TaskDetail(taskId, c.getLong(0), c.getString(1));
            d.setCompletedUserIdList(c.getString(2));
            d.setFinishSign(c.getInt(3) != 0);
            return d;
        }
    }

    /** Inserts the task, or updates the stored row of the same id. */
    public void updateTaskDetail(TaskDetail detail) {
        if (detail == null || detail.getTaskId() == null) {
            return;
        }
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put("task_type", detail.getTaskType());
        values.put("desktop_id", detail.getDesktopId());
        values.put("completed_user_id_list", detail.getCompletedUserIdList());
        values.put("finish_sign", detail.isFinishSign() ? 1 : 0);
        // Same update-then-insert order as the status write, so a task whose aside_status was
        // already set keeps it when its details are stored.
        if (db.update(TABLE, values, "task_id = ?", new String[]{detail.getTaskId()}) == 0) {
            values.put("task_id", detail.getTaskId());
            db.insert(TABLE, null, values);
        }
    }
}
