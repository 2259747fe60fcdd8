/*
 * Collects note edits made on task images until they are sent, then saves them to the server in
 * one request. Edits are keyed by page and layer, so a later edit of the same page and layer
 * replaces the earlier one in the pending map. saveImageNote moves every pending edit into the
 * request body and clears the map before sending. On failure it puts back only the edits that no
 * newer edit has replaced.
 */
package com.xh.tea.image.image.presenter.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Teacher notes written over task images: changed pages are collected (1-based page numbers, note
 * and draft layers apart) and saved to the server in one request.
 */
public abstract class ImageNotePresenter<V> extends XhBasePresenter<V> {
    private static final String TAG = "ImageNotePresenter";
    private static final String NOTES = "/api/v3/sync/teachers/%d/tasks/%s/notes";
    /**
     * Pending edits keyed by page number plus "d" (draft) or "n" (note), for example page 3 draft
     * becomes "3d". LinkedHashMap keeps the order of first insertion, and replacing a key does not
     * move it.
     */
    private final Map<String, PageNote> mPending = new LinkedHashMap<>();

    public static class PageNote {
        int pageNo;
        boolean draft;
        String strokes;

        PageNote(int pageNo, boolean draft, String strokes) {
            this.pageNo = pageNo;
            this.draft = draft;
            this.strokes = strokes;
        }
    }

    static class NoteReqBean {
        int materialType;
        List<PageNote> pages;
    }

    /**
     * A null stroke string is stored as empty text. Saving page 2 twice as a note keeps only the
     * second strokes under "2n".
     */
    public void saveImagePageChange(int page, String strokes, boolean isDraft) {
        mPending.put(page + (isDraft ? "d" : "n"), new PageNote(page, isDraft, strokes == null ? "" : strokes));
    }

    public int getPendingPageCount() {
        return mPending.size();
    }

    /**
     * Does nothing when nothing is pending or the task id is null, and in that case the pending
     * edits are kept. A null material sends materialType 0.
     */
    public void saveImageNote(String taskId, MaterialInfoEntity materialInfoEntity) {
        if (mPending.isEmpty() || taskId == null) return;
        NoteReqBean body = new NoteReqBean();
        body.materialType = materialInfoEntity == null ? 0 : materialInfoEntity.getType();
        // The pages are copied out and the map is cleared before the request goes out. Edits made
        // while the request runs are therefore new entries and are not mixed into this body.
        body.pages = new ArrayList<>(mPending.values());
        mPending.clear();
        // Locale.ROOT keeps the %d digits ASCII whatever the device language. For example, teacher
        // 12 and task "t1" give /api/v3/sync/teachers/12/tasks/t1/notes.
        String path = String.format(Locale.ROOT, NOTES, ClassRoomConfig.getInstance().getUserId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, path, body,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean resData) {
                        HLog.d(TAG, "notes saved " + taskId);
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        HLog.d(TAG, "notes not saved " + errCode + " " + errMsg);
                        // Puts the failed pages back under the same key scheme. A key already
                        // filled by a newer edit made during the request is left alone, so the
                        // newer strokes win and are sent next time.
                        for (PageNote p : body.pages) {
                            String key = p.pageNo + (p.draft ? "d" : "n");
                            if (!mPending.containsKey(key)) mPending.put(key, p);
                        }
                    }
                });
    }
}
