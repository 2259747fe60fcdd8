/*
 * Stores stroke strings per task, owner and page in a SQLite table that is created on first use,
 * with one row per key. Every call goes through db(), which runs CREATE TABLE IF NOT EXISTS before
 * handing out the database, so no setup call is needed first.
 */
package com.xh.synchronous.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.dbtool.DaoManager;

/**
 * Keeps the teacher's strokes of a collected answer (owner = favoId) or of a student's reply
 * (owner = "stu" + id), per 0-based page, in the app database.
 */
public class SaveAnswerNoteManager {
    private static SQLiteDatabase db() {
        DaoManager dao = DaoManager.getInstance();
        dao.addTable("CREATE TABLE IF NOT EXISTS answer_note (task_id TEXT, owner TEXT, page INTEGER, strokes TEXT,"
                + " PRIMARY KEY (task_id, owner, page))");
        return dao.getDatabase();
    }

    private static void save(String taskId, String owner, int page, String strokes) {
        ContentValues v = new ContentValues();
        v.put("task_id", taskId);
        v.put("owner", owner);
        v.put("page", page);
        v.put("strokes", strokes);
        // Because of the composite primary key, saving the same task, owner and page again
        // replaces the old strokes instead of adding a row.
        db().insertWithOnConflict("answer_note", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void saveCollectNote(String taskId, String favoId, String strokes, int page) {
        save(taskId, "favo" + favoId, page, strokes);
    }

    public static void saveReplyStrokes(String taskId, int stuId, int page, String strokes) {
        save(taskId, "stu" + stuId, page, strokes);
    }

    public static String queryCollectNote(String taskId, String favoId, int page) {
        try (Cursor c = db().rawQuery("SELECT strokes FROM answer_note WHERE task_id = ? AND owner = ? AND page = ?",
                new String[]{taskId, "favo" + favoId, String.valueOf(page)})) {
            // Returns null when no row matches. The key uses the same "favo" prefix as
            // saveCollectNote, so reply strokes saved under "stu" are never returned here.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
