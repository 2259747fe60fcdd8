/*
 * Checks that SynChannelManager turns each of its send calls into a relay frame with the expected
 * type, createTag and data, with the manager connected as the teacher and Peer clients on the
 * relay standing in for student devices. Each send is followed at once by its expect, which reads
 * that type's next frame from one peer. The first test first sends with an empty or null target,
 * which reaches student 11. It then sends with target "12", which reaches only student 12. The
 * second test reverses the roles: a student sends and a teacher peer listens.
 */
package com.xh.channel;

import com.xh.teaclassroom.Peer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.bean.StuAskNewestDataBean;
import com.xh.business_module.synchronous.bean.StudentScoreChannelBean;
import com.xh.business_module.synchronous.bean.SynAttachMaterialBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.bean.channel.SynScratchPaperVisible;
import com.xh.comm.bean.channel.SynScrollViewPosition;

import org.junit.Test;

import java.util.Arrays;

/** Job: the screen-sync sender SynChannelManager sends each of its message types through the relay. */
public class SynChannelTest extends ChannelTestBase {

    /**
     * Waits up to 3000 ms for a frame of this type on p. It fails if none came, if createTag
     * differs, or if the data string lacks dataPart. The failure message carries the received
     * data, so a mismatch shows what actually arrived.
     */
    private static void expect(Peer p, int type, String tag, String dataPart) throws InterruptedException {
        JsonObject f = p.next(type, 3000);
        assertNotNull("no " + type, f);
        assertEquals(tag, f.get("createTag").getAsString());
        assertTrue(type + ": " + f.get("data"), f.get("data").getAsString().contains(dataPart));
    }

    @Test
    public void teacherSendsEveryTypeToTheAddressedStudents() throws Exception {
        connectTeacher();
        Peer s11 = peer("stu", 11, "d1");
        Peer s12 = peer("stu", 12, "d1");
        SynChannelManager m = SynChannelManager.getInstance();

        // Untargeted sends start here; each is checked on s11 before the next send, so a missing
        // frame is blamed on the right call.
        m.sendRealTimeAction(new ChannelStokesBean("t1", Arrays.asList(new Ma(0, 1f, 2f, 0, 3f)), false, false));
        expect(s11, 113, "wangwz_tag", "t1");
        m.sendScrollViewPosition(new SynScrollViewPosition("t1", 2, 300));
        expect(s11, 287, "simple_tea", "300");
        m.sendOnePageInfo(new ChannelPageInfoBean("t1", false, 1, "strokes", 0, 0, false, ""), "");
        expect(s11, 289, "simple_tea", "strokes");
        m.sendScaleInfo(new SynScaleInfoBean(0.5f, 0.25f, 2f));
        expect(s11, 290, "simple_tea", "0.25");
        m.sendScratchPaperVisible(new SynScratchPaperVisible("t1", 1, true));
        expect(s11, 285, "simple_tea", "t1");
        m.sendGeometryStokes(new Gs(2, Arrays.asList(new Ma(1, 5f, 6f, 0, 1f))));
        expect(s11, 282, "simple_tea", "5.0");
        m.sendOpenOrCloseState(new SynAttachMaterialBean(1, "t1", 2, 40, true), null);
        expect(s11, 117, "wangwz_tag", "t1");
        m.sendImageTouch(new SynScaleInfoBean(0.1f, 0.2f, 1f));
        expect(s11, 2255, "simple_tea", "0.2");
        // The all-clear data is compared whole and its tag is not checked, so it is read with next
        // instead of expect.
        m.sendAllClear("all");
        JsonObject clear = s11.next(2253, 3000);
        assertEquals("all", clear.get("data").getAsString());
        // With an empty target the score for student 12 still reaches s11, and s12 sees a 291
        // frame too.
        m.teacherSendOneStudentFinalScore(new StudentScoreChannelBean("t1", 12, 95), "");
        expect(s11, 291, "simple_tea", "95");
        assertNotNull(s12.next(291, 3000));

        // All three sends pass target "12" and must reach only s12, in send order.
        m.sendOnePageInfo(new ChannelPageInfoBean("t1", false, 3, "only12", 0, 0, false, ""), "12");
        m.sendOpenOrCloseState(new SynAttachMaterialBean(2, "t9", 2, 80, true), "12");
        m.teacherSendOneStudentFinalScore(new StudentScoreChannelBean("t1", 12, 60), "12");
        expect(s12, 289, "simple_tea", "only12");
        expect(s12, 117, "wangwz_tag", "t9");
        expect(s12, 291, "simple_tea", "60");
        // The short 300 ms waits keep the test fast; s11 must get no frame of these three types
        // from the targeted sends.
        assertNull(s11.next(289, 300));
        assertNull(s11.next(117, 300));
        assertNull(s11.next(291, 300));
    }

    @Test
    public void studentAsksTheSyncTeacherForTheNewestData() throws Exception {
        // The manager acts as student 11 and the teacher peer listens; the request's data is JSON
        // holding stuId 11.
        connectStudent(11);
        Peer teacher = peer("tea", TEACHER, "d0");
        SynChannelManager.getInstance().studentAskNewestData(new StuAskNewestDataBean("t1", 0, 11));
        expect(teacher, 280, "simple_stu", "\"stuId\":11");
    }
}
