/*
 * Checks how HandleSocketMsgHelper hands out messages that arrive through the relay. A
 * MessageHelperFromSimpleStudent listener that returns true takes a message, so it is not
 * broadcast. Every MessageHandleForServerHelper listener sees a server message even when another
 * returns true. MessageHelperFromSimpleTeacher listeners get only frames tagged simple_tea. A bad
 * frame does not block later ones, addressed frames reach only their target, and a pushed-off
 * teacher connection stays off. Listeners are removed in finally because the helpers are
 * singletons shared across tests.
 */
package com.xh.channel;

import com.xh.teaclassroom.Peer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xh.business_module.socketmsg.HandleSocketMsgHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleStudent;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.ws.socketrelation.bean.SocketMessage;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The dispatch rules of HandleSocketMsgHelper, with the messages coming through the relay. */
public class RoutingRulesTest extends ChannelTestBase {

    @Test
    public void aMessageTakenByAListenerIsNotBroadcastAgain() throws Exception {
        connectTeacher();
        Peer student = peer("stu", 11, "d1");
        List<Integer> seen = new CopyOnWriteArrayList<>();
        // The listener sees both types but returns true only for 622, so 622 is taken and 623 goes
        // on to the socket-message broadcast.
        MessageHelperFromSimpleStudent.OnMessageHandlerListener listener = m -> {
            seen.add(m.getType());
            return m.getType() == 622;
        };
        MessageHelperFromSimpleStudent.getInstance().addOnMessageHandlerListener(listener);
        try {
            student.send(622, "{}", "simple_stu", 1, String.valueOf(TEACHER));
            student.send(623, "x", "simple_stu", 1, String.valueOf(TEACHER));
            // Waiting for 623 and then idling 200 ms more gives 622, which was sent first, time to
            // be dispatched before the test asserts it was never broadcast.
            await(() -> socketCount(623) == 1, 5000);
            idleFor(200);
            assertEquals(2, seen.size());
            assertEquals(0, socketCount(622));
        } finally {
            MessageHelperFromSimpleStudent.getInstance().removeOnMessageHandlerListener(listener);
        }
    }

    @Test
    public void everyServerListenerSeesAServerMessageEvenWhenOneTakesIt() throws Exception {
        connectTeacher();
        Peer student = peer("stu", 11, "d1");
        List<String> first = new CopyOnWriteArrayList<>(), second = new CopyOnWriteArrayList<>();
        // Each listener returns true for 10006, the message expected when the student's connection
        // closes, with the student id as data. Whichever listener is asked first takes it, yet the
        // other must still receive it.
        MessageHandleForServerHelper.OnMessageHandlerListener a = m -> m.getType() == 10006 && first.add(m.getData());
        MessageHandleForServerHelper.OnMessageHandlerListener b = m -> m.getType() == 10006 && second.add(m.getData());
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(a);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(b);
        try {
            student.close();
            await(() -> !first.isEmpty() && !second.isEmpty(), 5000);
            assertEquals("11", first.get(0));
            assertEquals("11", second.get(0));
        } finally {
            MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(a);
            MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(b);
        }
    }

    @Test
    public void simpleTeacherListenersHearOnlySimpleTeacherMessagesOnAStudent() throws Exception {
        connectStudent(11);
        Peer teacher = peer("tea", TEACHER, "d0");
        List<String> seen = new CopyOnWriteArrayList<>();
        MessageHelperFromSimpleTeacher.OnMessageHandlerListener listener = m -> seen.add(m.getCreateTag());
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(listener);
        try {
            // With mode 0 to all, the online_tag and default_tag frames are broadcast, while the
            // simple_tea frame goes only to the simple-teacher listener and is not broadcast.
            teacher.send(499, "a", "online_tag", 0, null);
            teacher.send(620, "b", "simple_tea", 0, null);
            teacher.send(401, "c", "default_tag", 0, null);
            await(() -> socketCount(499) == 1 && socketCount(401) == 1, 5000);
            idleFor(200);
            assertEquals(0, socketCount(620));
            assertEquals(1, seen.size());
            assertEquals("simple_tea", seen.get(0));
        } finally {
            MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(listener);
        }
    }

    @Test
    public void aBadFrameDoesNotStopTheQueue() throws Exception {
        connectTeacher();
        Peer student = peer("stu", 11, "d1");
        // Neither raw non-JSON text nor a type 280 frame with unparseable data yields a broadcast.
        // The valid frame sent after them still arrives, exactly once.
        student.sendRaw("not json {");
        student.send(280, "{broken", "simple_stu", 1, String.valueOf(TEACHER));
        student.send(280, "{\"taskId\":\"t2\",\"askType\":2,\"stuId\":11}", "simple_stu", 1, String.valueOf(TEACHER));
        await(() -> has("action_socket_stu_ask_newest_data"), 5000);
        assertEquals(1, count("action_socket_stu_ask_newest_data"));
    }

    @Test
    public void aMessageForOneStudentReachesNoOther() throws Exception {
        connectStudent(11);
        Peer teacher = peer("tea", TEACHER, "d0");
        Peer other = peer("stu", 12, "d2");
        // Mode 1 targets user 11 and mode 2 targets desktop d2. So the app (student 11 on d1) gets
        // only 700, and peer 12 on d2 gets only 701.
        teacher.send(700, "only 11", "default_tag", 1, "11");
        teacher.send(701, "desk d2", "default_tag", 2, "d2");
        await(() -> socketCount(700) == 1, 5000);
        assertEquals(701, other.next(701, 3000).get("type").getAsInt());
        assertNull(other.next(700, 500));
        idleFor(300);
        assertEquals(0, socketCount(701));
    }

    @Test
    public void kickedOutConnectionDoesNotComeBack() throws Exception {
        connectTeacher();
        // A second teacher connection with the same id is expected to push this app off. After 2.5
        // s the app has not come back, and the relay still counts one connection, the peer's.
        peer("tea", TEACHER, "d0");
        await(() -> !com.xh.ws.sockethelper.TeacherWebSocketHelper.getInstance().checkOnlineOnly(), 5000);
        idleFor(2500);
        assertFalse(com.xh.ws.sockethelper.TeacherWebSocketHelper.getInstance().checkOnlineOnly());
        assertEquals(1, relay.online(String.valueOf(TEACHER)));
        assertTrue(has("teacher_connbax_status"));
    }
}
