/*
 * A plain record of one student table row. The full constructor sets every field, and only getters
 * read them; StudentDaoHelper fills it from a cursor in column order and writes it back field by
 * field.
 */
package com.xh.business_module.db;

/**
 * A student of the teacher's classrooms (table student).
 */
public class Student {
    /**
     * Primary key of the student row; storing a student with the same id replaces the whole row.
     */
    private long userId;
    private String userName;
    private String nickName;
    private String avatar;
    private int sex;
    private int status;
    private String className;
    private String letters;
    private String extra;

    public Student() {
    }

    /**
     * Argument order follows the column order that StudentDaoHelper selects, from user_id first to
     * extra last. Swapping two String arguments would store values in the wrong columns without
     * any error.
     */
    public Student(long userId, String userName, String nickName, String avatar, int sex, int status,
                   String className, String letters, String extra) {
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
        this.avatar = avatar;
        this.sex = sex;
        this.status = status;
        this.className = className;
        this.letters = letters;
        this.extra = extra;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public String getClassName() {
        return className;
    }

    public String getLetters() {
        return letters;
    }

    public String getExtra() {
        return extra;
    }
}
