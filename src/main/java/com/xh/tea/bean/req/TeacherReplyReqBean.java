/*
 * Holds one task's corrections, with one entry per student. Each entry gives that student's score
 * and, for every corrected page, the page number, the stroke data and a URL. The getters only read
 * the fields, and the outer and nested types have no setters.
 */
package com.xh.tea.bean.req;

import java.util.List;

/**
 * The teacher's correction (reply) of one student's answer: a score and the strokes per page.
 */
public class TeacherReplyReqBean {
    private String taskId;
    private List<ReplyListBean> replyList;

    /**
     * One student's correction: a score and the corrected pages. It has no constructor, so its
     * fields are set only through reflection-based mapping or left at their defaults (0 and null).
     */
    public static class ReplyListBean {
        private int stuId;
        private int score;
        private List<IndexesBean> indexes;

        /**
         * One corrected page: its number, its strokes as one string, and a URL. All three are
         * fixed when the object is built.
         */
        public static class IndexesBean {
            private int pageNo;
            private String strokes;
            private String url;

            public IndexesBean(int pageNo, String strokes, String url) {
                this.pageNo = pageNo;
                this.strokes = strokes;
                this.url = url;
            }

            public int getPageNo() {
                return pageNo;
            }

            public String getStrokes() {
                return strokes;
            }

            public String getUrl() {
                return url;
            }
        }

        public int getStuId() {
            return stuId;
        }

        public int getScore() {
            return score;
        }

        public List<IndexesBean> getIndexes() {
            return indexes;
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public List<ReplyListBean> getReplyList() {
        return replyList;
    }
}
