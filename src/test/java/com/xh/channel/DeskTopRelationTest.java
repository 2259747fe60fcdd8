/*
 * Feeds DeskTopRelationHelper a classroom detail parsed from JSON and checks the tabs it
 * broadcasts, the DivisionClassManager state and the rows stored through the DAO helpers.
 * RELATIONS mixes two class entries (type 1), each with a desktop and students, and two
 * single-student entries (type 0). Student 12 is in both classes, and 11 appears both in a class
 * and alone, so the expected total of 4 shows that repeated students are counted once. With
 * classroomMode 1 the helper builds one tab per class plus the all tab; with mode 0 it builds only
 * the all tab.
 */
package com.xh.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.util.GsonUtil;
import com.xh.responsebean.ClassDetailResponseBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job: the desktop / class / student lists built from the classroom detail and stored in the local database. */
public class DeskTopRelationTest extends ChannelTestBase {
    /**
     * Class 501 on dA holds students 11 and 12; class 502 on dB holds 13 and 12. A type 0 entry
     * carries its student id in labelId.
     */
    private static final String RELATIONS = "["
            + "{\"type\":1,\"labelId\":501,\"labelName\":\"一班\",\"desktopId\":\"dA\",\"classType\":1,\"students\":["
            + "{\"userId\":11,\"userName\":\"张三\",\"letters\":\"Z\"},{\"userId\":12,\"userName\":\"李四\",\"letters\":\"L\"}]},"
            + "{\"type\":1,\"labelId\":502,\"labelName\":\"二班\",\"desktopId\":\"dB\",\"classType\":1,\"students\":["
            + "{\"userId\":13,\"userName\":\"王五\",\"letters\":\"W\"},{\"userId\":12,\"userName\":\"李四\",\"letters\":\"L\"}]},"
            + "{\"type\":0,\"labelId\":14,\"labelName\":\"赵六\",\"letters\":\"Z\"},"
            + "{\"type\":0,\"labelId\":11,\"labelName\":\"张三\",\"letters\":\"Z\"}]";

    /**
     * Wraps RELATIONS in a code-200 response with desktop dAll, an empty extraStudents and the
     * given classroomMode.
     */
    private static ClassDetailResponseBean detail(int mode) {
        return GsonUtil.fromJson(ClassDetailResponseBean.class, "{\"code\":200,\"data\":{\"allDesktopId\":\"dAll\","
                + "\"classroomMode\":" + mode + ",\"extraStudents\":[],\"relations\":" + RELATIONS + "}}");
    }

    @SuppressWarnings("unchecked")
    private List<ClassRoomShowBean> build(ClassDetailResponseBean detail, ClassRoomShowBean[] first) {
        events.clear();
        DeskTopRelationHelper.getInstance().setRelationCallBackListener(b -> first[0] = b).doHandleRelation(detail);
        await(() -> has("get_all_desktop_relation_list"), 5000);
        return (List<ClassRoomShowBean>) event("get_all_desktop_relation_list");
    }

    @Test
    public void splitClassroomGetsAnAllStudentsTabAndOneTabPerClassAndStoresThem() {
        ClassRoomShowBean[] first = new ClassRoomShowBean[1];
        List<ClassRoomShowBean> lists = build(detail(1), first);

        // Mode 1 gives the all tab plus one tab per class: 1 + 2 = 3.
        assertEquals(3, lists.size());
        ClassRoomShowBean all = lists.get(0);
        assertTrue(all.isAllStudent());
        assertEquals("全部", all.getTitle());
        // 4 counts students 11, 12, 13 and 14 once each, although the entries name six. The
        // subtitle is the same count as text.
        assertEquals(4, all.getTotalNum());
        assertEquals("4", all.getSubTitle());
        assertSame(all, first[0]);
        assertEquals("一班", lists.get(1).getTitle());
        assertEquals(2, lists.get(1).getSubItems().size());
        // The second class tab carries its own desktop id and its two students, 13 and 12.
        assertEquals("dB", lists.get(2).getDeskTopId());
        assertEquals(2, lists.get(2).getTotalNum());

        assertTrue(DivisionClassManager.getInstance().isSmallClass());
        // The class list also has 3 entries, and dA is among the sub-desktop ids.
        assertEquals(3, DivisionClassManager.getInstance().getClassList().size());
        assertTrue(DivisionClassManager.getInstance().getAllSubDeskTopIds().contains("dA"));

        // Student 14 appears only in a type 0 entry, yet it is stored too.
        assertEquals("赵六", StudentDaoHelper.getInstance().queryStudentByStudentId(14).getUserName());
        assertTrue(ClassDetailDaoHelper.getInstance().hasExit(502));
        // Class 502 names 13 before 12, yet the stored rows come back with 12 first, so queryList
        // does not keep the input order.
        ArrayList<ClassStudentRelation> second = ClassStudentRelationDaoHelper.getInstance().queryList(502);
        assertEquals(2, second.size());
        assertEquals("李四", second.get(0).getStudent().getUserName());
        assertEquals("王五", second.get(1).getStudent().getUserName());
    }

