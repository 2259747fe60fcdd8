/*
 * Turns short activity keys into fully qualified class names and starts those activities from
 * whichever activity is currently in front. Callers can therefore launch screens in other modules
 * by string, without a compile-time dependency on them. A caller passes one of the key constants
 * and a prepared Intent to jump, which resolves the name through getClassName and sets it as the
 * Intent's component. Launching depends on AppManager having a current activity.
 */
package com.xh.common.constants;

import android.content.Intent;
import android.text.TextUtils;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;

/**
 * 界面跳转相关的帮助类
 * <p>
 * 一般是通过插件的方式，使本项目不主动依赖插件项目，通过字符串类型的类名跳转
 * </p>
 */

public class ActivityLaunchHelper {

    public final static String TEACHER_IMAGE_ACTIVITY = "TeacherImageActivity";

    public final static String STUDENT_CORRECT_ACTIVITY = "StudentCorrectActivity";

    // 老师端单屏异步界面
    public final static String TEA_SYNCHRONOUS_ACTIVITY = "SynTeaActivity";

    // 学生端双屏同步界面
    public final static String STU_SYNCHRONOUS_ACTIVITY = "SynStuActivity";

    public final static String TEA_PPT_VIEW = "TeaPptDisplayActivity";

    public final static String STU_PPT_VIEW = "StuPptDisplayActivity";

    public final static String STU_PPT_SYNC_VIEW = "SyncPptDisplayActivity";

    public final static String TEA_PDF_VIEW = "TeaPdfActivity";

    public final static String STU_PDF_VIEW = "StuPdfActivity";

    public final static String STU_PDF_SYNC_VIEW = "SynStuPdfActivity";

    // 学生端同步播放
    public final static String STU_SYN_RECORD_ACTIVITY = "SynStuPlayerActivity";

    // 学生端 云豆
    public final static String STU_CLOUD_BEAN_VIEW = "StuCloudBeanActivity";

    // 老师端 云豆
    public final static String TEA_CLOUD_BEAN_VIEW = "TeaCloudBeanActivity";

    // 学生端 录音
    public final static String STU_RECORD_VOICE_SYNC_VIEW = "StuRecordSoundActivity";
    // 学生端 未完成的签到
    public final static String STU_UN_FINISH_SIGN_ACTIVITY = "/sign/StuUnFinishSignActivity";

    // 学生端 黑板同步
    public final static String STU_BLACKBOARD_ACTIVITY = "StuBlackboardSyncActivity";


    /**
     * Compares the argument with each key constant in turn and returns the matching class name.
     * TextUtils.equals is null-safe, so a null or unknown key falls through every branch and
     * yields an empty string. Keys are matched by their text, so the slash prefix in
     * STU_UN_FINISH_SIGN_ACTIVITY must be passed exactly as written.
     */
    public static String getClassName(String className) {
        if (TextUtils.equals(TEACHER_IMAGE_ACTIVITY, className)) {
            return "com.xh.simple.tea.ui.impl.TeacherImageActivity";
        }
        if (TextUtils.equals(STUDENT_CORRECT_ACTIVITY, className)) {
            return "com.xh.simple.stu.ui.impl.StudentCorrectActivity";
        }
        if (TextUtils.equals(TEA_SYNCHRONOUS_ACTIVITY, className)) {
            return "com.xh.synchronous.ui.impl.SynTeaActivity";
        }
        if (TextUtils.equals(STU_SYNCHRONOUS_ACTIVITY, className)) {
            return "com.xh.synchronous.ui.impl.SynStuActivity";
        }
        if (TextUtils.equals(TEA_PPT_VIEW, className)) {
            return "com.xh.ppt.ui.impl.tea.TeaPptDisplayActivity";
        }
        if (TextUtils.equals(STU_PPT_VIEW, className)) {
            return "com.xh.ppt.ui.impl.stu.StuPptDisplayActivity";
        }
        if (TextUtils.equals(STU_PPT_SYNC_VIEW, className)) {
            return "com.xh.ppt.ui.impl.sync.SyncPptDisplayActivity";
        }
        if (TextUtils.equals(TEA_PDF_VIEW, className)) {
            return "com.xh.pdf.ui.impl.tea.TeaPdfActivity";
        }
        if (TextUtils.equals(STU_PDF_VIEW, className)) {
            return "com.xh.pdf.ui.impl.stu.StuPdfActivity";
        }
        if (TextUtils.equals(STU_PDF_SYNC_VIEW, className)) {
            return "com.xh.pdf.ui.impl.stu.SynStuPdfActivity";
        }
        if (TextUtils.equals(STU_SYN_RECORD_ACTIVITY, className)) {
            return "com.xh.stusynplayer.stu.ui.SynStuPlayerActivity";
        }
        if (TextUtils.equals(STU_UN_FINISH_SIGN_ACTIVITY, className)) {
            // Because isBaiFenYunApp returns a constant true, this key resolves to
            // StuSignActivity.
            if(RoleJudgmentHelper.getInstance().isBaiFenYunApp()){
                return "com.xh.sign.stu.ui.impl.StuSignActivity";
            }else{
                return "com.xh.sign.stu.ui.impl.StuUnFinishSignActivity";
            }
        }
        if (TextUtils.equals(TEA_CLOUD_BEAN_VIEW, className)) {
            // 云豆 老师端
            return "com.xh.pdf.ui.impl.tea.TeaCloudBeanActivity";
        }
        if (TextUtils.equals(STU_CLOUD_BEAN_VIEW, className)) {
            // 云豆 学生端
            return "com.xh.pdf.ui.impl.stu.StuCloudBeanActivity";
        }
        if (TextUtils.equals(STU_RECORD_VOICE_SYNC_VIEW, className)) {
            return "com.xh.record_sound.ui.impl.stu.StuRecordSoundActivity";
        }
        if (TextUtils.equals(STU_BLACKBOARD_ACTIVITY, className)) {
            return "com.xh.blackboard.stu.ui.StuBlackboardSyncActivity";
        }

        // An unmapped key raises no error here; jump passes the empty name straight on to
        // setClassName.
        return "";
    }


    /**
     * The Intent is modified in place: its component is overwritten with the resolved class,
     * replacing any component set before.
     */
    public static void jump(String className, Intent intent) {

        BaseActivity activity = AppManager.getAppManager().currentActivity();

        // With no current activity there is nothing to start from, so the launch is silently
        // dropped and the caller gets no signal.
        if (activity == null) {
            return;
        }

        // The component's package comes from the current activity's context, so the target class
        // must belong to the same application.
        intent.setClassName(activity, getClassName(className));
        activity.startActivity(intent);

    }

}
