/*
 * Class-list reply for a classroom: the classroom name and its desktops, each with an id, a name
 * and its students (user id and name). All types only expose what was parsed. The outer type adds
 * data to the common reply fields of BaseResBean.
 */
package com.xh.teaclassroom;

import com.xh.common.base.BaseResBean;

import java.util.List;

/** The class list of a classroom: its desktops and their students. */
public class TeaClassListBean extends BaseResBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String classroomName;
        private List<Desktop> desktops;

        public String getClassroomName() {
            return classroomName;
        }

        public List<Desktop> getDesktops() {
            return desktops;
        }
    }

    public static class Desktop {
        private String desktopId;
        private String name;
        private List<Student> students;

        public String getDesktopId() {
            return desktopId;
        }

        public String getName() {
            return name;
        }

        public List<Student> getStudents() {
            return students;
        }
    }

    public static class Student {
        /**
         * A long id; users of this value that need an int must narrow it themselves.
         */
        private long userId;
        private String userName;

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }
}
