/*
 * An eagerly created singleton that checks and writes class_detail rows. It goes through
 * RelationTables.db(), which makes sure the table exists before each use.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.ClassDetail;

import java.util.ArrayList;

public class ClassDetailDaoHelper {
    private static final ClassDetailDaoHelper INSTANCE = new ClassDetailDaoHelper();

    public static ClassDetailDaoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The query selects a constant, so moveToFirst succeeds only when a row with this class_id
     * exists. The cursor is closed by try-with-resources.
     */
    public boolean hasExit(long classId) {
        try (Cursor c = RelationTables.db().rawQuery("SELECT 1 FROM class_detail WHERE class_id = ?",
                new String[]{String.valueOf(classId)})) {
            return c.moveToFirst();
        }
    }

    /** Stores each class, replacing a row of the same id. */
    public void insertOrDelete(ArrayList<ClassDetail> details) {
        SQLiteDatabase db = RelationTables.db();
        // Rows are written one by one with no transaction around them; an empty list writes
        // nothing.
        for (ClassDetail d : details) {
            ContentValues v = new ContentValues();
            v.put("class_id", d.getClassId());
            v.put("name", d.getName());
            v.put("class_type", d.getClassType());
            v.put("grade", d.getGrade());
            v.put("stu_num", d.getStuNum());
            v.put("extra", d.getExtra());
            // CONFLICT_REPLACE on the class_id primary key removes the old row and inserts the new
            // one. Every column is therefore overwritten, including with null values from the
            // detail.
            db.insertWithOnConflict("class_detail", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
