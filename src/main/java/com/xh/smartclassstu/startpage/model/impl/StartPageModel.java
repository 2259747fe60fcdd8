/*
 * Fetches the student's start-up settings and switches between super and normal role over HTTP,
 * reporting every result to the presenter given to the constructor. startUp sends a GET built from
 * the stored student id, device UUID and app version code, parses the reply into a StartBean and
 * stores super-role settings in SuperRoleConfig. It then either reports success with the
 * present-by-date flag and passes the raw reply to a background service, or reports the code and
 * message as an error. setCurrentRole sends a PATCH with a 1 or 0 flag and reports success only on
 * code 200.
 */
package com.xh.smartclassstu.startpage.model.impl;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.intentservicehelper.IntentServiceHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclassstu.bean.StartBean;
import com.xh.smartclassstu.startpage.model.IStartPageModel;
import com.xh.smartclassstu.startpage.presenter.IStartPagePresenter;
import com.xh.xhcore.common.util.XHDeviceUtil;

import java.util.Locale;

public class StartPageModel implements IStartPageModel {


    private String TAG = "StartPageModel";
    /**
     * Receives the results of both startUp and setCurrentRole; it is set once in the constructor.
     */
    private IStartPagePresenter startPagePresenter;

    public StartPageModel(IStartPagePresenter startPagePresenter) {
        this.startPagePresenter = startPagePresenter;
    }

    @Override
    public void startUp() {

        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        // Values are appended as they are; e.g. studentId 42 and version code 7 give
        // /api/v4/app/stu/start?userId=42&deviceId=<uuid>&version=7.
        String requestUrl = "/api/v4/app/stu/start?"
                + "userId" + "=" + studentId
                + "&" + "deviceId" + "=" + XHDeviceUtil.getUUID(Utils.getContext())
                + "&" + "version" + "=" + Utils.getAppVersionCode();

        ZhLog.log(requestUrl);
        // The reply comes in as a raw String, which is parsed here and, on success, also forwarded
        // unchanged to the start-page service.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                requestUrl, null, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String resData) {
                StartBean startBean = GsonUtil.fromJson(StartBean.class, resData);
                // Super-role settings are stored before the code is checked, so they are applied
                // on non-200 replies too whenever the reply carries a data object.
                if (startBean.getData() != null) {
                    SuperRoleConfig.setSuperRoleType(startBean.getData().getSpecialRole());
                    SuperRoleConfig.setNotifyTea(startBean.getData().isUploadToTeacher());
                }

                switch (startBean.getCode()) {
                    case 200:
                        // The presenter is told first, and then the full raw JSON goes to the
                        // intent service for further handling.
                        StartPageModel.this.startPagePresenter.startPageCallBackSuccess(startBean.getData().isPresentByDate());
                        IntentServiceHelper.getInstance().startDoHandleStudentStartPageService(resData);
                        break;
                    default:
                        // Any code other than 200 takes the same presenter error path as a
                        // transport failure, carrying the server's code and message.
                        StartPageModel.this.startPagePresenter.startPageHasError(startBean.getCode(), startBean.getMsg());
                        break;
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                StartPageModel.this.startPagePresenter.startPageHasError(errCode, errMsg);
            }
        });
    }

    @Override
    public void setCurrentRole(boolean isSuperRole) {
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        // Locale.ROOT keeps %d output in ASCII digits whatever the device locale; e.g. student 42
        // choosing super role gives
        // /api/v1/stu/42/change_super_stu_valid_flag?superStuValidFlag=1.
        String url = String.format(Locale.ROOT, "/api/v1/stu/%d/change_super_stu_valid_flag?superStuValidFlag=%d",
                studentId, isSuperRole ? 1 : 0);
        HLog.d(TAG, "设置当前角色：" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH,
                url, null, new BaseRequestCallBack<BaseResBean>() {

                    @Override
                    public void successCallBack(BaseResBean resData) {
                        // On any transport success, choosing the normal role resets the local role
                        // type to 0 and turns off teacher notification before the code is checked;
                        // choosing super role keeps the values stored by startUp.
                        if (!isSuperRole) {
                            SuperRoleConfig.setSuperRoleType(0);
                            SuperRoleConfig.setNotifyTea(false);
                        }
                        if (resData.getCode() == 200) {
                            startPagePresenter.setCurrentRoleSuccess();
                        } else {
                            // A non-200 code is sent through failedCallBack, so the presenter sees
                            // one failure path for both server and transport errors.
                            failedCallBack(resData.getCode(), resData.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        startPagePresenter.setCurrentRoleFailed(errCode, errMsg);

                    }
                });
    }
}
