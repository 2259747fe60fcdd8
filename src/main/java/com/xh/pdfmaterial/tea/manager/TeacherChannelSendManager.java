/*
 * Builds PDF-reading socket messages on the teacher side and sends them through
 * StartServiceHelper. The start message wraps a PdfMessageBean and goes either to every student
 * or, flagged single, to one student id. The close message carries only its type and goes to every
 * student.
 */
package com.xh.pdfmaterial.tea.manager;

import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.pdfmaterial.common.bean.ImageMessageBean;
import com.xh.pdfmaterial.common.bean.PdfMessageBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;

public class TeacherChannelSendManager {
    private static final String TAG = TeacherChannelSendManager.class.getSimpleName();
    private TeacherChannelSendManager() {
    }
    private static TeacherChannelSendManager instance;

    /**
     * Created on the first call, with no locking.
     */
    public static TeacherChannelSendManager getInstance() {
        if(instance == null) {
            instance = new TeacherChannelSendManager();
        }

        return instance;
    }

    /**
     * Only this broadcast start message carries pdfTaskId; the single-student variant below sets
     * the single flag instead.
     */
    public void sendPdfMaterialReadStartMsg(String readfeedbackId, String sourceId,
                String pdfTaskId, int materialType,
                List<ImageMessageBean> imageMessageBeanList)   {
        HLog.d(TAG, "sendAudioAnswerStartMsg: 开启pdf_material，发送给学生 readfeedbackId="+ readfeedbackId
                + " pdfTaskId： " + pdfTaskId + " sourceId： " + sourceId);

        // A fresh bean per call, filled with the caller's values; imageMessageBeanList is passed
        // through as given.
        PdfMessageBean mPdfMessageBean  = new PdfMessageBean();

        mPdfMessageBean.setReadFeedbackId(readfeedbackId);
        mPdfMessageBean.setSourceId(sourceId);
        mPdfMessageBean.setPdfTaskId(pdfTaskId);
        mPdfMessageBean.setMaterialType(materialType);
        mPdfMessageBean.setImageMessageBeanList(imageMessageBeanList);

        SocketMessage mSocketMessage = new SocketMessage();
        mSocketMessage.setDataBean(mPdfMessageBean);
        // teacher starts pdf reading
        mSocketMessage.setMessageType(620);
        // All three messages set this flag the same way before sending.
        mSocketMessage.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(mSocketMessage);
    }

    public void sendPdfMaterialReadStartMsgToStu(String readfeedbackId, String sourceId,
                                                 int stuId,int materialType,
                                                 List<ImageMessageBean> imageMessageBeanList)   {
        HLog.d(TAG, "sendAudioAnswerStartMsg: 开启pdf_material，发送给学生 " +
                "readfeedbackId="+ readfeedbackId + " sourceId： " + sourceId + " stuId: " + stuId);

        // Same fields as the broadcast start except pdfTaskId, which is left unset, plus the
        // single flag.
        PdfMessageBean mPdfMessageBean  = new PdfMessageBean();
        mPdfMessageBean.setReadFeedbackId(readfeedbackId);
        mPdfMessageBean.setSourceId(sourceId);
        mPdfMessageBean.setSingle(true);
        mPdfMessageBean.setMaterialType(materialType);
        mPdfMessageBean.setImageMessageBeanList(imageMessageBeanList);

        SocketMessage mSocketMessage = new SocketMessage();
        mSocketMessage.setDataBean(mPdfMessageBean);
        // teacher starts pdf reading
        mSocketMessage.setMessageType(620);
        mSocketMessage.setMessageCreateBYSimple(true);
        // Sends only to the student whose id is given, unlike the broadcast in
        // sendPdfMaterialReadStartMsg.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(mSocketMessage, stuId);
    }


    /**
     * No data bean is set, so students get the close type alone.
     */
    public void sendPdfMaterialReadCloseMsg()   {
        HLog.d(TAG, "sendAudioAnswerStartMsg: 关闭pdf_material，发送给学生");


        SocketMessage mSocketMessage = new SocketMessage();
        // teacher closes pdf reading
        mSocketMessage.setMessageType(621);
        mSocketMessage.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(mSocketMessage);
    }



}
