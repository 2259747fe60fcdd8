/*
 * Feeds relation lists to RelationManager through ContextMessage.sendMsg and checks which student
 * ids it reports. In the first list the students come from the bean flagged all-students, wherever
 * it stands. A later list replaces the earlier result.
 */
package com.xh.common;

import static org.junit.Assert.assertEquals;

import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The classroom's students are those of the "all students" bean of the relation list, wherever it stands. */
@RunWith(RobolectricTestRunner.class)
public class RelationManagerTest {

    /**
     * Builds one bean with the given all-students flag and one ClassRoomStuListBean sub-item per
     * id.
     */
    private static ClassRoomShowBean bean(boolean all, long... ids) {
        ClassRoomShowBean b = new ClassRoomShowBean();
        b.setAllStudent(all);
        for (long id : ids) {
            ClassRoomStuListBean s = new ClassRoomStuListBean();
            s.setStuUserId(id);
            b.addSubItem(s);
        }
        return b;
    }

    @Test
    public void studentsComeFromTheAllStudentsBean() {
        ArrayList<ClassRoomShowBean> lists = new ArrayList<>();
        // A non-all bean is placed first with id 1, so the result shows the second bean was picked
        // by its flag, not its position.
        lists.add(bean(false, 1));
        lists.add(bean(true, 1, 2, 3));
        ContextMessage.sendMsg(RelationManager.ACTION_RELATION_LIST, lists);
        assertEquals(List.of(1L, 2L, 3L), RelationManager.getInstance().getStudentsIdList());

        // This list has one bean and none flagged all. The items become its single student 9, and
        // the earlier 1, 2, 3 are gone.
        ContextMessage.sendMsg(RelationManager.ACTION_RELATION_LIST, new ArrayList<>(List.of(bean(false, 9))));
        assertEquals(1, RelationManager.getInstance().getAllStudentClassItems().size());
        assertEquals(9L, RelationManager.getInstance().getAllStudentClassItems().get(0).getStuUserId());
    }
}
