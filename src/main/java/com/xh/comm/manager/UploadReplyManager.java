/*
 * Sends one student's correction bean as a POST to the replies path built from the current teacher
 * id, classroom id and task id. A reply with code 200 marks that student's answer sheet for the
 * task as uploaded in the local store. Any other reply, or a request failure, shows a short toast
 * instead. In every case the end action is sent on ContextMessage with indexNo, so a caller
 * working through several students can move on either way.
 */
package com.xh.comm.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * Uploads a stored correction (score and strokes per page) of one student and then posts
 * "action_teacher_syn_single_upload_reply_files_end" with the index tag, success or not.
 */
public class UploadReplyManager {
    /**
     * Filled in with Locale.ROOT so the %d teacher id is written in ASCII digits whatever the
     * device locale is.
     */
    private static final String REPLIES = "/api/v3/sync/teachers/%d/classrooms/%s/tasks/%s/replies";
    private static final UploadReplyManager INSTANCE = new UploadReplyManager();

    public static UploadReplyManager getInstance() {
        return INSTANCE;
    }

    public void start(String taskId, int indexNo, SendReplyInfoBean bean) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        String path = String.format(Locale.ROOT, REPLIES, config.getUserId(), config.getClassRoomId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, path, bean,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean res) {
                        // A null response counts as a failure. The uploaded flag is set only on
                        // code 200, so a failed student stays marked as not uploaded.
                        if (res != null && res.getCode() == 200) {
                            TeacherAnswerSheetDaoHelper.getInstance().setUploaded(taskId, bean.getStuId());
                        } else {
                            ToastUtils.showShort("批改上传失败");
                        }
                        ContextMessage.sendMsg("action_teacher_syn_single_upload_reply_files_end", indexNo);
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        ToastUtils.showShort("批改上传失败 " + errCode);
                        ContextMessage.sendMsg("action_teacher_syn_single_upload_reply_files_end", indexNo);
                    }
                });
    }
}
