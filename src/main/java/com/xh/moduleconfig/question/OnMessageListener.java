package com.xh.moduleconfig.question;

/**
 * Listener of the student's question messages.
 */
public interface OnMessageListener {
}
