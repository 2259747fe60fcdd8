/*
 * Carries one mark point's data through plain getters and setters, with nested attachment records
 * and three lists of narration clips. InteractionManager keeps the mark points still to come and
 * opens the first one whose offset the play has reached. It downloads the clips of cwpMarkAsides
 * ahead and plays them when the point opens, and it passes eventId to the quick-tool pause and
 * resume callbacks. toString prints only the fields that identify the point and its place in the
 * play.
 */
package com.xh.calendar_secondary.bean;

import java.util.List;

/**
 * A mark point of a micro-lesson in the second-level schedule: at offset (ms of play) an event of eventType
 * (8 quick answer, 9 quick write, 10 quick choice, 11 explain, 12 file, 15 reading, 16 eye care) opens.
 */
public class MarkpointStuRes {
    /**
     * Equals is not overridden, so two points with the same id are still different objects to a
     * list; InteractionManager's pending.remove matches only the very instance it is given.
     */
    private String cwpMarkpointId;
    /**
     * TypeConvertHelper maps the quick-tool numbers 0 to 5 onto these codes, for example tool 3
     * (file) to 12; other numbers pass through unchanged.
     */
    private int eventType;
    private String materialTaskId;
    private String materialName;
    private String name;
    /**
     * Milliseconds of play. Each progress report opens at most one point: the first in list order
     * whose offset is at or below the progress, and only when no interaction is open. For example,
     * offset 30000 opens at the first report of 30000 or more.
     */
    private int offset;
    private int sourceStatus;
    private String extend;
    private boolean hasRest;
    /**
     * Identifies the open interaction to the quick tools: pausePlayer and resumePlayer send it as
     * the taskId.
     */
    private String eventId;
    private int pointMode;
    private int explainRule;
    private String explainUrl;
    private List<String> imgURLs;
    private int totalTopicNum;
    private String materialId;
    private String readFeedbackId;
    private String sourceId;
    private int microRecordLength;
    private List<MarkAttacthmentRes> cwpMarkAttacthmentResList;
    /**
     * InteractionManager downloads these clips when the lesson starts and plays them when the
     * point opens; null means no clips. A clip with a null URL, or whose file is already present,
     * is not fetched.
     */
    private List<MarkAside> cwpMarkAsides;
    private List<MarkAside> cwpMarkAttacthmentAsides;
    private List<MarkAside> cwpMarkRestAsides;

    public String getCwpMarkpointId() {
        return cwpMarkpointId;
    }

    public void setCwpMarkpointId(String cwpMarkpointId) {
        this.cwpMarkpointId = cwpMarkpointId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getMaterialTaskId() {
        return materialTaskId;
    }

    public void setMaterialTaskId(String materialTaskId) {
        this.materialTaskId = materialTaskId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * The offset is read again at each progress report, so changing it on a point still pending in
     * InteractionManager changes when that point opens.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSourceStatus() {
        return sourceStatus;
    }

    public void setSourceStatus(int sourceStatus) {
        this.sourceStatus = sourceStatus;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public boolean isHasRest() {
        return hasRest;
    }

    public void setHasRest(boolean hasRest) {
        this.hasRest = hasRest;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getPointMode() {
        return pointMode;
    }

    public void setPointMode(int pointMode) {
        this.pointMode = pointMode;
    }

    public int getExplainRule() {
        return explainRule;
    }

    public void setExplainRule(int explainRule) {
        this.explainRule = explainRule;
    }

    public String getExplainUrl() {
        return explainUrl;
    }

    public void setExplainUrl(String explainUrl) {
        this.explainUrl = explainUrl;
    }

    public List<String> getImgURLs() {
        return imgURLs;
    }

    public void setImgURLs(List<String> imgURLs) {
        this.imgURLs = imgURLs;
    }

    public int getTotalTopicNum() {
        return totalTopicNum;
    }

    public void setTotalTopicNum(int totalTopicNum) {
        this.totalTopicNum = totalTopicNum;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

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

    public int getMicroRecordLength() {
        return microRecordLength;
    }

    public void setMicroRecordLength(int microRecordLength) {
        this.microRecordLength = microRecordLength;
    }

    public List<MarkAttacthmentRes> getCwpMarkAttacthmentResList() {
        return cwpMarkAttacthmentResList;
    }

    public void setCwpMarkAttacthmentResList(List<MarkAttacthmentRes> cwpMarkAttacthmentResList) {
        this.cwpMarkAttacthmentResList = cwpMarkAttacthmentResList;
    }

    public List<MarkAside> getCwpMarkAsides() {
        return cwpMarkAsides;
    }

    public void setCwpMarkAsides(List<MarkAside> cwpMarkAsides) {
        this.cwpMarkAsides = cwpMarkAsides;
    }

    public List<MarkAside> getCwpMarkAttacthmentAsides() {
        return cwpMarkAttacthmentAsides;
    }

    public void setCwpMarkAttacthmentAsides(List<MarkAside> cwpMarkAttacthmentAsides) {
        this.cwpMarkAttacthmentAsides = cwpMarkAttacthmentAsides;
    }

    public List<MarkAside> getCwpMarkRestAsides() {
        return cwpMarkRestAsides;
    }

    public void setCwpMarkRestAsides(List<MarkAside> cwpMarkRestAsides) {
        this.cwpMarkRestAsides = cwpMarkRestAsides;
    }

    /**
     * Leaves out names, URLs and the clip lists so a log line stays short; a null id prints as
     * null.
     */
    @Override
    public String toString() {
        return "MarkpointStuRes{eventType=" + eventType + ", eventId=" + eventId + ", offset=" + offset + ", sourceId=" + sourceId + '}';
    }


    /**
     * An attachment (file) of a mark point.
     */
    public static class MarkAttacthmentRes {
        private String materialTaskId;
        /**
         * The attachment has its own materialType in place of the enclosing point's eventType,
         * along with its own material, event and feedback ids.
         */
        private int materialType;
        private String materialName;
        private int sourceStatus;
        private int explainRule;
        private String explainUrl;
        private int microRecordLength;
        private String eventId;
        private List<String> imgURLs;
        private String materialId;
        private String sourceId;
        private String readFeedbackId;

        public String getMaterialTaskId() {
            return materialTaskId;
        }

        public void setMaterialTaskId(String materialTaskId) {
            this.materialTaskId = materialTaskId;
        }

        public int getMaterialType() {
            return materialType;
        }

        public void setMaterialType(int materialType) {
            this.materialType = materialType;
        }

        public String getMaterialName() {
            return materialName;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        public int getSourceStatus() {
            return sourceStatus;
        }

        public void setSourceStatus(int sourceStatus) {
            this.sourceStatus = sourceStatus;
        }

        public int getExplainRule() {
            return explainRule;
        }

        public void setExplainRule(int explainRule) {
            this.explainRule = explainRule;
        }

        public String getExplainUrl() {
            return explainUrl;
        }

        public void setExplainUrl(String explainUrl) {
            this.explainUrl = explainUrl;
        }

        public int getMicroRecordLength() {
            return microRecordLength;
        }

        public void setMicroRecordLength(int microRecordLength) {
            this.microRecordLength = microRecordLength;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public List<String> getImgURLs() {
            return imgURLs;
        }

        public void setImgURLs(List<String> imgURLs) {
            this.imgURLs = imgURLs;
        }

        public String getMaterialId() {
            return materialId;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public String getReadFeedbackId() {
            return readFeedbackId;
        }

        public void setReadFeedbackId(String readFeedbackId) {
            this.readFeedbackId = readFeedbackId;
        }
    }

}
