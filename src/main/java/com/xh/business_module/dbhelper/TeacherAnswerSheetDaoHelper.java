/*
 * Keeps one teacher_answer_sheet row per task and student, holding the score, the Gson JSON of the
 * reply indexes, a thumbnail path and an uploaded flag. The calls need an order:
 * updateLocalAnswerReply stores a correction and clears the flag, then
 * upStuAnswersBeanThumbnailUrl adds the thumbnail. querySingleStudentAnswerReplies returns the
 * correction until setUploaded marks it sent; after that it gives null until the next correction.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;

import java.util.List;

/**
 * The teacher's corrections kept on the device until they are uploaded: score, strokes per page
 * and the thumbnail of each student's answer.
 */
public class TeacherAnswerSheetDaoHelper {
    private static final TeacherAnswerSheetDaoHelper INSTANCE = new TeacherAnswerSheetDaoHelper();

    public static TeacherAnswerSheetDaoHelper getInstance() {
        return INSTANCE;
    }

    public void updateLocalAnswerReply(String taskId, int stuId, int score,
                                       List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexes) {
        ContentValues v = new ContentValues();
        v.put("task_id", taskId);
        v.put("stu_id", stuId);
        v.put("score", score);
        v.put("indexes", new Gson().toJson(indexes));
        // Every new or rewritten correction counts as not uploaded, even for a student whose
        // earlier correction was already sent.
        v.put("uploaded", 0);
        SQLiteDatabase db = SyncTables.db();
        // Updating first keeps the thumbnail of an existing row. Only when no row matched is a new
        // one inserted, and then its thumbnail is null.
        if (db.update("teacher_answer_sheet", v, "task_id = ? AND stu_id = ?",
                new String[]{taskId, String.valueOf(stuId)}) == 0) {
            db.insertWithOnConflict("teacher_answer_sheet", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Changes nothing when the correction row does not exist yet, so it must run after
     * updateLocalAnswerReply for that task and student.
     */
    public void upStuAnswersBeanThumbnailUrl(String taskId, int stuId, String path) {
        ContentValues v = new ContentValues();
        v.put("thumbnail", path);
        SyncTables.db().update("teacher_answer_sheet", v, "task_id = ? AND stu_id = ?",
                new String[]{taskId, String.valueOf(stuId)});
    }

    /** The correction of a student that is not uploaded yet, or null. */
    public SendReplyInfoBean querySingleStudentAnswerReplies(String taskId, int stuId) {
        // The uploaded = 0 filter makes a sent correction invisible, so the method returns null
        // for it.
        try (Cursor c = SyncTables.db().rawQuery("SELECT score, thumbnail, indexes FROM teacher_answer_sheet"
                + " WHERE task_id = ? AND stu_id = ? AND uploaded = 0", new String[]{taskId, String.valueOf(stuId)})) {
            if (!c.moveToFirst()) return null;
            List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexes = new Gson().fromJson(c.getString(2),
                    new TypeToken<List<TeacherReplyReqBean.ReplyListBean.IndexesBean>>() {
                    }.getType());
            // Column 0 is score, 1 is thumbnail and 2 is indexes, following the SELECT order.
            return new SendReplyInfoBean(taskId, stuId, c.getInt(0), c.getString(1), indexes);
        }
    }

    public void setUploaded(String taskId, int stuId) {
        ContentValues v = new ContentValues();
        v.put("uploaded", 1);
        SyncTables.db().update("teacher_answer_sheet", v, "task_id = ? AND stu_id = ?",
                new String[]{taskId, String.valueOf(stuId)});
    }
}
