package com.xh.pdfmaterial.common.bean;

import java.util.List;

/**
 * Payload of message 620 (the teacher opens a reading material): the reading (feedback) id, the
 * PDF resource id or the image pages, and whether it was sent to one student only. localPath is
 * filled on the student once the PDF is on the device.
 */
public class PdfMessageBean {
    private String readFeedbackId;
    private String sourceId;
    private String pdfTaskId;
    private int materialType;
    private List<ImageMessageBean> imageMessageBeanList;
    private boolean single;
    private transient String localPath;

    public String getReadFeedbackId() {
        return readFeedbackId;
    }

    public void setReadFeedbackId(String readFeedbackId) {
        this.readFeedbackId = readFeedbackId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getPdfTaskId() {
        return pdfTaskId;
    }

    public void setPdfTaskId(String pdfTaskId) {
        this.pdfTaskId = pdfTaskId;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public List<ImageMessageBean> getImageMessageBeanList() {
        return imageMessageBeanList;
    }

    public void setImageMessageBeanList(List<ImageMessageBean> imageMessageBeanList) {
        this.imageMessageBeanList = imageMessageBeanList;
    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        return "PdfMessageBean{readFeedbackId='" + readFeedbackId + "', sourceId='" + sourceId + "', pdfTaskId='" + pdfTaskId
                + "', materialType=" + materialType + ", images=" + imageMessageBeanList + ", single=" + single
                + ", localPath='" + localPath + "'}";
    }
}
