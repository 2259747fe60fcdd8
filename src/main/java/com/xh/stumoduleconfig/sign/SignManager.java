/*
 * Implements ISignManager by mapping sign and feedback requests to concrete activities. The start
 * methods set the intent's target class and launch it from the given context; the getters return a
 * class or a name. Once init has registered the listener, it also forwards calendar schemes of
 * task type 13 as a sign-calendar message.
 */
package com.xh.stumoduleconfig.sign;

import android.content.Context;
import android.content.Intent;

import com.xh.business_module.arouter.ISignManager;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;
import com.xh.feedback.ui.impl.ClassFeedBackActivity;
import com.xh.sign.stu.ui.impl.StuSignActivity;
import com.xh.sign.tea.ui.impl.TeaSignActivity;
import com.xh.stumoduleconfig.calendarservice.CalendarServiceModuleManager;
import com.xh.stumoduleconfig.calendarservice.IOpenSchemeHelper;

public class SignManager implements ISignManager {
    /**
     * Creates a new SignManager on every call, so each object has its own iOpenSchemeListener, and
     * init and clear act on that object's listener.
     */
    public static SignManager getInstance() {
        return new SignManager();
    }


    @Override
    public void startTeaSignPage(Context context, Intent intent) {
        intent.setClass(context, TeaSignActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startTeaSignPreViewPage(Context context, Intent intent) {

    }

    @Override
    public void starStuFinishSignPage(Context context, Intent intent) {
        intent.setClass(context, StuSignActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startStuUnFinishSignPage(Context context, Intent intent) {
        intent.setClass(context, StuSignActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startFeedBackPage(Context context, Intent intent) {
        intent.setClass(context, ClassFeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Class getTeaSignActivity() {
        return TeaSignActivity.class;
    }

    @Override
    public String getTeaSignActivityName() {
        return "TeaSignActivity";
    }

    @Override
    public Class getStuTakeCameraActivity() {
        return TeaSignActivity.class;
    }

    @Override
    public Class getStuUnFinishSignActivity() {
        return StuSignActivity.class;
    }

    @Override
    public Class getStuFinishSignActivity() {
        return StuSignActivity.class;
    }

    @Override
    public boolean syncTimeOut(BaseActivity context) {
        return ((StuSignActivity)context).syncTimeOut();
    }

    IOpenSchemeHelper.IOpenSchemeListener iOpenSchemeListener = new IOpenSchemeHelper.IOpenSchemeListener() {
        @Override
        public void openScheme(TaskDetail taskDetail) {
            // Only type 13 tasks are forwarded, with the whole TaskDetail as the payload; other
            // types are ignored.
            if (taskDetail.getTaskType() == 13L) {
                ContextMessage.sendMsg("action_sign_calendar",taskDetail);
            }
        }
    };

    public void init() {
        CalendarServiceModuleManager.getInstance().addOpenSchemeListener(iOpenSchemeListener);
    }

    public void clear() {
        CalendarServiceModuleManager.getInstance().removeOpenSchemeListener(iOpenSchemeListener);

    }
}
