/*
 * Has two separate jobs. initSyn starts a group of student interaction modules for a user and
 * period, and exitSyn stops them. init and clear attach and detach an open-scheme listener on
 * CalendarServiceModuleManager. When a task of type 18 is opened, the listener builds a PDF sync
 * bean from it and sends it through ContextMessage. Tasks of any other type are ignored. exitSyn
 * clears only ExplainStuManager before removing listeners; the other modules started by initSyn
 * are not told to stop here.
 */
package com.xh.stumoduleconfig.pdf;

import com.xh.business_module.db.TaskDetail;
import com.xh.commbean.PdfSyncBean;
import com.xh.common.util.ContextMessage;
import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.quickanswerstu.QuickAnswerManager;
import com.xh.quickchoice.stu.manager.StuQuickChoiceManager;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.stumoduleconfig.calendarservice.CalendarServiceModuleManager;
import com.xh.stumoduleconfig.calendarservice.IOpenSchemeHelper;
import com.xh.stumoduleconfig.wenda.StuWendaModuleManager;

public class StuPdfModuleManager {

    private static StuPdfModuleManager instance;

    private StuPdfModuleManager(){
    }

    /**
     * Created lazily under the class lock; the field is not volatile, unlike the other managers
     * here.
     */
    public static StuPdfModuleManager getInstance(){
        if (instance == null) {
            synchronized (StuPdfModuleManager.class) {
                if (instance == null) {
                    instance = new StuPdfModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化同步，仅模块码13时生效
     */
    public void initSyn(int userId,int periodId,int moduleCode,String filePath){
        // Any other module code leaves every module untouched.
        switch (moduleCode) {
            case 13:
                StuWendaModuleManager.getInstance().init(userId, periodId);
                QuickWriteStuManger.getInstance().init(userId,periodId);
                StuQuickChoiceManager.getInstance().init(userId,periodId);
                QuickAnswerManager.getInstance().init(userId,periodId);
                ExplainStuManager.getInstance().init(userId,periodId);
                // Listeners are added only after all five modules have been initialised with the
                // same user and period.
                this.addListeners();
                break;
            default:
                break;
        }
    }

    /**
     * 关闭同步
     */
    public void exitSyn(){
        // Does not check which module code initSyn received, so it also runs when initSyn did
        // nothing.
        ExplainStuManager.getInstance().clear();
        this.removeListeners();
    }

    public void init(){
        CalendarServiceModuleManager.getInstance().addOpenSchemeListener(iOpenSchemeListener);
    }

    public void clear() {
        CalendarServiceModuleManager.getInstance().removeOpenSchemeListener(iOpenSchemeListener);
    }


    private void addListeners(){

    }

    private void setCallbacks(){

    }

    private void removeListeners(){

    }


    IOpenSchemeHelper.IOpenSchemeListener iOpenSchemeListener = new IOpenSchemeHelper.IOpenSchemeListener() {
        @Override
        public void openScheme(TaskDetail taskDetail) {
            // Only tasks of type 18 produce a sync message.
            if(taskDetail.getTaskType() == 18L){
                // Command, page number, task status and type are fixed at 0, 0, 0 and 1, scale at
                // 1.0, the original total number at 20, and the draft, note, full-screen and
                // recovery flags at false, whatever the task holds.
                PdfSyncBean pdfSyncBean = new PdfSyncBean();

                pdfSyncBean.setCommand(0);
                pdfSyncBean.setDesktopId(taskDetail.getDesktopId());
                pdfSyncBean.setDraftS(false);
                pdfSyncBean.setAppendNote(false);
                pdfSyncBean.setFullScreen(false);
                pdfSyncBean.setOriginTotalNumber(20);
                pdfSyncBean.setPageNum(0);
                pdfSyncBean.setRecoveryMode(false);

                // Only these fields come from the opened task: subtask map, task id, source id and
                // the teacher area height and width, alongside the desktop id set above.
                pdfSyncBean.setSubTaskIdRelationMap(taskDetail.getSubTaskIdRelationMap());
                pdfSyncBean.setTaskId(taskDetail.getTaskId());
                pdfSyncBean.setTaskStatus(0);
                pdfSyncBean.setSourceId(taskDetail.getSourceId());
                pdfSyncBean.setTeaAreaHeight(taskDetail.getTeaHeight());
                pdfSyncBean.setTeaAreaWidth(taskDetail.getTeaWidth());
                pdfSyncBean.setTeaScale(1.0f);
                pdfSyncBean.setType(1);

                // Receivers pick the bean up by this action name.
                ContextMessage.sendMsg("action_socket_pdf_sync", pdfSyncBean);
            }
        }
    };
}
