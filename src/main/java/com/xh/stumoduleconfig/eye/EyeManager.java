/*
 * Chooses eye-protection dialog behaviour by client role, checked on every call. On a teacher
 * client, init, showEyeDialog, closeEyeDialog and clearAll delegate to the teacher-side eye
 * manager and dialog manager. On a student client, init registers an open-scheme and an upload
 * listener with CalendarServiceModuleManager. Opening a type-26 task shows the student dialog and
 * sets needNext. A type-26 upload result then either advances to the next scheme or closes the
 * dialog. clearAll removes what init registered, so both must run under the same role.
 */
package com.xh.stumoduleconfig.eye;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.stumoduleconfig.calendarservice.CalendarServiceModuleManager;
import com.xh.stumoduleconfig.calendarservice.IOpenSchemeHelper;
import com.xh.stumoduleconfig.calendarservice.IUploadHelper;

import come.xh.eye.converter.BFYEyeDialogManager;
import come.xh.eye.manager.BFYStuEyeManager;
import come.xh.eye.manager.BFYTeaEyeManager;

public class EyeManager {
    private volatile static EyeManager instance;

    /**
     * True only while the last opened scheme was type 26; opening any other type resets it, so a
     * late type-26 upload result does not advance the schedule.
     */
    private boolean needNext = false;

    public static EyeManager getInstance() {
        if (instance == null) {
            synchronized (EyeManager.class) {
                if (instance == null) {
                    instance = new EyeManager();
                }
            }
        }
        return instance;
    }

    private EyeManager() {
    }

    public void init(){
        if(RoleJudgmentHelper.getInstance().isTeacherClient()) {
            BFYTeaEyeManager.getInstance().init();
        }else{
            BFYStuEyeManager.getInstance().init();
            CalendarServiceModuleManager.getInstance().addOpenSchemeListener(iOpenSchemeListener);
            CalendarServiceModuleManager.getInstance().addUpLoadListener(iUploadListener);
        }
    }

    public void showEyeDialog() {
        if(RoleJudgmentHelper.getInstance().isTeacherClient()) {
            BFYTeaEyeManager.getInstance().showEyeDialog();
        }
    }

    public void closeEyeDialog() {
        if(RoleJudgmentHelper.getInstance().isTeacherClient()) {
            BFYEyeDialogManager.closeEye();
        }
    }

    // 任务类型26：护眼
    IUploadHelper.IUploadListener iUploadListener = (fromFinished, isSuccess, type) -> {
        // type is the task type CalendarServiceModuleManager derived from the report, -1 when
        // unknown, so only type-26 results get past this check.
        if(type==26){
            if(isSuccess){
                // Advances only when the student dialog object is gone and the current scheme is
                // still the eye-protection one.
                if(BFYStuEyeManager.getEyeFragmentDialog()==null && needNext){
                    CalendarServiceModuleManager.getInstance().nextScheme();
                }
            }else{
                // A failed upload closes the dialog without advancing.
                BFYStuEyeManager.getInstance().closeStuEyeDialog();
            }
        }
    };

    IOpenSchemeHelper.IOpenSchemeListener iOpenSchemeListener = new IOpenSchemeHelper.IOpenSchemeListener() {
        @Override
        public void openScheme(TaskDetail taskDetail) {
            // The task type is a long, hence the comparison with 26L.
            if(taskDetail.getTaskType() == 26L){
                needNext = true;
                BFYStuEyeManager.getInstance().showStuEyeDialog();
            }else{
                needNext = false;
                BFYStuEyeManager.getInstance().closeStuEyeDialog();
            }
        }
    };


    public void clearAll(){
        if(RoleJudgmentHelper.getInstance().isTeacherClient()) {
            BFYTeaEyeManager.getInstance().clearAll();
        }else{
            BFYStuEyeManager.getInstance().clearAll();
            CalendarServiceModuleManager.getInstance().removeOpenSchemeListener(iOpenSchemeListener);
            CalendarServiceModuleManager.getInstance().removeUpLoadListener(iUploadListener);
        }
    }
}
