package com.xuehai.provider.core.dto;

/**
 * Stand-in for the platform provider SDK (com.xuehai.provider, not on Maven Central): the
 * logged-in platform user. userType 1 = student, 4 = teacher.
 */
public class CPVDUser {
    private long userId;
    private int userType;
    private String userName;
    private int schoolId;
    private String className;

    public long getUserId() { return userId; }
    public int getUserType() { return userType; }
    public String getUserName() { return userName; }
    public int getSchoolId() { return schoolId; }
    public String getClassName() { return className; }
}
