/*
 * Each call to db() registers the CREATE statements for student, class_detail and
 * class_student_relation before returning DaoManager's database. This lets any helper use these
 * tables on its first query.
 */
package com.xh.business_module.dbhelper;

import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.dbtool.DaoManager;

/**
 * The tables of students, classes and class-student links, in the app database of DaoManager.
 */
final class RelationTables {
    private RelationTables() {
    }

    static SQLiteDatabase db() {
        DaoManager dao = DaoManager.getInstance();
        // addTable skips a statement it already holds, so repeat calls register nothing. Editing
        // the text adds a second statement, and its IF NOT EXISTS skips a table that is already
        // there, so new columns never reach an existing database.
        dao.addTable("CREATE TABLE IF NOT EXISTS student (user_id INTEGER PRIMARY KEY, user_name TEXT,"
                + " nick_name TEXT, avatar TEXT, sex INTEGER, status INTEGER, class_name TEXT, letters TEXT, extra TEXT)");
        dao.addTable("CREATE TABLE IF NOT EXISTS class_detail (class_id INTEGER PRIMARY KEY, name TEXT,"
                + " class_type INTEGER, grade INTEGER, stu_num INTEGER, extra TEXT)");
        dao.addTable("CREATE TABLE IF NOT EXISTS class_student_relation (class_id INTEGER, stu_id INTEGER,"
                + " PRIMARY KEY (class_id, stu_id))");
        return dao.getDatabase();
    }
}
