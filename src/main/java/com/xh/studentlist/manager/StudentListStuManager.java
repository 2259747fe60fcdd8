package com.xh.studentlist.manager;

import com.xh.common.util.ContextMessage;

/**
 * The class's student list as the teacher shows it to the students: the last list received
 * ("action_student_list" with the list as a String) while it listens.
 */
public class StudentListStuManager {
    public static final String ACTION_STUDENT_LIST = "action_student_list";
    private static final StudentListStuManager INSTANCE = new StudentListStuManager();
    private String studentList;
    private final ContextMessage.IMessageListener listener = (action, data) -> {
        if (ACTION_STUDENT_LIST.equals(action)) studentList = data == null ? null : data.toString();
    };

    public static StudentListStuManager getInstance() {
        return INSTANCE;
    }

    public void initListener() {
        ContextMessage.addMessageListener(listener);
    }

    public void removeListener() {
        ContextMessage.removeMessageListener(listener);
    }

    public String getStudentList() {
        return studentList;
    }
}
