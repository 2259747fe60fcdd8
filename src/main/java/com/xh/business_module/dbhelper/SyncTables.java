package com.xh.business_module.dbhelper;

import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.dbtool.DaoManager;

/**
 * Tables of the sync screen in the app database: task material, the teacher's corrections
 * (answer sheet replies) and collected notes.
 */
final class SyncTables {
    private SyncTables() {
    }

    static SQLiteDatabase db() {
        DaoManager dao = DaoManager.getInstance();
        dao.addTable("CREATE TABLE IF NOT EXISTS material_info (task_id TEXT PRIMARY KEY, type INTEGER, images TEXT)");
        dao.addTable("CREATE TABLE IF NOT EXISTS teacher_answer_sheet (task_id TEXT, stu_id INTEGER, score INTEGER,"
                + " indexes TEXT, thumbnail TEXT, uploaded INTEGER DEFAULT 0, PRIMARY KEY (task_id, stu_id))");
        dao.addTable("CREATE TABLE IF NOT EXISTS answer_note (task_id TEXT, owner TEXT, page INTEGER, strokes TEXT,"
                + " PRIMARY KEY (task_id, owner, page))");
        return dao.getDatabase();
    }
}
