/*
 * Renders the given view to a bitmap and encodes it as a Base64 PNG. It then POSTs the image with
 * the bean's file name to the task's screenshot path for the current user; the result is only
 * logged, with no retry.
 */
package com.xh.business_module.upload.manager;

import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.SaveThumbAndUploadManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Captures a view (not the whole screen) and uploads it as the task's screenshot.
 */
public class ScreenshotManager {
    private static final String SCREENSHOTS = "/api/v3/sync/teachers/%d/tasks/%s/screenshots";

    static class ScreenshotReqBean {
        String fileName;
        String png;

        ScreenshotReqBean(String fileName, String png) {
            this.fileName = fileName;
            this.png = png;
        }
    }

    public static void startScreenShot(View view, ScreenshotBean bean) {
        // A null view or bean sends nothing.
        if (view == null || bean == null) return;
        Bitmap bitmap = SaveThumbAndUploadManager.draw(view);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // For example, user id 42 and task id t1 give
        // /api/v3/sync/teachers/42/tasks/t1/screenshots; Locale.ROOT keeps the number in ASCII
        // digits.
        String path = String.format(Locale.ROOT, SCREENSHOTS, ClassRoomConfig.getInstance().getUserId(), bean.getTaskId());
        // NO_WRAP gives the Base64 text as one line, with no line breaks inside the request field.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, path,
                new ScreenshotReqBean(bean.getFileName(), Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)),
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean resData) {
                        HLog.d("ScreenshotManager", "uploaded " + bean.getFileName());
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        HLog.d("ScreenshotManager", "upload failed " + errCode);
                    }
                });
    }
}
