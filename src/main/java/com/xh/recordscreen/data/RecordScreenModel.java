/*
 * Stores recording rows in one SQLite table reached through DaoManager, and limits reads and bulk
 * deletes to the save folder given to init. init must run first. Until then, findAll returns an
 * empty list and insertOrUpdate and clearAll do nothing, while delete works by id alone. Every
 * data method is synchronized on the singleton, so calls from different threads run one at a time.
 */
package com.xh.recordscreen.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.dbtool.DaoManager;
import com.xh.recordscreen.data.bean.RecordScreenBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings table (app database), one set of rows per save folder (classroom).
 */
public class RecordScreenModel {
    private static final String TABLE = "record_screen";
    /**
     * Set by init; calling init again moves all later queries to the new folder.
     */
    private String mSaveDir;

    /**
     * The holder class creates the instance on first use of getInstance, and class loading makes
     * that creation thread-safe.
     */
    private static class Holder {
        private static final RecordScreenModel INSTANCE = new RecordScreenModel();
    }

    public static RecordScreenModel getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void init(Context context, String saveDir) {
        mSaveDir = saveDir;
        // IF NOT EXISTS lets init run more than once. The column names must match those read in
        // findAll and written in insertOrUpdate.
        DaoManager.getInstance().addTable("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " save_dir TEXT, file_path TEXT, time INTEGER, size TEXT, name TEXT, status INTEGER, position INTEGER,"
                + " progress INTEGER, task_id TEXT, task_name TEXT, type INTEGER, create_time INTEGER, temp_path TEXT, video_url TEXT)");
    }

    private SQLiteDatabase db() {
        return DaoManager.getInstance().getDatabase();
    }

    public synchronized List<RecordScreenBean> findAll() {
        List<RecordScreenBean> list = new ArrayList<>();
        if (mSaveDir == null) {
            return list;
        }
        // Lists the highest position first; try-with-resources closes the cursor even if a read
        // throws.
        try (Cursor c = db().query(TABLE, null, "save_dir = ?", new String[]{mSaveDir}, null, null, "position DESC")) {
            while (c.moveToNext()) {
                RecordScreenBean b = new RecordScreenBean();
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a
                // column.
                b.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                b.setFilePath(c.getString(c.getColumnIndexOrThrow("file_path")));
                b.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
                b.setSize(c.getString(c.getColumnIndexOrThrow("size")));
                b.setName(c.getString(c.getColumnIndexOrThrow("name")));
                b.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                b.setPosition(c.getInt(c.getColumnIndexOrThrow("position")));
                b.setProgress(c.getInt(c.getColumnIndexOrThrow("progress")));
                b.setTaskId(c.getString(c.getColumnIndexOrThrow("task_id")));
                b.setTaskName(c.getString(c.getColumnIndexOrThrow("task_name")));
                b.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                b.setCreateTime(c.getLong(c.getColumnIndexOrThrow("create_time")));
                b.setTempPath(c.getString(c.getColumnIndexOrThrow("temp_path")));
                b.setVideoUrl(c.getString(c.getColumnIndexOrThrow("video_url")));
                list.add(b);
            }
        }
        return list;
    }

    public synchronized void insertOrUpdate(RecordScreenBean b) {
        if (mSaveDir == null) {
            return;
        }
        ContentValues v = new ContentValues();
        // save_dir comes from the model, not the bean, so updating a bean after init switches
        // folders moves its row to the new folder.
        v.put("save_dir", mSaveDir);
        v.put("file_path", b.getFilePath());
        v.put("time", b.getTime());
        v.put("size", b.getSize());
        v.put("name", b.getName());
        v.put("status", b.getStatus());
        v.put("position", b.getPosition());
        v.put("progress", b.getProgress());
        v.put("task_id", b.getTaskId());
        v.put("task_name", b.getTaskName());
        v.put("type", b.getType());
        v.put("create_time", b.getCreateTime());
        v.put("temp_path", b.getTempPath());
        v.put("video_url", b.getVideoUrl());
        // Updates by id first. If the id is 0 or no row matched, for example because the row was
        // deleted, a new row is inserted and its row id is stored in the bean; a failed insert
        // returns -1, which then becomes the id.
        if (b.getId() > 0 && db().update(TABLE, v, "id = ?", new String[]{String.valueOf(b.getId())}) > 0) {
            return;
        }
        b.setId(db().insert(TABLE, null, v));
    }

    public synchronized void delete(RecordScreenBean b) {
        // Null beans and beans never stored (id ≤ 0) are skipped.
        if (b != null && b.getId() > 0) {
            db().delete(TABLE, "id = ?", new String[]{String.valueOf(b.getId())});
        }
    }

    public synchronized void delete(List<RecordScreenBean> list) {
        // The list must not be null. Each bean is deleted in its own statement, outside any
        // transaction.
        for (RecordScreenBean b : list) {
            delete(b);
        }
    }

    public synchronized void clearAll() {
        if (mSaveDir != null) {
            // Removes only the current folder's rows; other classrooms' rows stay.
            db().delete(TABLE, "save_dir = ?", new String[]{mSaveDir});
        }
    }
}
