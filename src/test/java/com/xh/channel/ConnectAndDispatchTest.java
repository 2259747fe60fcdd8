/*
 * Two end-to-end checks of the app's socket. As teacher, the app receives student messages,
 * survives a dropped connection and receives again. As student, it hears the teacher come online
 * and go offline.
 */
package com.xh.channel;

import com.xh.teaclassroom.Peer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xh.business_module.synchronous.bean.StuAskNewestDataBean;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

import org.junit.Test;

/** Job: the app connects, keeps the connection, reconnects; frames from another device are dispatched. */
public class ConnectAndDispatchTest extends ChannelTestBase {

    @Test
    public void teacherConnectsGetsStudentMessagesAndReconnectsAfterLoss() throws Exception {
        connectTeacher();
        // The status broadcast is expected true once connected. It is the first of the three
        // status broadcasts counted after the drop below.
        await(() -> Boolean.TRUE.equals(event("teacher_connbax_status")), 2000);
        Peer student = peer("stu", 11, "d1");

        // Sent in mode 1 to the teacher's user id. The data of type 280 is expected back as a
        // StuAskNewestDataBean with every field parsed.
        student.send(280, "{\"taskId\":\"t1\",\"askType\":1,\"stuId\":11}", "simple_stu", 1, String.valueOf(TEACHER));
        await(() -> has("action_socket_stu_ask_newest_data"), 5000);
        StuAskNewestDataBean ask = (StuAskNewestDataBean) event("action_socket_stu_ask_newest_data");
        assertEquals("t1", ask.getTaskId());
        assertEquals(1, ask.getAskType());
        assertEquals(11, ask.getStuId());

        // drop closes the teacher's connection at the relay. The wait that follows needs the loss
        // broadcast, and then the app online again with exactly one relay connection.
        relay.drop(String.valueOf(TEACHER));
        await(() -> has("action_teacher_connect_lost"), 5000);
        await(() -> count("teacher_connbax_status") == 3 && TeacherWebSocketHelper.getInstance().checkOnlineOnly()
                && relay.online(String.valueOf(TEACHER)) == 1, 5000);

        // A message sent after the reconnect shows that dispatch works on the new connection.
        student.send(627, "{\"stuId\":11,\"type\":1}", "wangwz_tag", 1, String.valueOf(TEACHER));
        await(() -> has("action_stu_red_green_light_status"), 5000);
        assertTrue(((String) event("action_stu_red_green_light_status")).contains("\"stuId\":11"));
    }

    @Test
    public void studentHearsTheTeacherComeAndGo() throws Exception {
        connectStudent(11);
        Peer teacher = peer("tea", TEACHER, "d0");
        await(() -> has("teacher_online_action"), 5000);
        assertEquals(String.valueOf(TEACHER), event("teacher_online_action"));
        teacher.close();
        await(() -> has("teacher_outline_action"), 5000);
        // The teacher leaving does not take this student's own connection offline.
        assertTrue(TeacherWebSocketHelper.getInstance().checkOnlineOnly());
    }
}
