/*
 * Drives the teacher's voice manager against connected student peers and checks what the students
 * receive: an open frame with the channel name, a close frame, and the room id and engine
 * membership that follow. Each test connects the teacher and creates peers, then calls init and
 * startVoice, and waits for isVoiceOpen before it reads any frame, so the reads do not race the
 * start.
 */
package com.xh.signvoice;

import com.xh.teaclassroom.Peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.voiceengine.VoiceEngine;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.common.util.ContextMessage;
import com.xh.signtip.SignTeaVoiceManager;

import org.junit.After;
import org.junit.Test;

/** Job: the teacher opens, pauses, resumes and closes the voice channel; students hear 0x11001 / 0x11002. */
public class TeacherVoiceChannelTest extends SignVoiceTestBase {

    @After
    public void closeVoice() {
        // Runs after every test, failed ones too, because the manager is a shared singleton whose
        // open channel would otherwise carry into the next test.
        SignTeaVoiceManager.getInstance().closeVoice(true);
        SignTeaVoiceManager.getInstance().clearAll();
    }

    /**
     * Frames carry their payload as a JSON string under "data", so it is parsed a second time; a
     * frame without "data" fails with a NullPointerException.
     */
    private static JsonObject data(JsonObject frame) {
        return JsonParser.parseString(frame.get("data").getAsString()).getAsJsonObject();
    }

    @Test
    public void teacherOpensPausesResumesAndClosesTheVoiceChannel() throws Exception {
        connectTeacher();
        Peer student = peer("stu", 11, "d1");
        SignTeaVoiceManager voice = SignTeaVoiceManager.getInstance();
        voice.init();

        voice.startVoice();
        await(voice::isVoiceOpen, 3000);
        JsonObject open = student.next(0x00011001, 3000);
        assertNotNull("students are told to join", open);
        assertEquals("voice_c1", data(open).get("channelName").getAsString());
        assertEquals("voice_c1", LiveManager.getInstance().getRoomId());
        assertTrue(VoiceEngine.getMembers("voice_c1").contains(TEACHER));
        assertEquals("open, so 研读 may pause", AgoraTeaVoiceChatManager.STATUS_OPEN, AgoraTeaVoiceChatManager.getInstance().getStatus());

        // A pause must send the close frame and leave isCloseByUser true; the following startVoice
        // shows that the channel reopens under the same name, voice_c1.
        voice.pauseVoice(true);
        await(() -> !voice.isVoiceOpen(), 2000);
        assertNotNull(student.next(0x00011002, 3000));
        assertTrue(voice.isCloseByUser());

        voice.startVoice();
        await(voice::isVoiceOpen, 2000);
        assertEquals("voice_c1", data(student.next(0x00011001, 3000)).get("channelName").getAsString());

        // No await here: isVoiceOpen is false as soon as closeVoice returns, and both the room id
        // and the engine members of voice_c1 are cleared.
        voice.closeVoice(true);
        assertFalse(voice.isVoiceOpen());
        assertNotNull(student.next(0x00011002, 3000));
        assertNull(LiveManager.getInstance().getRoomId());
        assertTrue(VoiceEngine.getMembers("voice_c1").isEmpty());
    }

    @Test
    public void aStudentAskingToRecoverGetsTheOpenChannelOnlyForItself() throws Exception {
        connectTeacher();
        Peer asking = peer("stu", 11, "d1");
        Peer other = peer("stu", 12, "d1");
        SignTeaVoiceManager voice = SignTeaVoiceManager.getInstance();
        voice.init();
        voice.startVoice();
        await(voice::isVoiceOpen, 3000);
        assertNotNull(asking.next(0x00011001, 3000));
        assertNotNull(other.next(0x00011001, 3000));

        // A recovery request for student 11 must resend the open frame to that peer alone; the
        // other peer is given 500 ms to show that nothing reached it.
        ContextMessage.sendMsg("action_socket_stu_get_sync_task_action", new ClassRoomTaskSyncRecovery(CLASSROOM, "11"));
        JsonObject again = asking.next(0x00011001, 3000);
        assertNotNull(again);
        assertEquals("voice_c1", data(again).get("channelName").getAsString());
        assertNull("only the asking student gets the answer", other.next(0x00011001, 500));

        voice.closeVoice(true);
        // After the close, the same request for student 12 is answered with the close frame, so
        // recovery reports the current state.
        ContextMessage.sendMsg("action_socket_stu_get_sync_task_action", new ClassRoomTaskSyncRecovery(CLASSROOM, "12"));
        assertNotNull(other.next(0x00011002, 3000));
    }

    @Test
    public void nothingIsSentInAnOfflineClass() throws Exception {
        connectTeacher();
        Peer student = peer("stu", 11, "d1");
        // The offline flag is global, so it is reset in finally; otherwise later tests would run
        // as offline classes.
        com.xh.business_module.classroomconfig.ClassRoomConfig.getInstance().setOutLineClass(true);
        try {
            SignTeaVoiceManager.getInstance().startVoice();
            idleFor(300);
            assertFalse(SignTeaVoiceManager.getInstance().isVoiceOpen());
            assertNull(student.next(0x00011001, 500));
        } finally {
            com.xh.business_module.classroomconfig.ClassRoomConfig.getInstance().setOutLineClass(false);
        }
    }
}
