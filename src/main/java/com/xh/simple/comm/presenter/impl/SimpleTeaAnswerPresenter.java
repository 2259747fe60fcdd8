/*
 * Talks to one endpoint for a question's reference answer: a GET restores the saved answer into
 * the view and a PUT uploads the edited one. Both use a path built from the ids that initIntent
 * reads, so initIntent must run first. It also opens the system image picker and turns the picked
 * URI into a file path for the view's floating picture. Results reach ISimpleTeaAnswerView only
 * while mView is set, and failures end in a short toast.
 */
package com.xh.simple.comm.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.comm.ui.ISimpleTeaAnswerView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.Locale;

/**
 * Loads and saves the teacher's reference answer of a question (text, strokes, one picture) and
 * takes a picture from the camera or gallery.
 */
public class SimpleTeaAnswerPresenter extends XhBasePresenter<ISimpleTeaAnswerView> {
    public static final String EXTRA_TASK_ID = "taskId";
    public static final String EXTRA_QUESTION_ID = "questionId";
    public static final int REQUEST_PICTURE = 3001;
    static final String ANSWER = "/api/v3/simple/teachers/%d/tasks/%s/questions/%s/answer";
    private String mTaskId;
    private String mQuestionId;

    /** Reference answer: area width/height, text, strokes, picture (base64) and its point [l,t,w,h]. */
    public static class TeacherAnswerBean {
        public int width;
        public int height;
        public String text;
        public String strokes;
        public String image;
        public int[] point;
        public int[] size;
    }

    public static class TeacherAnswerResBean {
        public int code;
        public String msg;
        public TeacherAnswerBean data;
    }

    public void initIntent(Intent intent) {
        mTaskId = intent.getStringExtra(EXTRA_TASK_ID);
        mQuestionId = intent.getStringExtra(EXTRA_QUESTION_ID);
    }

    private String path() {
        // Locale.ROOT keeps the user id in ASCII digits on any device language; e.g. user 42, task
        // t1 and question q9 give /api/v3/simple/teachers/42/tasks/t1/questions/q9/answer.
        return String.format(Locale.ROOT, ANSWER, ClassRoomConfig.getInstance().getUserId(), mTaskId, mQuestionId);
    }

    public void initTeacherAnswerBean() {
        // Without both ids no request is sent and the view stays as it is.
        if (mTaskId == null || mQuestionId == null) return;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, path(), null,
                new BaseRequestCallBack<TeacherAnswerResBean>() {
                    @Override
                    public void successCallBack(TeacherAnswerResBean res) {
                        // Any answer other than code 200 with data is dropped without a toast,
                        // unlike a transport failure.
                        if (mView == null || res == null || res.code != 200 || res.data == null) return;
                        TeacherAnswerBean d = res.data;
                        // A missing or short point array becomes four zeros so the view can read
                        // left, top, width and height by index, e.g. [10,20] becomes [0,0,0,0].
                        int[] point = d.point == null || d.point.length < 4 ? new int[4] : d.point;
                        mView.restoreContent(d.width, d.height, d.image, point, d.text, d.size, d.strokes);
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        ToastUtils.showShort("获取答案失败 " + errCode);
                    }
                });
    }

    public void saveTeacherAnswer(TeacherAnswerBean bean, boolean finish) {
        // Shown before the request and hidden at the start of both callbacks.
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, path(), bean,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean res) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (res != null && res.getCode() == 200) {
                            ToastUtils.showShort("保存成功");
                            // With finish false only the toast appears; with true the view is also
                            // told the save succeeded.
                            if (finish && mView != null) mView.setTeacherAnswerSuccess();
                        } else {
                            ToastUtils.showShort("保存失败 " + (res == null ? "" : res.getMsg()));
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShort("保存失败 " + errCode);
                    }
                });
    }

    public void pickPicture(Activity activity) {
        // The picker's answer arrives through onActivityResult under REQUEST_PICTURE, so the
        // activity has to forward its results there.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_PICTURE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String path = uri.getPath();
        // A content URI has no usable file path, so the DATA column is queried for it; other
        // schemes use the URI path directly.
        if ("content".equals(uri.getScheme())) {
            path = null;
            try (Cursor c = Utils.getContext().getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst()) path = c.getString(0);
            } catch (Exception ignored) {
            }
            // A failed query or an empty row ends here with a toast rather than handing null on.
            if (path == null) {
                ToastUtils.showShort("图片读取失败");
                return;
            }
        }
        if (mView != null && path != null) mView.addFloatingPicView(path);
    }
}
