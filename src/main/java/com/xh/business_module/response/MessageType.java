package com.xh.business_module.response;

/**
 * Kind of a classroom response message (the answer-card and response tools pass it along).
 */
public enum MessageType {
    NORMAL,
    VOTE
}
