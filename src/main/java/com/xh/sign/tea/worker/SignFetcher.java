package com.xh.sign.tea.worker;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Input of SignWorker: the sign-in messages received from students, as JSON strings
 * {"userId", "signThumbnailUrl", "signUrl", "desktopId"}.
 */
public class SignFetcher {
    public final ConcurrentLinkedQueue<String> mAllSignStudentsQ = new ConcurrentLinkedQueue<>();
    public boolean isAdapterDataChanged;
}
