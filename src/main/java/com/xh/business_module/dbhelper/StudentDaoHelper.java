/*
 * An eagerly created singleton that reads, checks and writes student rows through
 * RelationTables.db(). queryStudentByStudentId reads the nine columns by position, in the order
 * the Student constructor takes them. insert writes them back by column name.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.Student;

public class StudentDaoHelper {
    private static final StudentDaoHelper INSTANCE = new StudentDaoHelper();

    public static StudentDaoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when no row has this id. Cursor indexes 0 to 8 follow the SELECT list, so any
     * change to that list must change the indexes and constructor arguments with it.
     */
    public Student queryStudentByStudentId(long userId) {
        try (Cursor c = RelationTables.db().rawQuery("SELECT user_id, user_name, nick_name, avatar, sex, status,"
                + " class_name, letters, extra FROM student WHERE user_id = ?", new String[]{String.valueOf(userId)})) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new Student(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4),
                    c.getInt(5), c.getString(6), c.getString(7), c.getString(8));
        }
    }

    /**
     * True when a row with this id exists; the constant SELECT only tests whether moveToFirst can
     * land on a row.
     */
    public boolean hasExit(long userId) {
        try (Cursor c = RelationTables.db().rawQuery("SELECT 1 FROM student WHERE user_id = ?",
                new String[]{String.valueOf(userId)})) {
            return c.moveToFirst();
        }
    }

    /** Stores the student, replacing a row of the same id. */
    public void insert(Student s) {
        ContentValues v = new ContentValues();
        v.put("user_id", s.getUserId());
        v.put("user_name", s.getUserName());
        v.put("nick_name", s.getNickName());
        v.put("avatar", s.getAvatar());
        v.put("sex", s.getSex());
        v.put("status", s.getStatus());
        v.put("class_name", s.getClassName());
        v.put("letters", s.getLetters());
        v.put("extra", s.getExtra());
        // CONFLICT_REPLACE on user_id deletes any row with the same id and inserts this one, so
        // every column takes the object's values, nulls included.
        RelationTables.db().insertWithOnConflict("student", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
