package com.xh.responsebean;

import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.Student;

import java.util.ArrayList;

/**
 * The teacher's classroom detail: its classes and single students (relations), the all-students desktop,
 * classroomMode (1 = split into class desktops) and students from outside the classroom.
 */
public class ClassDetailResponseBean {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<ClassDetailRelationResponseBean> relations;
        private String allDesktopId;
        private int classroomMode;
        private ArrayList<Student> extraStudents;

        public ArrayList<ClassDetailRelationResponseBean> getRelations() {
            return relations;
        }

        public String getAllDesktopId() {
            return allDesktopId;
        }

        public int getClassroomMode() {
            return classroomMode;
        }

        public ArrayList<Student> getExtraStudents() {
            return extraStudents;
        }
    }
}
