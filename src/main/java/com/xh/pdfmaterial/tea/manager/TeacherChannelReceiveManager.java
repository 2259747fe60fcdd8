/*
 * Routes incoming classroom events for PDF material reading to one listener on the teacher side.
 * init registers three handlers: one on the ContextMessage bus, one for socket messages from
 * students and one for socket messages from the server; clearAll removes them and drops the
 * listener. Student recovery actions become onStudentConnect, a server student-offline message
 * becomes onStudentOutSync, and a student cognition message is parsed and delivered on the main
 * thread. A true teacher connection status makes TeaPdfMaterialManager force-close its prepare
 * task. Events arrive only between init and clearAll, and callbacks go only to the listener last
 * passed to setPdfMessageListener.
 */
package com.xh.pdfmaterial.tea.manager;

import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.socketmsg.HandleSocketMsgHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleStudent;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewUtils;
import com.xh.pdfmaterial.common.bean.PdfCognitionBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class TeacherChannelReceiveManager {
    private static final String TAG = TeacherChannelReceiveManager.class.getSimpleName();
    /**
     * A class with empty bodies rather than an interface, so a subclass overrides only the
     * callbacks it needs.
     */
    public static class IPdfMessageListener {
        protected void onStudentConnect(int stuId) {

        }

        protected void onReceiverStuLevel(PdfCognitionBean mPdfCognitionBean) {

        }
        public void onStudentOutSync(int id) {

        }
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile TeacherChannelReceiveManager instance;

    public static TeacherChannelReceiveManager getInstance() {
        if(instance == null) {
            synchronized (TeacherChannelReceiveManager.class) {
                if(instance == null) {
                    instance = new TeacherChannelReceiveManager();
                }
            }
        }

        return instance;
    }

    /**
     * The only receiver of callbacks; it is replaced by setPdfMessageListener and set to null by
     * clearAll, so every handler checks it for null first.
     */
    private IPdfMessageListener mIPdfMessageListener;
    private TeacherChannelReceiveManager() {
    }

    public void init() {
        ContextMessage.addMessageListener(mMessageListener);
        MessageHelperFromSimpleStudent.getInstance()
                .addOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance()
                .addOnMessageHandlerListener(mServerMessageeListener) ;

    }

    public void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
        mIPdfMessageListener = null;
        MessageHelperFromSimpleStudent.getInstance()
                .removeOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance()
                .removeOnMessageHandlerListener(mServerMessageeListener) ;
    }

    public void setPdfMessageListener(IPdfMessageListener mIPdfMessageListener) {
        this.mIPdfMessageListener = mIPdfMessageListener;
    }

    /**
     * For a recovery action the student id comes from a SynStuFeedbackToTeaBean, or else from the
     * data's text: data "15" gives 15, while "abc" fails to parse, leaves -1 and reports nothing.
     */
    private ContextMessage.IMessageListener mMessageListener = (action, data) -> {
        if(KeepSyncManager.isRecoverAction( action)) {
            HLog.d(TAG, " action=" + action);
            int stuId = -1;
            if (data instanceof SynStuFeedbackToTeaBean) {
                stuId = ((SynStuFeedbackToTeaBean)data).getStuId();
            } else {
                try {
                    stuId  = Integer.parseInt(data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if(mIPdfMessageListener != null && stuId  != -1) {
                mIPdfMessageListener.onStudentConnect(stuId );
            }
        } else if (action.equals("teacher_connbax_status")) {
            // For this action the data must be a Boolean; the cast unboxes it.
            boolean connStatus = (boolean) data;
            HLog.d("DebugTag","老师连接通道成功 文件 connStatus:" + connStatus);
            if (connStatus) {
                TeaPdfMaterialManager.getInstance().forceClosePrepareTask();
            }
        }
    };

    /**
     * Returns true only for the student-offline type and false for every other type.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener mServerMessageeListener  = new MessageHandleForServerHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage message) {
            boolean isDeal = false;
            switch (message.getType()) {
                // student desktop went out of sync, the server took over
                case HandleSocketMsgHelper.SERVER_STUDENT_OFFLINE:
                    if (mIPdfMessageListener != null) {
                        // The message data must be the student id as decimal text, e.g. "15".
                        mIPdfMessageListener.onStudentOutSync(Integer.parseInt(message.getData()));
                    }

                    isDeal = true;
                    break;
            }

            if (isDeal) {
                return true;
            }

            return false;
        }
    } ;

    private MessageHelperFromSimpleStudent.OnMessageHandlerListener mMessageHandlerListener = message -> {
        boolean isDeal = false;
        int messageType = message.getType();
        switch (messageType) {
            // student sent a pdf cognition message
            case 622:

                // The message data is JSON for PdfCognitionBean; if parsing yields null the user
                // sees a toast and no callback runs, but the message still counts as handled.
                PdfCognitionBean mPdfCognitionBean = GsonUtil.fromJson(PdfCognitionBean.class,
                        message.getData());
                HLog.d(TAG, "收到学生 pdf认知消息 " + (mPdfCognitionBean == null ?" null " : mPdfCognitionBean.toString()));


                if(mPdfCognitionBean != null) {
                    if(mIPdfMessageListener != null) {
                        ViewUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {

                                // Read again on the main thread, since clearAll may have set the
                                // field to null after the runnable was posted.
                                IPdfMessageListener listener = mIPdfMessageListener;
                                if (listener != null) {
                                    listener.onReceiverStuLevel(mPdfCognitionBean);
                                }
                            }
                        });
                    }
                } else {
                    ToastUtils.showShort("数据错误");
                }
                isDeal = true;
                break;
            default:
                isDeal = false;
                break;
        }

        return isDeal;
    };
}
