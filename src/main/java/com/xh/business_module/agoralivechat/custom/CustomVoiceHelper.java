/*
 * Sends each data block from the recorder callback to the current listener, which may be replaced
 * at any time or be null.
 */
package com.xh.business_module.agoralivechat.custom;

/**
 * Drives one AudioRecordTask (16 kHz mono 16-bit PCM from the microphone) and passes every read
 * to the listener.
 */
public class CustomVoiceHelper {
    private final AudioRecordTask mAudioRecordTask = new AudioRecordTask();
    private OnCustomDataListener mOnCustomDataListener;

    public CustomVoiceHelper() {
        mAudioRecordTask.setOnAudioDataListener((size, data) -> {
            // Reads the field once into a local, so the null check and the call use the same
            // listener even if it is replaced meanwhile.
            OnCustomDataListener listener = mOnCustomDataListener;
            if (listener != null) {
                listener.onData(size, data);
            }
        });
    }

    public void setOnCustomDataListener(OnCustomDataListener onCustomDataListener) {
        mOnCustomDataListener = onCustomDataListener;
    }

    public void start() {
        mAudioRecordTask.start();
    }

    public void stopAudioRecord() {
        mAudioRecordTask.stop();
        // The listener is cleared after stopping, so a later start delivers nothing until a
        // listener is set again.
        mOnCustomDataListener = null;
    }
}
