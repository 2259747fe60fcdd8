/*
 * A lazily created singleton that maps ResourceInfo objects to resource_info rows. Every public
 * method goes through db(), which registers the table once and then returns DaoManager's database.
 * DaoManager.init must therefore have run first, or getDatabase throws IllegalStateException.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbtool.DaoManager;

/**
 * The table of downloaded resources (one row per resource id) in the app database.
 */
public class ResourceInfoDaoHelper {
    private static final String TABLE = "resource_info";
    private boolean mTableReady;

    /**
     * The holder class loads on the first getInstance call, and class initialization creates the
     * single instance exactly once, even with concurrent callers.
     */
    private static class Holder {
        private static final ResourceInfoDaoHelper INSTANCE = new ResourceInfoDaoHelper();
    }

    public static ResourceInfoDaoHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Synchronized so the flag check and addTable run as one step. After the first call the flag
     * skips addTable entirely.
     */
    private synchronized SQLiteDatabase db() {
        if (!mTableReady) {
            DaoManager.getInstance().addTable("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (resource_id TEXT PRIMARY KEY, name TEXT, type INTEGER, download_file_path TEXT, local_path TEXT)");
            mTableReady = true;
        }
        return DaoManager.getInstance().getDatabase();
    }

    public ResourceInfo getResourceById(String resourceId) {
        if (resourceId == null) {
            return null;
        }
        // All columns are selected and each is looked up by name, so the mapping survives a change
        // in column order. A missing column makes getColumnIndexOrThrow throw.
        try (Cursor c = db().query(TABLE, null, "resource_id = ?", new String[]{resourceId}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            ResourceInfo info = new ResourceInfo();
            info.setResourceId(c.getString(c.getColumnIndexOrThrow("resource_id")));
            info.setName(c.getString(c.getColumnIndexOrThrow("name")));
            info.setType(c.getInt(c.getColumnIndexOrThrow("type")));
            info.setDownloadFilePath(c.getString(c.getColumnIndexOrThrow("download_file_path")));
            info.setLocalPath(c.getString(c.getColumnIndexOrThrow("local_path")));
            return info;
        }
    }

    public void insertOrUpdate(ResourceInfo info) {
        ContentValues v = new ContentValues();
        v.put("resource_id", info.getResourceId());
        v.put("name", info.getName());
        v.put("type", info.getType());
        v.put("download_file_path", info.getDownloadFilePath());
        v.put("local_path", info.getLocalPath());
        // Replaces the whole row with this resource_id, so fields left null in info are stored as
        // null.
        db().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String resourceId) {
        db().delete(TABLE, "resource_id = ?", new String[]{resourceId});
    }
}
