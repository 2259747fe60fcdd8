/*
 * One picture of a note, with a local path and an uploaded URL. Either may be null: parsed server
 * images have no path.
 */
package com.xh.notestu.data.bean;

/**
 * One picture of a note: its local file and, once uploaded, its URL.
 */
public class NoteImgBean {
    private String imgPath;
    private String imgUrl;

    public NoteImgBean() {
    }

    /**
     * ParseNoteUtil passes null as the path for images read from the server.
     */
    public NoteImgBean(String imgPath, String imgUrl) {
        this.imgPath = imgPath;
        this.imgUrl = imgUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String toString() {
        return "NoteImgBean{imgPath='" + imgPath + "', imgUrl='" + imgUrl + "'}";
    }
}
