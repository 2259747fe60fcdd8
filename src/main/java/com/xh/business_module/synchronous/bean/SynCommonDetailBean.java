/*
 * Only a namespace here: the outer class has no state and just holds the nested start-detail type.
 */
package com.xh.business_module.synchronous.bean;

/**
 * Detail of one question opened during a choice/completion sync.
 */
public class SynCommonDetailBean {
    /**
     * Static nested, so it is created without an outer instance; its three counts are fixed at
     * construction and only read back.
     */
    public static class SynStartDetailBean {
        private int topicIndex;
        private int topicSize;
        private int blanks;

        public SynStartDetailBean(int topicIndex, int topicSize, int blanks) {
            this.topicIndex = topicIndex;
            this.topicSize = topicSize;
            this.blanks = blanks;
        }

        public int getTopicIndex() {
            return topicIndex;
        }

        public int getTopicSize() {
            return topicSize;
        }

        public int getBlanks() {
            return blanks;
        }
    }
}
