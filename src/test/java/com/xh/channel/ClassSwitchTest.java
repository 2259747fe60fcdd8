/*
 * Checks that class-switch messages sent by a simulated teacher change the student's
 * ClassSwitchInfo and raise matching broadcasts. Each send is followed by an await on the expected
 * action before the flags are read, because the message is handled only as the main looper runs.
 */
package com.xh.channel;

import com.xh.teaclassroom.Peer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xh.business_module.socketmsg.HandleSocketMsgHelper;

import org.junit.Test;

import java.util.Map;

/** Job: a teacher's switch message reaches ClassSwitchInfo.setType and its ContextMessage broadcast. */
public class ClassSwitchTest extends ChannelTestBase {

    @Test
    public void teacherSwitchesReachTheStudent() throws Exception {
        connectStudent(11);
        Peer teacher = peer("tea", TEACHER, "d0");
        // Hang-up starts out shown, so the later false can only come from the message.
        assertTrue(HandleSocketMsgHelper.getClassSwitchInfo().isShowHangUp());

        // Type 7 with open false is expected to turn hang-up off, and the broadcast's data is the
        // open value.
        teacher.send(HandleSocketMsgHelper.TYPE_CLASS_SWITCH, "{\"type\":7,\"open\":false}", "default_tag", 0, null);
        await(() -> has("ACTION_CHANGE_HANGUP_PERMISSION"), 5000);
        assertEquals(Boolean.FALSE, event("ACTION_CHANGE_HANGUP_PERMISSION"));
        assertFalse(HandleSocketMsgHelper.getClassSwitchInfo().isShowHangUp());

        teacher.send(HandleSocketMsgHelper.TYPE_CLASS_SWITCH, "{\"type\":1,\"open\":true}", "default_tag", 0, null);
        await(() -> has("action_socket_tea_camera_change_permission"), 5000);
        // Here the broadcast data is a map whose status entry carries the open value, and
        // photo-taking is enabled.
        Map<?, ?> camera = (Map<?, ?>) event("action_socket_tea_camera_change_permission");
        assertEquals(Boolean.TRUE, camera.get("status"));
        assertTrue(HandleSocketMsgHelper.getClassSwitchInfo().isCanTakePhoto());

        teacher.send(HandleSocketMsgHelper.TYPE_CLASS_SWITCH, "{\"type\":5,\"open\":false}", "default_tag", 0, null);
        await(() -> has("action_socket_tea_switch_note_permission"), 5000);
        // Type 5 off is expected to raise two broadcasts, the note-permission action awaited above
        // and a crop-view one, and to clear both the note and screen-view flags.
        assertEquals(Boolean.FALSE, event("action_crop_view_permission"));
        assertFalse(HandleSocketMsgHelper.getClassSwitchInfo().isShowNote());
        assertFalse(HandleSocketMsgHelper.getClassSwitchInfo().isShowScreenView());
    }
}
