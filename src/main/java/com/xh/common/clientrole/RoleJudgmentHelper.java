/*
 * Works out which client variant the running app is, from the app's package name plus two flags
 * held on the one shared instance returned by getInstance. The assistant flag, set through
 * setAssistant, overrides the package check so the app counts as a student client. The simple-app
 * flag is only stored and returned, and the product checks return fixed values.
 */
package com.xh.common.clientrole;

import com.xh.common.util.Utils;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

public class RoleJudgmentHelper {


    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so
     * flags set through it are seen by every caller.
     */
    public static synchronized RoleJudgmentHelper getInstance() {
        if (roleJudgmentHelper == null) {
            synchronized (RoleJudgmentHelper.class) {
                if (roleJudgmentHelper == null) {
                    roleJudgmentHelper = new RoleJudgmentHelper();
                }
            }
        }
        return roleJudgmentHelper;
    }

    /**
     * Defaults to false; while true, isTeacherClient returns false and isStudentClient returns
     * true whatever the package name is.
     */
    private boolean assistant;

    public boolean isAssistant() {
        return assistant;
    }

    public void setAssistant(boolean assistant) {
        this.assistant = assistant;
    }

    /**
     * 判断是否为教师端
     * 逻辑： 如果是助手进入 那么判定为学生端
     *
     * @return true: 是教师端  false: 不是教师端
     */
    public boolean isTeacherClient() {
        // 如果是助手进入 那么判定为学生端
        if(assistant) return false;
        // The package comparison is exact, and calling equals on the literal makes a null package
        // name count as no match rather than throwing.
        if ("com.fen.answertch".equals(Utils.getContext().getPackageName())) {
            return true;
        }
        return false;
    }


    /**
     * 判断是否为学生端
     * 逻辑： 如果是助手进入 那么判定为学生端
     *
     * @return true：是学生端  false：不是学生端
     */
    public boolean isStudentClient() {
        if(assistant) return true;
        if ("com.fen.answerstu".equals(Utils.getContext().getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 读取CPV中的用户类型，结果始终为false
     */
    private boolean getCpvUserRole() {
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        if (user != null) {
            user.getUserType();
        }
        return false;
    }

    // 是否是简洁版学生/教师
    private boolean simpleApp;

    /**
     * @return true: 是简洁版学生/教师  false： 非简洁版学生/教师
     */
    public boolean isSimpleApp() {
        return simpleApp;
    }

    /**
     * 设置是否是简洁版学生/教师
     *
     * @param simpleApp
     */
    public void setSimpleApp(boolean simpleApp) {
        this.simpleApp = simpleApp;
    }

    /**
     * 是否是百分云学生/教师端
     *
     * @return
     */
    public boolean isBaiFenYunApp() {
        // Because this returns a constant true, ActivityLaunchHelper.getClassName resolves the
        // unfinished-sign key to StuSignActivity.
        return true;
    }

    /**
     * 是否是云课堂教师端
     *
     * @return
     */
    public boolean isYunKeTangApp() {
        return false;
    }


    /**
     * 是否是联云课
     *
     * @return
     */
    public boolean isLianYunKeApp() {
        return false;
    }

    /**
     * 是否是直播易课堂
     *
     * @return
     */
    public boolean isCourseMakerCenter() {
        return false;
    }

    /**
     * 是否是优学优测
     *
     * @return
     */
    public boolean isCorrectCenter() {
        return false;
    }

    private static RoleJudgmentHelper roleJudgmentHelper;

}
