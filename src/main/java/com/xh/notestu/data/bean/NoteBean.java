/*
 * A mutable note record, filled by ParseNoteUtil from the server's list and read by NoteViewModel
 * when it saves notes back. Each file of a note has a local path and a URL. Only the URLs, the id,
 * the title and the images' URLs go into the saved request body. The paths are kept on the device
 * only, through NoteViewModel.saveLocal.
 */
package com.xh.notestu.data.bean;

import java.util.List;

/**
 * A student's classroom note: its pictures, the handwriting (paint) file and a thumbnail, each
 * with a local path and, once uploaded, a URL.
 */
public class NoteBean {
    private String noteId;
    private String title;
    /**
     * When parsed, this comes from the server, or is 0 when missing. NoteViewModel takes the
     * largest value of the server's notes as the sync time; for notes 100 and 250 that is 250.
     */
    private long updateTime;
    /**
     * ParseNoteUtil always sets a list, possibly empty, whose entries have a null path. Callers
     * must still allow null here, because the field starts as null.
     */
    private List<NoteImgBean> noteImgBeanList;
    /**
     * Local handwriting file; this path is not sent to the server, only paintUrl is.
     */
    private String paintPath;
    private String paintUrl;
    private String thumbPath;
    private String thumbUrl;

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<NoteImgBean> getNoteImgBeanList() {
        return noteImgBeanList;
    }

    public void setNoteImgBeanList(List<NoteImgBean> noteImgBeanList) {
        this.noteImgBeanList = noteImgBeanList;
    }

    public String getPaintPath() {
        return paintPath;
    }

    public void setPaintPath(String paintPath) {
        this.paintPath = paintPath;
    }

    public String getPaintUrl() {
        return paintUrl;
    }

    public void setPaintUrl(String paintUrl) {
        this.paintUrl = paintUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @Override
    public String toString() {
        // Leaves out the local paths and the update time.
        return "NoteBean{noteId='" + noteId + "', title='" + title + "', images=" + noteImgBeanList + ", paintUrl='" + paintUrl
                + "', thumbUrl='" + thumbUrl + "'}";
    }
}
