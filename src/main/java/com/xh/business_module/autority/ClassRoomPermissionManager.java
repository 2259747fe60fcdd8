/*
 * Keeps the teacher's per-desktop speaking permissions and the student's classroom switches in one
 * shared instance. loadVoicePermissionList reads the permission list from the server and refills
 * the shared list in place. updateAgentInfo sets one desktop's permission and reports the result
 * to the listener it was given. clearCheckListener stops that listener from hearing replies that
 * are still pending. Both requests build their path from ClassRoomConfig's user and classroom ids,
 * so those must be set before either request is made.
 */
package com.xh.business_module.autority;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.signtip.bean.VoicePermissionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Classroom permissions: the teacher's view of the speaking (voice) permission of each student desktop, and
 * the student's switches of the classroom (ClassSwitchInfo).
 */
public class ClassRoomPermissionManager {
    private static final ClassRoomPermissionManager INSTANCE = new ClassRoomPermissionManager();
    /**
     * Callers get this list itself. It is cleared and refilled in place, so a reference held from
     * getVoicePermissionBeanList sees each successful reload.
     */
    private final List<VoicePermissionBean> voicePermissionBeanList = new ArrayList<>();
    /**
     * Used only as a gate: while it is null, replies to updateAgentInfo are not passed on to any
     * listener.
     */
    private AbstractCheckListener mCheckListener;
    private final ClassSwitchInfo switchInfo = new ClassSwitchInfo();

    /** {code, msg, data: [{desktopId, name, open}]} */
    public static class VoicePermissionResBean {
        int code;
        String msg;
        List<VoicePermissionBean> data;
    }

    /** {code, msg} */
    public static class StateResBean {
        int code;
        String msg;
    }

    public static ClassRoomPermissionManager getInstance() {
        return INSTANCE;
    }

    /** The classroom switches set for this student (the teacher's switch messages and the classroom detail). */
    public ClassSwitchInfo getSwitchInfo() {
        return switchInfo;
    }

    public List<VoicePermissionBean> getVoicePermissionBeanList() {
        return voicePermissionBeanList;
    }

    private String base() {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // For example, user 12 and classroom "abc" give
        // "/api/v4/teachers/12/classrooms/abc/voicePermissions". Locale.ROOT keeps the %d digits
        // in plain ASCII whatever the device locale is.
        return String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/voicePermissions",
                config.getUserId(), config.getClassRoomId());
    }

    /**
     * Reads the desktops of the classroom with their speaking permission; onLoaded runs on success.
     */
    public void loadVoicePermissionList(Runnable onLoaded) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, base(), null,
                new BaseRequestCallBack<VoicePermissionResBean>() {
                    @Override
                    public void successCallBack(VoicePermissionResBean res) {
                        // The old list is replaced only when the code is 200 and data is present.
                        // Otherwise the previous contents stay, a toast is shown and onLoaded does
                        // not run.
                        if (res != null && res.code == 200 && res.data != null) {
                            voicePermissionBeanList.clear();
                            voicePermissionBeanList.addAll(res.data);
                            if (onLoaded != null) {
                                onLoaded.run();
                            }
                        } else {
                            ToastUtils.showShort("获取发言权限失败");
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        ToastUtils.showShort("获取发言权限失败");
                    }
                });
    }

    /**
     * Sets the speaking permission of one desktop on the server.
     */
    public void updateAgentInfo(boolean open, String desktopId, AbstractCheckListener listener) {
        mCheckListener = listener;
        // For example, open=true with desktop "d1" gives base() + "/d1?open=1".
        String url = base() + "/" + desktopId + "?open=" + (open ? 1 : 0);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null,
                new BaseRequestCallBack<StateResBean>() {
                    @Override
                    public void successCallBack(StateResBean res) {
                        // The listener that gets called is the one passed to this call, not the
                        // field. The field only decides whether anyone is told, so one
                        // clearCheckListener silences every reply still pending.
                        AbstractCheckListener l = mCheckListener != null ? listener : null;
                        if (l == null) {
                            return;
                        }
                        if (res != null && res.code == 200) {
                            l.onCheckSuccess();
                        } else {
                            ToastUtils.showShort("设置发言权限失败");
                            l.onCheckFail();
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        // The toast is shown even when the listener has been cleared; only the
                        // onCheckFail callback is gated.
                        ToastUtils.showShort("设置发言权限失败");
                        if (mCheckListener != null && listener != null) {
                            listener.onCheckFail();
                        }
                    }
                });
    }

    public void clearCheckListener() {
        mCheckListener = null;
    }
}
