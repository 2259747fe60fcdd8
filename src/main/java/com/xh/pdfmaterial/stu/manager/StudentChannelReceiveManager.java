/*
 * Student-side handler for PDF material commands in the synced classroom. init registers three
 * listeners (sync status, local broadcasts and teacher socket messages), and clearAll removes them
 * and drops the UI callback. Socket message 620 stores the material: a type 1 material starts a
 * download and is opened only when a matching download-complete or decode-complete broadcast
 * resolves its local path, while a type 2 material is opened at once. Message 621, or a teacher or
 * connection loss broadcast, resets the stored material and asks the UI to close it. All UI calls
 * are posted to the main thread through mIPdfMaterialMessageListener.
 */
package com.xh.pdfmaterial.stu.manager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.business_module.synchronous.synplayer.helper.StuSyncPlayerStatusHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.helper.PrepareTaskDownloadHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewHandler;
import com.xh.common.util.ViewUtils;
import com.xh.communits.FilePathCheckToos;
import com.xh.pdfmaterial.common.bean.PdfMessageBean;

/**
 * pdf 学生接收管理类
 */
public class StudentChannelReceiveManager {

    private static final String TAG = StudentChannelReceiveManager.class.getSimpleName();

    private static StudentChannelReceiveManager instance = null;
    private StudentChannelReceiveManager(){}
    /**
     * Created on first call and reused after that.
     */
    public static StudentChannelReceiveManager getInstance() {
        if (null == instance) {
            instance = new StudentChannelReceiveManager();
        }
        return instance;
    }

    /**
     * Material from the most recent 620 message; broadcasts are matched against its sourceId, and
     * it is null after reset.
     */
    private PdfMessageBean pdfMessageBean = null;
    /**
     * Mirrors the sync-play status reported through mOnPlaySyncStatusListener.
     */
    private boolean isStartSyn = false;

    //同步模式监听状态
    private StuSyncPlayerStatusHelper.OnPlaySyncStatusListener mOnPlaySyncStatusListener = isStartSyn -> StudentChannelReceiveManager.this.isStartSyn = isStartSyn;

