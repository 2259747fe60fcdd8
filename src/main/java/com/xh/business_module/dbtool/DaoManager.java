package com.xh.business_module.dbtool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local SQLite database. Each DAO helper registers its CREATE TABLE statements with
 * addTable() (run at once when the database is open, and on every later open); use
 * getDatabase() with parameterised SQL.
 */
public class DaoManager {
    public static final int VERSION = 1;
    private static final DaoManager INSTANCE = new DaoManager();
    private final List<String> tables = new ArrayList<>();
    private SQLiteOpenHelper helper;

    public static DaoManager getInstance() { return INSTANCE; }

    public synchronized void init(Context context, String dbName) {
        if (helper != null) helper.close();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                super.onOpen(db);
                for (String sql : tables) db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Adds a "CREATE TABLE IF NOT EXISTS ..." statement. */
    public synchronized void addTable(String createSql) {
        if (tables.contains(createSql)) return;
        tables.add(createSql);
        if (helper != null) helper.getWritableDatabase().execSQL(createSql);
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (helper == null) throw new IllegalStateException("DaoManager.init() has not run");
        return helper.getWritableDatabase();
    }
}
