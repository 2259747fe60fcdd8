/*
 * Wires the student-side modules of a synchronized player session, and opens that session from
 * calendar schemes. initSyn sets up the barrage, quick write, quick choice, quick answer, student
 * list, PDF material and explain managers for scene status 11 or 14, and adds Wenda handling for
 * 11 only. exitSyn detaches the Wenda bridge, clears explain data and removes the barrage. init
 * and clear register and remove a scheme listener that turns matching calendar tasks into a
 * start-sync message. All of this state lives in one lazily built instance.
 */
package com.xh.stumoduleconfig.player;

import android.graphics.Bitmap;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.common.util.ContextMessage;
import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.leaveingmsg.stu.manager.StuSendLeavingMsgManager;
import com.xh.pdfmaterial.stu.manager.StuPdfMaterialManager;
import com.xh.quickanswerstu.QuickAnswerManager;
import com.xh.quickchoice.stu.manager.StuQuickChoiceManager;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.record_sound.manager.StuSoundPlayerHelper;
import com.xh.studentlist.manager.StudentListStuManager;
import com.xh.stumoduleconfig.calendarservice.CalendarServiceModuleManager;
import com.xh.stumoduleconfig.calendarservice.IOpenSchemeHelper;
import com.xh.stumoduleconfig.wenda.StuWendaModuleManager;
import com.xh.stusynplayer.stu.helper.StuPlayerHelper;
import com.xh.stusynplayer.stu.manager.SynstuplayerWendaManager;
import com.xh.wenda.stu.manager.WendaStuManager;

public class StuPlayerModuleManager {

    public static StuPlayerModuleManager getInstance() {
        return SyncSceneStatusHelperHolder.INSTANCE;
    }

    // 同屏对外接口，拆分成原有的进入和退出同屏
    public void initSyn(int desktopId, int taskId, int sceneStatus, String rtMessageId){
        // Only statuses 11 and 14 run the setup below. Any other value, such as 12, falls to
        // default and touches no module.
        switch (sceneStatus) {
            case 14:
            case 11:
                // 播流页面
                BarrageManager.getInstance().init();
                QuickWriteStuManger.getInstance().init(desktopId,taskId);
                StuQuickChoiceManager.getInstance().init(desktopId,taskId);
                QuickAnswerManager.getInstance().init(desktopId,taskId);
                StudentListStuManager.getInstance().initListener();
                StuPdfMaterialManager.getInstance().init();
                ExplainStuManager.getInstance().init(desktopId,taskId);

                // 非直播课下
                if (sceneStatus != 14) {
                    managerSynStuplayer();
                    // 初始化问答
                    StuWendaModuleManager.getInstance().init(desktopId,taskId);
                }

                // Installed for both statuses. It forwards the sound player's handwriting flag to
                // WendaStuManager: true shows the handwriting view and false hides it.
                StuSoundPlayerHelper.getInstance().setWendaListener(new StuSoundPlayerHelper.WendaListener() {
                    @Override
                    public void isShowWendaHandwritingview(boolean showHandwritingview) {//是否展示手写
                        if (showHandwritingview) {
                            WendaStuManager.getInstance().stuShowHandWriting();
                        } else {
                            WendaStuManager.getInstance().stuHideHandWriting();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first loaded, on the first getInstance
     * call, and JVM class initialization makes that creation thread-safe.
     */
    private static class SyncSceneStatusHelperHolder {
        private static StuPlayerModuleManager INSTANCE = new StuPlayerModuleManager();
    }

    /**
     * Callback object that hides the leaving-message layout through StuSendLeavingMsgManager when
     * its hook fires.
     */
    StuPlayerHelper.OnBridgeToolListener mOnLaunchToolListener = new StuPlayerHelper.OnBridgeToolListener(){

        @Override
        public void hideLeavingmsgLayout() {
            StuSendLeavingMsgManager.getInstance().hideLayout();
        }
    };

    /**
     * Undoes part of initSyn. Passing null detaches the forwarding interface set in
     * managerSynStuplayer; then explain data is cleared and the barrage removed.
     */
    public void exitSyn(){
        {
          { // 同屏
                SynstuplayerWendaManager.getInstance().setiSynstuplayerWendaManagerInterface(null);
            }
          { // 补充
                ExplainStuManager.getInstance().clear();
            }
          { // 弹幕
                BarrageManager.getInstance().remove();
            }
        }
    }


    /**
     * 生命周期
     */

    public void init(){
        // Registers the singleton's single listener object. Pair this with clear so that the same
        // object is removed.
        CalendarServiceModuleManager.getInstance().addOpenSchemeListener(iOpenSchemeListener);
    }

    public void clear(){
        CalendarServiceModuleManager.getInstance().removeOpenSchemeListener(iOpenSchemeListener);
    }

    IOpenSchemeHelper.IOpenSchemeListener iOpenSchemeListener = new IOpenSchemeHelper.IOpenSchemeListener() {
        @Override
        public void openScheme(TaskDetail taskDetail) {
            // Only task types 10 and 24 open a sync screen, and both build the same payload; every
            // other type is ignored.
            if (taskDetail.getTaskType() == 10L
                    || taskDetail.getTaskType() == 24L) {
                // Builds the start-sync payload. The constructor gets 11 and an empty string; the
                // task's desktop id, task id, teacher area width and height, and source id are
                // copied; scale is fixed at 1.0.
                SynchronousBean synchronousBean = new SynchronousBean(11, "");
                synchronousBean.setDesktopId(taskDetail.getDesktopId());
                synchronousBean.setTaskId(taskDetail.getTaskId());
                synchronousBean.setTeaAreaWidth(taskDetail.getTeaWidth());
                synchronousBean.setTeaAreaHeight(taskDetail.getTeaHeight());
                synchronousBean.setTeaScaleSize(1.0F);
                synchronousBean.setSourceId(taskDetail.getSourceId());
                ContextMessage.sendMsg("action_code_teacher_start_syn_activity", synchronousBean);
            }
        }

        @Override
        public void openSedScheme(TaskDetail taskDetail, String openSchemeType) {

        }

    };

    /**
     * Installs a forwarding interface so that screenshots, handwriting show/hide and
     * screenshot-count requests from the sync player reach WendaStuManager. exitSyn removes it by
     * setting null.
     */
    private void managerSynStuplayer() {
        SynstuplayerWendaManager.getInstance().setiSynstuplayerWendaManagerInterface(new SynstuplayerWendaManager.ISynstuplayerWendaManagerInterface() {
            @Override
            public void screenShot(Bitmap bitmap) {
                WendaStuManager.getInstance().screenShot(bitmap);
            }

            @Override
            public void stuShowHandWriting() {
                WendaStuManager.getInstance().stuShowHandWriting();
            }

            @Override
            public void stuHideHandWriting() {
                WendaStuManager.getInstance().stuHideHandWriting();
            }

            @Override
            public void stuGetScreenshootNum() {
                WendaStuManager.getInstance().stuGetScreenshootNum();
            }

        });
    }

}
