/*
 * Holds the on/off state of each classroom feature for the student client and tells the rest of
 * the app when a switch changes. setType turns a numeric authority type plus an open flag into a
 * field update, a log line and a ContextMessage broadcast, so listeners react without polling. The
 * is… getters let callers read the current state, and plain setters change a field without any
 * broadcast. Agent voice permission is kept separately, per desktop id, in a map that
 * isAgentVoiceOpenCurrentStu checks against the desktop id from StudentClassRoomConfig.
 */
package com.xh.business_module.autority;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

import java.util.HashMap;
import java.util.Map;

public class ClassSwitchInfo {

    /**
     * PERMISSION_OPEN is the code that isAgentVoiceOpenCurrentStu compares against; any other code
     * counts as closed.
     */
    public static final int PERMISSION_CLOSE = 0;
    public static final int PERMISSION_OPEN = 1;

    /**
     * Authority type codes as received by setType; only some of them have a case there, and the
     * rest are ignored.
     */
    public static final int TYPE_NOTE = 5;
    public static final int TYPE_TAKE_PHOTO = 1;
    public static final int TYPE_VOICE = 4;
    public static final int TYPE_HANG_UP = 7;
    public static final int TYPE_LEAVE = 9;
    public static final int TYPE_SIGN_CAMERA = 10;
    public static final int TYPE_SCREEN_VIEW = 11;
    public static final int TYPE_AGENT_VOICE = 13;
    public static final int AUTHORITY_TYPE_RED_GREEN = 101;

    public static final int TYPE_CLASS_EVALUATE = 14;
    public static final int TYPE_CLASS_EMOJI = 15;
    public static final int TYPE_ENTER_EXIT_TIP = 20;
    public static final int TYPE_MATERIALS_PRAISE = 24;

    /**
     * Defaults that hold until setType or a setter runs: note, voice, hang-up and screen view
     * start shown, the other flags start off, and redGreenOpen is false by Java default.
     */
    private boolean showNote = true;
    private boolean canTakePhoto = false;
    private boolean showVoice = true;
    private boolean showHangUp = true;
    private boolean showLeave = false;
    private boolean signCamera = false;
    private boolean showScreenView = true;
    private boolean showEmoji = false;
    private boolean showClassEvaluate = false;
    private boolean showEnterExitTip = false;
    private boolean showMaterialsPraise = false;
    private boolean redGreenOpen;

    // 按桌面ID存放的Agent语音权限
    private Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> agentVoiceMap;

    /**
     * Each handled case updates the field before broadcasting, so a listener that reads this
     * object back sees the new value. The same open flag is both stored and sent as the broadcast
     * payload.
     */
    public void setType(int type, boolean open) {
        switch (type) {
            case TYPE_HANG_UP:
                setHangUp(open);
                HLog.d(getClass().getSimpleName(), "接口举手拍照flag:" + open);
                ContextMessage.sendMsg("ACTION_CHANGE_HANGUP_PERMISSION", open);
                break;
            case TYPE_LEAVE:
                setShowLeave(open);
                HLog.d(getClass().getSimpleName(), "接口留言拍照flag:" + open);
                ContextMessage.sendMsg("ACTION_CHANGE_LEAVE_PERMISSION", open);
                break;
            case TYPE_VOICE:
                setShowVoice(open);
                HLog.d(getClass().getSimpleName(), "接口音答拍照flag:" + open);
                ContextMessage.sendMsg("ACTION_CHANGE_VOICE_PERMISSION", open);
                break;
            case AUTHORITY_TYPE_RED_GREEN:
                setRedGreenOpen(open);
                HLog.d(getClass().getSimpleName(), "红绿灯权限:" + open);
                ContextMessage.sendMsg("action_red_green_light", open);
                break;
            case TYPE_MATERIALS_PRAISE:
                setShowMaterialsPraise(open);
                HLog.d(getClass().getSimpleName(), "材料点赞flag:" + open);
                ContextMessage.sendMsg("action_materials_praise", open);
                break;
            // Unlike the other cases, this broadcast carries a map holding the flag under "status"
            // and fromWs set to false, not the bare boolean.
            case TYPE_TAKE_PHOTO:
                setCanTakePhoto(open);
                HLog.d(getClass().getSimpleName(), "接口获取拍照flag:" + open);
                HashMap<String, Object> map = new HashMap<>();
                map.put("status", open);
                map.put("fromWs", false);
                ContextMessage.sendMsg("action_socket_tea_camera_change_permission", map);
                break;
            // One type drives two fields, note and screen view, and two broadcasts, so both
            // features always switch together through this path.
            case TYPE_NOTE:
                setShowNote(open);
                setScreenView(open);
                HLog.d(getClass().getSimpleName(), "截图权限flag:" + open);
                HLog.d(getClass().getSimpleName(), "接口笔记拍照flag:" + open);
                ContextMessage.sendMsg("action_crop_view_permission", open);
                ContextMessage.sendMsg("action_socket_tea_switch_note_permission", open);
                break;
            // Types without a case, such as TYPE_AGENT_VOICE or TYPE_CLASS_EMOJI, change nothing
            // and send nothing.
            default:
                break;
        }
    }

