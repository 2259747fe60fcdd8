/*
 * Declares the sign and feedback pages' entry points. The start methods open a page from a Context
 * and an Intent, and the getters return activity classes or a name. syncTimeOut returns a
 * yes-or-no check for a BaseActivity.
 */
package com.xh.business_module.arouter;

import android.content.Context;
import android.content.Intent;

import com.xh.common.base.BaseActivity;

/**
 * Sign and feedback page router.
 */
public interface ISignManager {
    void startTeaSignPage(Context context, Intent intent);

    void startTeaSignPreViewPage(Context context, Intent intent);

    void starStuFinishSignPage(Context context, Intent intent);

    void startStuUnFinishSignPage(Context context, Intent intent);

    void startFeedBackPage(Context context, Intent intent);

    Class getTeaSignActivity();

    String getTeaSignActivityName();

    Class getStuTakeCameraActivity();

    Class getStuUnFinishSignActivity();

    Class getStuFinishSignActivity();

    boolean syncTimeOut(BaseActivity context);
}
