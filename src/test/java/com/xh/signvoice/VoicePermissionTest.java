/*
 * Tests both ends of the right to speak. On the teacher screen, voice is opened and one desktop's
 * permission is toggled from a popup list. On the student side, a fake teacher peer sends frames
 * and the test checks that the student joins or leaves the engine channel. The UI test reads the
 * popup through Robolectric shadows, then checks the frame sent to the student and the permission
 * stored on the stub server. The after-hook closes the teacher channel and makes the student
 * manager leave, because both are singletons.
 */
package com.xh.signvoice;

import com.xh.teaclassroom.Peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.voiceengine.VoiceEngine;
import com.xh.business_module.agoralivechat.AgoraStuVoiceChatManager;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.smartclassstu.R;

import org.junit.After;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

/** Job: the teacher opens the voice channel and grants a desktop the right to speak; that student joins. */
public class VoicePermissionTest extends SignVoiceTestBase {

    @After
    public void leave() {
        SignTeaVoiceManager.getInstance().closeVoice(true);
        AgoraStuVoiceChatManager.getInstance().leaveChannel();
    }

    private static JsonObject data(JsonObject frame) {
        return JsonParser.parseString(frame.get("data").getAsString()).getAsJsonObject();
    }

    @Test
    public void teacherGrantsADesktopTheMicFromThePermissionPopup() throws Exception {
        seedClassroom();
        startTeacherScreen();
        Peer student = peer("stu", 11, "d1");
        // Lets queued work, such as the peer's connection, settle before the first click.
        host.pump(300);

        host.click("讲台发言");
        assertTrue(host.pumpUntil(() -> SignTeaVoiceManager.getInstance().isVoiceOpen(), 3000));
        assertNotNull(student.next(0x00011001, 3000));

        host.click("发言权限");
        // The popup appears asynchronously, so the test pumps until the application's latest popup
        // exists and is showing before it looks inside.
        assertTrue(host.pumpUntil(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 3000));
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = popup.getContentView().findViewById(R.id.rv_main);
        // Exactly one row is expected, for desktop d1's group, and its state label starts as not
        // opened.
        assertTrue(host.pumpUntil(() -> rv.getChildCount() == 1, 3000));
        assertEquals("一组", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_voice_name)).getText().toString());
        assertEquals("未开启", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_voice_state)).getText().toString());

        // Clicking a row toggles it: this click grants and the second click below revokes. Each
        // time the test waits for the label to change before it reads the frame.
        rv.getChildAt(0).performClick();
        assertTrue(host.pumpUntil(() -> "已开启".equals(((TextView) rv.getChildAt(0).findViewById(R.id.tv_voice_state))
                .getText().toString()), 3000));
        JsonObject grant = student.next(0x00011003, 5000);
        assertNotNull("students hear the permission", grant);
        assertEquals("d1", data(grant).get("desktopId").getAsString());
        assertTrue(data(grant).get("hasPermission").getAsBoolean());
        assertEquals("voice_c1", data(grant).get("channelName").getAsString());
        // The grant must also be persisted: the stub server's voicePermissions for teacher 900 and
        // classroom c1 must contain "open":true.
        assertTrue(host.server.call("GET", "/api/v4/teachers/900/classrooms/c1/voicePermissions", null)
                .contains("\"open\":true"));

        rv.getChildAt(0).performClick();
        assertTrue(host.pumpUntil(() -> "未开启".equals(((TextView) rv.getChildAt(0).findViewById(R.id.tv_voice_state))
                .getText().toString()), 3000));
        JsonObject revoke = student.next(0x00011003, 5000);
        assertNotNull(revoke);
        assertTrue(!data(revoke).get("hasPermission").getAsBoolean());
        // A revoke carries hasPermission false and no channelName, so the student has no channel
        // to join.
        assertTrue(!data(revoke).has("channelName"));
    }

    @Test
    public void aStudentWithTheRightToSpeakJoinsTheChannelAndLeavesWhenItCloses() throws Exception {
        connectStudent(11);
        Peer teacher = peer("tea", TEACHER, "d1");

        // An open frame alone must not make the student join; a grant has to follow.
        teacher.send(0x00011001, "{\"channelName\":\"voice_c1\"}", "default_tag", 0, null);
        host.pump(300);
        assertTrue("no right to speak yet", VoiceEngine.getMembers("voice_c1").isEmpty());

        // This student sits at d1, so a grant for d2 is ignored. Only a grant naming d1 makes it
        // join, as member 11.
        teacher.send(0x00011003, "{\"desktopId\":\"d2\",\"hasPermission\":true,\"channelName\":\"voice_c1\"}", "default_tag", 0, null);
        host.pump(300);
        assertTrue("another desktop's permission", VoiceEngine.getMembers("voice_c1").isEmpty());

        teacher.send(0x00011003, "{\"desktopId\":\"d1\",\"hasPermission\":true,\"channelName\":\"voice_c1\"}", "default_tag", 0, null);
        assertTrue(host.pumpUntil(() -> VoiceEngine.getMembers("voice_c1").contains(11), 3000));
        assertEquals("voice_c1", AgoraStuVoiceChatManager.getInstance().getChannel());

        // The close frame, whose data is null, makes the student leave without a separate revoke.
        teacher.send(0x00011002, null, "default_tag", 0, null);
        assertTrue(host.pumpUntil(() -> VoiceEngine.getMembers("voice_c1").isEmpty(), 3000));
    }
}
