package com.xh.app;

import android.content.Context;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.constants.CommonConstant;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/** The student's basic info, taken from the platform's logged-in user. */
public class UserStuBasicInfoBean {

    /**
     * Loads the platform user into StudentClassRoomConfig. False when nobody is logged in, or
     * the user is not a student.
     */
    public static boolean initUserInfo(Context context) {
        CPVDUser user = CPVDUserData.getUser(context);
        if (user == null || user.getUserId() <= 0 || user.getUserType() != CommonConstant.USER_TYPE_STUDENT) {
            return false;
        }
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        config.setStudentId((int) user.getUserId());
        config.setStuSchoolId(user.getSchoolId());
        config.setNickName(user.getUserName());
        config.setStuClassName(user.getClassName());
        return true;
    }
}
