package com.xh.business_module.leave;

import com.xh.common.util.ContextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Student messages shown as a barrage over the teacher's sync screen while it is on: every
 * "action_leave_message_barrage" (a String) is kept until remove().
 */
public class BarrageManager {
    private static final BarrageManager INSTANCE = new BarrageManager();
    private final List<String> mMessages = new ArrayList<>();
    private boolean mOn;
    private boolean mImageEnable = true;
    private final ContextMessage.IMessageListener mListener = (action, data) -> {
        if ("action_leave_message_barrage".equals(action) && data != null) mMessages.add(data.toString());
    };

    public static BarrageManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        if (mOn) return;
        mOn = true;
        mMessages.clear();
        ContextMessage.addMessageListener(mListener);
    }

    public void remove() {
        mOn = false;
        ContextMessage.removeMessageListener(mListener);
    }

    /** Whether image barrages (students' pictures) show, switched by the teacher. */
    public void setImageEnable(boolean enable) {
        mImageEnable = enable;
    }

    public boolean isImageEnable() {
        return mImageEnable;
    }

    public boolean isOn() {
        return mOn;
    }

    public List<String> getMessages() {
        return new ArrayList<>(mMessages);
    }
}
