/*
 * Provides one lazily created, volatile, double-checked instance for student question handling.
 * getMessageCount returns 0 whatever listeners were passed in, and the other public methods return
 * without acting.
 */
package com.xh.stumoduleconfig.question;

import android.app.Activity;

import com.xh.moduleconfig.question.OnMessageListener;

import java.util.List;

import org.json.JSONObject;

public class IStuQuestionManager {
    /**
     * volatile lets the unlocked first null check in getInstance see a fully built instance.
     */
    private volatile static IStuQuestionManager instance;

    public static IStuQuestionManager getInstance() {
        if (instance == null) {
            synchronized (IStuQuestionManager.class) {
                if (instance == null) {
                    instance = new IStuQuestionManager();
                }
            }
        }
        return instance;
    }

    private IStuQuestionManager() {
    }

    private List<OnMessageListener> mMessageListenerList;

    public void init() {
    }

    public void clearAll() {

    }

    private void doMessage(int action) {
    }

    public void addOnMessageListener(OnMessageListener listener) {
    }

    public void removeOnMessageListener(OnMessageListener listener) {
    }

    public int getMessageCount() {
        return 0;
    }

    public void enterQuestionList(Activity activity) {

    }

    public void addSelfQuesNote(JSONObject itemInfo) {

    }
}
