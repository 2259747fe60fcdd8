/*
 * Holds one mark point as read-only data. Every field is private and has only a getter, so values
 * come only from building the object out of parsed data. Any field missing there keeps Java's
 * default of null, 0 or false. The nested type repeats the point's material fields for each
 * attached file. The point itself keeps one attachment list and three lists of narration clips.
 */
package com.xh.stusynplayer.stu.bean;

import java.util.List;

/**
 * A mark point of the micro-lesson as the student player reads it from the courseware.
 */
public class MarkpointStuRes {
    private String cwpMarkpointId;
    private int eventType;
    private String materialTaskId;
    private String materialName;
    private String name;
    private int offset;
    private int sourceStatus;
    private String extend;
    /**
     * The flag and the cwpMarkRestAsides list are separate fields that the code never ties
     * together, so check the list for null even when the flag is true.
     */
    private boolean hasRest;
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
    /**
     * All four lists stay null, not empty, when the data leaves them out, so callers must check
     * them before iterating.
     */
    private List<MarkAttacthmentRes> cwpMarkAttacthmentResList;
    private List<MarkAside> cwpMarkAsides;
    private List<MarkAside> cwpMarkAttacthmentAsides;
    private List<MarkAside> cwpMarkRestAsides;

    public String getCwpMarkpointId() {
        return cwpMarkpointId;
    }

    public int getEventType() {
        return eventType;
    }

    public String getMaterialTaskId() {
        return materialTaskId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getName() {
        return name;
    }

    public int getOffset() {
        return offset;
    }

    public int getSourceStatus() {
        return sourceStatus;
    }

    public String getExtend() {
        return extend;
    }

    /**
     * Named isHasRest after the field, the getter form a bean reader expects for a boolean
     * hasRest.
     */
    public boolean isHasRest() {
        return hasRest;
    }

    public String getEventId() {
        return eventId;
    }

    public int getPointMode() {
        return pointMode;
    }

    public int getExplainRule() {
        return explainRule;
    }

    public String getExplainUrl() {
        return explainUrl;
    }

    public List<String> getImgURLs() {
        return imgURLs;
    }

    public int getTotalTopicNum() {
        return totalTopicNum;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getReadFeedbackId() {
        return readFeedbackId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getMicroRecordLength() {
        return microRecordLength;
    }

    /**
     * Returns the held list itself, not a copy, so a caller who changes it changes this point too.
     */
    public List<MarkAttacthmentRes> getCwpMarkAttacthmentResList() {
        return cwpMarkAttacthmentResList;
    }

    /**
     * The three narration getters return lists of the same MarkAside type; which list a clip is in
     * is the only thing that tells them apart here.
     */
    public List<MarkAside> getCwpMarkAsides() {
        return cwpMarkAsides;
    }

    public List<MarkAside> getCwpMarkAttacthmentAsides() {
        return cwpMarkAttacthmentAsides;
    }

    public List<MarkAside> getCwpMarkRestAsides() {
        return cwpMarkRestAsides;
    }

    /**
     * An attachment (file) of a mark point.
     */
    public static class MarkAttacthmentRes {
        /**
         * materialType is the only field an attachment has that the outer point lacks; an
         * attachment has no name, offset, rest flag or narration of its own.
         */
        private String materialTaskId;
        private int materialType;
        private String materialName;
        private int sourceStatus;
        private int explainRule;
        private String explainUrl;
        private int microRecordLength;
        private String eventId;
        /**
         * Like the point's own list, this is null when the data gives no images.
         */
        private List<String> imgURLs;
        private String materialId;
        private String sourceId;
        private String readFeedbackId;

        public String getMaterialTaskId() {
            return materialTaskId;
        }

        public int getMaterialType() {
            return materialType;
        }

        public String getMaterialName() {
            return materialName;
        }

        public int getSourceStatus() {
            return sourceStatus;
        }

        public int getExplainRule() {
            return explainRule;
        }

        public String getExplainUrl() {
            return explainUrl;
        }

        public int getMicroRecordLength() {
            return microRecordLength;
        }

        public String getEventId() {
            return eventId;
        }

        public List<String> getImgURLs() {
            return imgURLs;
        }

        public String getMaterialId() {
            return materialId;
        }

        public String getSourceId() {
            return sourceId;
        }

        public String getReadFeedbackId() {
            return readFeedbackId;
        }
    }

}
