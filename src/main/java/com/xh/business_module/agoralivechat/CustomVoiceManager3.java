/*
 * Singleton that switches custom voice capture on and off and fans the captured data out to
 * registered listeners. start() replaces any running CustomVoiceHelper with a new one whose data
 * callback is doCustomData, which forwards type and bytes to OnCustomDataHelper. stop() halts and
 * drops the helper. checkToStart and checkToStop act only in the YunKeTang app role, and only when
 * the state would actually change.
 */
package com.xh.business_module.agoralivechat;

import com.xh.business_module.agoralivechat.custom.CustomVoiceHelper;
import com.xh.business_module.agoralivechat.custom.OnCustomDataListener;
import com.xh.common.clientrole.RoleJudgmentHelper;

import frame.utils.MLog;

/**
 * 自定义的声音传输时使用的类
 */
public class CustomVoiceManager3 {
    private static final String TAG = "CustomVoiceManager";
    public static String PARENT_TAG = "Voice";
    private CustomVoiceHelper mCustomVoiceHelper;
    private boolean isStart;
    /**
     * The method reference is created once per instance, so every new helper reports through the
     * same path into mCustomDataHelper.
     */
    private OnCustomDataListener onCustomDataListener = this::doCustomData;

    /**
     * 自定义数据监听器集合
     */
    private final OnCustomDataHelper mCustomDataHelper = new OnCustomDataHelper();

    public static CustomVoiceManager3 getInstance() {
        return CustomVoiceManagerInstance.INSTANCE;
    }

    private CustomVoiceManager3() {
    }

    public synchronized boolean isStart() {
        return isStart;
    }

    /**
     * 检查是否需要开启
     */
    public void checkToStart() {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && !isStart) {
            start();
        }
    }

    /**
     * 检查是否需要关闭
     */
    public void checkToStop() {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && isStart) {
            stop();
        }
    }

    /**
     * A repeat call first stops the old helper's recording, then builds and starts a fresh helper
     * wired to the same callback.
     */
    public synchronized void start() {
        MLog.d(PARENT_TAG, TAG, "start: isStart: " + isStart);
        isStart = true;
        if (mCustomVoiceHelper != null) {
            mCustomVoiceHelper.stopAudioRecord();
        }
        mCustomVoiceHelper = new CustomVoiceHelper();
        mCustomVoiceHelper.setOnCustomDataListener(onCustomDataListener);
        mCustomVoiceHelper.start();
    }

    /**
     * When nothing was started it only resets the flag, because the helper is null.
     */
    public synchronized void stop() {
        MLog.d(PARENT_TAG, TAG, "stop: isStart: " + isStart);
        isStart = false;
        if (mCustomVoiceHelper != null) {
            mCustomVoiceHelper.stopAudioRecord();
            mCustomVoiceHelper = null;
        }
    }

    /**
     * Stops and clears mCustomVoiceHelper, resets the flag and drops listeners.
     */
    public synchronized void clearAll() {
        stop();
        mCustomDataHelper.clearListenerList();
    }

    public void doCustomData(int customType, byte[] data) {
        mCustomDataHelper.doCustomData(customType, data);
    }

    /**
     * 添加自定义数据监听器
     */
    public void addCustomDataListener(OnCustomDataHelper.OnCustomDataListener customDataListener) {
        mCustomDataHelper.addCustomDataListener(customDataListener);
    }

    public void removeCustomDataListener(OnCustomDataHelper.OnCustomDataListener customDataListener) {
        mCustomDataHelper.removeCustomDataListener(customDataListener);
    }

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and class initialization
     * runs once, so concurrent callers get one instance.
     */
    private static class CustomVoiceManagerInstance {
        private final static CustomVoiceManager3 INSTANCE = new CustomVoiceManager3();
    }
}
