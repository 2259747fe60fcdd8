/*
 * Student-side singleton that sends a PDF cognition score to the teacher. The bean is wrapped in a
 * socket message of type 622, marked as not created by Simple, and sent through the service helper
 * to the teacher id the classroom config holds at send time.
 */
package com.xh.pdfmaterial.stu.manager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.pdfmaterial.common.bean.PdfCognitionBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * pdf 学生发送管理类
 */
public class StudentChannelSendManager {

    private static final String TAG = StudentChannelSendManager.class.getSimpleName();

    private static StudentChannelSendManager instance = null;

    private StudentChannelSendManager(){}

    public static StudentChannelSendManager getInstance() {
        if (null == instance) {
            instance = new StudentChannelSendManager();
        }
        return instance;
    }

    /**
     * The bean must be non-null, since it is logged with toString before it is sent.
     */
    public void sendPdfCogintionScoreMsg(PdfCognitionBean pdfCognitionBean) {
        HLog.d(TAG, "sendRecordStateMsg 发:" + pdfCognitionBean.toString());
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(pdfCognitionBean);
        socketMessage.setMessageType(622);
        socketMessage.setMessageCreateBYSimple(false);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
    }
}