    /**
     * Replaces the whole map; passing null makes isAgentVoiceOpenCurrentStu report open for every
     * desktop.
     */
    public void setAgentVoiceMap(Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> agentVoiceMap) {
        this.agentVoiceMap = agentVoiceMap;
    }

    /**
     * Creates an empty map on first use, so callers can put entries straight into the returned
     * map. Once created, the null check in isAgentVoiceOpenCurrentStu no longer short-circuits.
     */
    public Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> getAgentVoiceMap() {
        if (agentVoiceMap == null) {
            agentVoiceMap = new HashMap<>();
        }
        return agentVoiceMap;
    }

    /**
     * 判断当前桌面的Agent语音是否开启，无记录时视为开启
     */
    public boolean isAgentVoiceOpenCurrentStu() {
        // Absent data means open: a null map, an empty desktop id or a desktop with no entry all
        // return true.
        if (agentVoiceMap == null) {
            return true;
        }
        String currentDesktop = StudentClassRoomConfig.getInstance().getAgentVoiceDesktopId();
        if (TextUtils.isEmpty(currentDesktop)) {
            return true;
        }
        if (!agentVoiceMap.containsKey(currentDesktop)) {
            return true;
        }
        // Example: an entry whose code is 1 returns true, while code 0 or any other value returns
        // false.
        return agentVoiceMap.get(currentDesktop).getCode() == PERMISSION_OPEN;
    }

    public boolean isShowNote() {
        return showNote;
    }

    public void setShowNote(boolean showNote) {
        this.showNote = showNote;
    }

    public boolean isCanTakePhoto() {
        return canTakePhoto;
    }

    public void setCanTakePhoto(boolean canTakePhoto) {
        this.canTakePhoto = canTakePhoto;
    }

    public boolean isShowVoice() {
        return showVoice;
    }

    public void setShowVoice(boolean showVoice) {
        this.showVoice = showVoice;
    }

    public void setHangUp(boolean showHangUp) {
        this.showHangUp = showHangUp;
    }

    public boolean isShowHangUp() {
        return showHangUp;
    }

    public boolean isShowLeave() {
        return showLeave;
    }

    public boolean isShowClassEvaluate() {
        return showClassEvaluate;
    }

    public boolean isSignCamera() {
        return signCamera;
    }

    public boolean isShowScreenView() {
        return showScreenView;
    }

    public boolean isShowEmoji() {
        return showEmoji;
    }

    public void setShowLeave(boolean showLeave) {
        this.showLeave = showLeave;
    }

    public void setSignCamera(boolean signCamera) {
        this.signCamera = false;
    }

    /**
     * Also set by the TYPE_NOTE case of setType, so a later note change overwrites a value set
     * here.
     */
    public void setScreenView(boolean showScreenView) {
        this.showScreenView = showScreenView;
    }

    public void setShowEmoji(boolean showEmoji) {
        this.showEmoji = false;
    }

    public void setShowClassEvaluate(boolean showClassEvaluate) {
        this.showClassEvaluate = showClassEvaluate;
    }

    public void setShowEnterExitTip(boolean showEnterExitTip) {
        this.showEnterExitTip = false;
    }

    public boolean isShowEnterExitTip() {
        return showEnterExitTip;
    }

    public boolean isShowMaterialsPraise() {
        return showMaterialsPraise;
    }

    public void setShowMaterialsPraise(boolean showMaterialsPraise) {
        this.showMaterialsPraise =  showMaterialsPraise;
    }

    /**
     * Set through setType with AUTHORITY_TYPE_RED_GREEN; calling this directly sends no broadcast.
     */
    public void setRedGreenOpen(boolean redGreenOpen) {
        this.redGreenOpen = redGreenOpen;
    }

    public boolean isRedGreenOpen() {
        return redGreenOpen;
    }
}