    @Test
    public void wholeClassroomShowsOnlyTheAllStudentsTab() {
        List<ClassRoomShowBean> lists = build(detail(0), new ClassRoomShowBean[1]);
        // Mode 0 gives only the all tab and leaves isSmallClass false, but class rows are still
        // stored.
        assertEquals(1, lists.size());
        assertEquals(4, lists.get(0).getTotalNum());
        assertFalse(DivisionClassManager.getInstance().isSmallClass());
        assertEquals(2, ClassStudentRelationDaoHelper.getInstance().queryList(501).size());
    }

    @Test
    public void aNewStudentOfAClassJoinsItsTabTheAllTabAndTheDatabase() {
        List<ClassRoomShowBean> lists = build(detail(1), new ClassRoomShowBean[1]);
        ClassDetailRelationResponseBean change = GsonUtil.fromJson(ClassDetailRelationResponseBean.class,
                "{\"type\":1,\"labelId\":501,\"labelName\":\"一班\",\"desktopId\":\"dA\",\"students\":["
                        + "{\"userId\":15,\"userName\":\"孙七\",\"letters\":\"S\"}]}");
        // Adds new student 15 to existing class 501. The all tab goes from 4 to 5, and the class
        // tab built earlier goes from 2 to 3 sub items; lists was taken before the change, so the
        // tab is updated in place.
        DeskTopRelationHelper.getInstance().classStuChange(change);

        ClassRoomShowBean all = DeskTopRelationHelper.getInstance().getAllStuClassShowBean();
        assertEquals(5, all.getTotalNum());
        assertEquals(3, lists.get(1).getSubItems().size());
        assertEquals(3, ClassStudentRelationDaoHelper.getInstance().queryList(501).size());
        assertTrue(StudentDaoHelper.getInstance().hasExit(15));
    }

    @Test
    public void aClassroomWithoutRelationsStillTakesAClassChange() {
        // An empty relations array still gives the all tab, with subtitle 0.
        List<ClassRoomShowBean> lists = build(GsonUtil.fromJson(ClassDetailResponseBean.class,
                "{\"code\":200,\"data\":{\"allDesktopId\":\"dAll\",\"classroomMode\":0,\"relations\":[]}}"),
                new ClassRoomShowBean[1]);
        assertEquals(1, lists.size());
        assertEquals("0", lists.get(0).getSubTitle());
        // A change for class 503, unknown to the detail, still adds its student to the all tab,
        // giving a total of 1.
        DeskTopRelationHelper.getInstance().classStuChange(GsonUtil.fromJson(ClassDetailRelationResponseBean.class,
                "{\"type\":1,\"labelId\":503,\"labelName\":\"三班\",\"desktopId\":\"dC\",\"students\":["
                        + "{\"userId\":16,\"userName\":\"周八\",\"letters\":\"Z\"}]}"));
        ClassRoomShowBean all = DeskTopRelationHelper.getInstance().getAllStuClassShowBean();
        assertEquals(1, all.getTotalNum());
        assertEquals("周八", all.getSubItems().get(0).getStuName());
    }
}
