/*
 * Builds the note service calls on the business request helper and wraps the single-file upload
 * manager into the app's upload listener. It is a lazily created singleton.
 */
package com.xh.notestu.viewmodel.network;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.RequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The note service: the note list of a student in a classroom, saving it, and the file upload.
 */
public class NoteNetWork {
    /**
     * %d takes the user id and %s the classroom id: user 12, classroom abc gives
     * /api/v1/students/12/classrooms/abc/notes.
     */
    static final String URL_NOTES = "/api/v1/students/%d/classrooms/%s/notes";

    /**
     * The holder class makes the instance on first getInstance call, with the JVM's class-init
     * locking.
     */
    private static class Holder {
        private static final NoteNetWork INSTANCE = new NoteNetWork();
    }

    public static NoteNetWork getInstance() {
        return Holder.INSTANCE;
    }

    public void selectNotesList(long userId, String classroomId, int page, int size, BaseRequestCallBack<String> callBack) {
        // Locale.ROOT keeps the number in ASCII digits; page 1, size 20 appends ?page=1&size=20.
        String url = String.format(Locale.ROOT, URL_NOTES, userId, classroomId) + "?page=" + page + "&size=" + size;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, callBack);
    }

    /** Replaces the student's notes of the classroom on the server (body {updateTime, list}). */
    public void saveNotes(long userId, String classroomId, Object body, BaseRequestCallBack<String> callBack) {
        String url = String.format(Locale.ROOT, URL_NOTES, userId, classroomId);
        // Same path as the list, with PUT, so the body replaces the classroom's notes.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, body, callBack);
    }

    public void uploadFile(String path, RequestCallBack.UploadListener listener) {
        UploadFileManager.getInstance().singleUpload(path, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineUrls) {
                // Progress is reported as 100 only once the upload has finished, just before
                // success; no earlier progress is sent.
                listener.onProgress(100);
                // Only the first URL of the batch result is used, with the file name taken from
                // the path.
                listener.onSuccess(path, new File(path).getName(), onlineUrls.get(0));
            }

            @Override
            public void onFailedCallBack(String reqFlag, int errorCode, String errorStr) {
                listener.onFailed(path, errorCode, errorStr);
            }
        }, false);
    }
}
