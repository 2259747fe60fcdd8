package com.xh.business_module.agoralivechat.custom;

/**
 * Receives one block of custom (PCM) voice data: the byte count and the buffer.
 */
public interface OnCustomDataListener {
    void onData(int size, byte[] data);
}