    /**
     * Registers the listeners that clearAll removes, so the two should be called as a pair.
     */
    public void init(){
        StuSyncPlayerStatusHelper.getInstance().addSyncStatusPlayListener(mOnPlaySyncStatusListener);
        ContextMessage.addMessageListener(mMessageListener);
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * 复位
     */
    public void reset(){
        // Clears only the stored material; the listeners stay registered.
        pdfMessageBean = null;
    }

    /**
     * 清空
     */
    public void clearAll(){
        // Leaves pdfMessageBean as it is, so call reset as well for a full clear.
        ContextMessage.removeMessageListener(mMessageListener);
        mIPdfMaterialMessageListener = null;
        StuSyncPlayerStatusHelper.getInstance().removeSyncPlayStatusListener(mOnPlaySyncStatusListener);
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * True for formal one-to-one or auto classes, where disconnect broadcasts do not close the
     * material.
     */
    private boolean ignore() {
        StudentClassRoomConfig instance = StudentClassRoomConfig.getInstance();
        return instance.isFormalToOne() || instance.isAutoClass();
    }

    /*****************************************   Simple端的pdf流程   ********************************************************/
    //同步状态传输的处理
    private MessageHelperFromSimpleTeacher.OnMessageHandlerListener mMessageHandlerListener = socketMessage -> {
        // 判断同步
        boolean syncStatus = StudentClassRoomConfig.getInstance().isStuSyncStatus();
        // simple 状态
        boolean baiFenYunApp = RoleJudgmentHelper.getInstance().isBaiFenYunApp();

        // Messages are handled only in the BaiFenYun app with student sync on; 620 and 621 return
        // true, and every other case returns false.
        if (baiFenYunApp && syncStatus) {
            switch (socketMessage.getType()) {
                case 620:
                    try {
                        HLog.d(TAG, "开启pdf 材料: " + socketMessage.getData());
                        // The field is replaced even if parsing fails, so a bad 620 message leaves
                        // the broadcasts with nothing to match.
                        pdfMessageBean = GsonUtil.fromJson(PdfMessageBean.class,socketMessage.getData());

                        // Type 1 needs a local copy, so opening waits for the broadcasts; type 2
                        // opens immediately with no local path set; other types are stored but
                        // nothing opens.
                        if(null != pdfMessageBean && pdfMessageBean.getMaterialType() == 1){
                            PrepareTaskDownloadHelper.getInstance().checkDownLoad("", pdfMessageBean.getSourceId());
                        }else if(null != pdfMessageBean && pdfMessageBean.getMaterialType() == 2){
                            // The UI callback is read when the runnable runs, so if clearAll has
                            // run by then, nothing is opened.
                            ViewHandler.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if(null != mIPdfMaterialMessageListener){
                                        mIPdfMaterialMessageListener.openPdfMaterialLayout(pdfMessageBean);
                                    }
                                }
                            });

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                case 621:
                    try {
                        HLog.d(TAG, "关闭pdf 材料: " + pdfMessageBean);
                        // Cancels any pending download of the current source before the stored
                        // material is dropped.
                        if(pdfMessageBean != null) {//停止下载资源
                            ContextMessage.sendMsg("cancel_download", pdfMessageBean.getSourceId());
                        }
                        // Resetting before the close means later download or decode broadcasts for
                        // this source no longer match.
                        reset();

                          ViewUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                  if (null != mIPdfMaterialMessageListener) {
                                      mIPdfMaterialMessageListener.closePdfMaterial();
                                  }
                              }
                          });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
            }
        }
        return false;
    };

    private ContextMessage.IMessageListener mMessageListener = (action, data) -> {
        // For this action, data is compared with the stored sourceId as the downloaded resource's
        // id.
        if (TextUtils.equals(action, "notifi_doanload_resource_success")) {
            try {
                if(null != pdfMessageBean && !TextUtils.isEmpty(pdfMessageBean.getSourceId()) && data.equals(pdfMessageBean.getSourceId())){
                    HLog.d("xhhyj", "pdf 收到下载完成广播 sourceId: " + pdfMessageBean.getSourceId());
                    ResourceInfo resourceById = ResourceInfoDaoHelper.getInstance().getResourceById(pdfMessageBean.getSourceId());
                    // Only resource types 8 and 6 are opened; any other type, or no database row,
                    // leaves the material closed.
                    if (resourceById != null && (resourceById.getType() == 8 || resourceById.getType() == 6)) {
                        String downloadFilePath = resourceById.getDownloadFilePath();

                        String finalPath = downloadFilePath;
                        if (FilePathCheckToos.getInstance().needDecode(downloadFilePath)) {//加密的资源
                            // For an encoded file the extension is cut off and the resource's
                            // local path is appended, for example "/d/abc.zip" with "/doc.pdf"
                            // becomes "/d/abc/doc.pdf".
                            finalPath = downloadFilePath.substring(0, downloadFilePath.lastIndexOf(".")) + resourceById.getLocalPath();
                        }
                        pdfMessageBean.setLocalPath(finalPath);
                        ViewUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if(null != mIPdfMaterialMessageListener){
                                    mIPdfMaterialMessageListener.openPdfMaterialLayout(pdfMessageBean);
                                }
                            }
                        });
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (TextUtils.equals(action, "decode_complete_action")) {
            try {
                // Here data is cast to PptProgressBean, and its resource id is what must match the
                // stored sourceId.
                if(null != pdfMessageBean && !TextUtils.isEmpty(pdfMessageBean.getSourceId()) && ((PptProgressBean)data).getResourceId().equals(pdfMessageBean.getSourceId())){
                    HLog.d("xhhyj", "pdf 收到解压完成广播 sourceId: " + pdfMessageBean.getSourceId());
                    ResourceInfo resourceById = ResourceInfoDaoHelper.getInstance().getResourceById(pdfMessageBean.getSourceId());
                    // Same path resolution and open as the download branch, so if both broadcasts
                    // match the same source, the layout is opened twice.
                    if (resourceById != null && (resourceById.getType() == 8 || resourceById.getType() == 6)) {
                        String downloadFilePath = resourceById.getDownloadFilePath();

                        String finalPath = downloadFilePath;
                        if (FilePathCheckToos.getInstance().needDecode(downloadFilePath)) {//加密的资源
                            finalPath = downloadFilePath.substring(0, downloadFilePath.lastIndexOf(".")) + resourceById.getLocalPath();
                        }
                        pdfMessageBean.setLocalPath(finalPath);
                        ViewUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if(null != mIPdfMaterialMessageListener){
                                    mIPdfMaterialMessageListener.openPdfMaterialLayout(pdfMessageBean);
                                }
                            }
                        });
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("teacher_outline_action".equals(action)
                || "update_student_noconnection_status".equals(action)) {
            // Teacher-offline and no-connection broadcasts both close the material unless ignore()
            // is true.
            HLog.d(TAG, "收到掉线 action: " + action);
            if (ignore()) return;
            try {
                reset();
                ViewUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if(null != mIPdfMaterialMessageListener){
                            mIPdfMaterialMessageListener.closePdfMaterial();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * UI callback for open and close; while it is null, those events are dropped.
     */
    private IPdfMaterialMessageListener mIPdfMaterialMessageListener;

    public void setIPdfMaterialMessageListener(IPdfMaterialMessageListener iPdfMaterialMessageListener) {
        mIPdfMaterialMessageListener = iPdfMaterialMessageListener;
    }

    /**
     * A class with empty protected methods rather than an interface, so a subclass overrides only
     * the events it needs.
     */
    public static class IPdfMaterialMessageListener {
        protected void openPdfMaterialLayout(PdfMessageBean pdfMessageBean) {

        }

        protected void closePdfMaterial() {

        }
    }
}
