/*
 * Keeps the class_student_relation link table in step with a list of changes and reads back the
 * student ids of one class. Changes are applied in list order, so for a repeated class and student
 * pair the last entry decides the result. Objects returned by queryList carry only classId and
 * stuId.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.ClassStudentRelation;

import java.util.ArrayList;

public class ClassStudentRelationDaoHelper {
    private static final ClassStudentRelationDaoHelper INSTANCE = new ClassStudentRelationDaoHelper();

    public static ClassStudentRelationDaoHelper getInstance() {
        return INSTANCE;
    }

    /** operate 1 removes the link, any other value stores it (once). */
    public void insertOrDelete(ArrayList<ClassStudentRelation> relations) {
        SQLiteDatabase db = RelationTables.db();
        for (ClassStudentRelation r : relations) {
            // The pair (class_id, stu_id) is the table's primary key, so it names exactly one
            // link; deleting a link that does not exist changes nothing.
            String[] key = {String.valueOf(r.getClassId()), String.valueOf(r.getStuId())};
            if (r.getOperate() == 1) {
                db.delete("class_student_relation", "class_id = ? AND stu_id = ?", key);
            } else {
                ContentValues v = new ContentValues();
                v.put("class_id", r.getClassId());
                v.put("stu_id", r.getStuId());
                // CONFLICT_IGNORE leaves an existing link untouched, so adding the same pair twice
                // still leaves one row.
                db.insertWithOnConflict("class_student_relation", null, v, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    public ArrayList<ClassStudentRelation> queryList(long classId) {
        ArrayList<ClassStudentRelation> list = new ArrayList<>();
        // Ordered by stu_id, so ids come back ascending. A class with no links gives an empty
        // list, never null.
        try (Cursor c = RelationTables.db().rawQuery("SELECT stu_id FROM class_student_relation WHERE class_id = ?"
                + " ORDER BY stu_id", new String[]{String.valueOf(classId)})) {
            while (c.moveToNext()) {
                ClassStudentRelation r = new ClassStudentRelation();
                r.setClassId(classId);
                r.setStuId(c.getLong(0));
                list.add(r);
            }
        }
        return list;
    }
}
