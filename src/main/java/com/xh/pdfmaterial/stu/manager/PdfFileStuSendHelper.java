package com.xh.pdfmaterial.stu.manager;

import com.xh.business_module.socketmsg.HandleSocketMsgHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.pdfmaterial.common.bean.ImageMessageBean;
import com.xh.pdfmaterial.common.bean.PdfMessageBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-class path (no teacher online): the class schedule opens or closes a reading material on
 * this student by handing this device a teacher message 620 / 621, which goes through the same
 * socket dispatch as the ones the teacher sends.
 */
public class PdfFileStuSendHelper {
    private static final String TAG = "PdfFileStuSendHelper";

    public static void sendStartToStuSelf(String readFeedbackId, String sourceId, int type, List<String> imgURLs) {
        sendStart(readFeedbackId, sourceId, type, imgURLs, false);
    }

    /** Same as the start, but marked as sent to this student alone (a recovery after reconnect). */
    public static void sendRecoverToStuSelf(String readFeedbackId, String sourceId, int type, List<String> imgURLs) {
        sendStart(readFeedbackId, sourceId, type, imgURLs, true);
    }

    public static void sendCloseToStuSelf() {
        SocketMessage message = new SocketMessage();
        message.setMessageType(621);
        message.setMessageCreateBYSimple(true);
        deliver(message);
    }

    private static void sendStart(String readFeedbackId, String sourceId, int type, List<String> imgURLs, boolean single) {
        PdfMessageBean bean = new PdfMessageBean();
        bean.setReadFeedbackId(readFeedbackId);
        bean.setSourceId(sourceId);
        bean.setMaterialType(type);
        bean.setSingle(single);
        List<ImageMessageBean> images = new ArrayList<>();
        if (imgURLs != null) {
            for (int i = 0; i < imgURLs.size(); i++) {
                images.add(new ImageMessageBean(imgURLs.get(i), i));
            }
        }
        bean.setImageMessageBeanList(images);
        SocketMessage message = new SocketMessage();
        message.setDataBean(bean);
        message.setMessageType(620);
        message.setMessageCreateBYSimple(true);
        deliver(message);
    }

    private static void deliver(SocketMessage message) {
        String json = GsonUtil.toJsonStr(message);
        HLog.d(TAG, "to self: " + json);
        HandleSocketMsgHelper.onHandleMsg(json, true);
    }
}
