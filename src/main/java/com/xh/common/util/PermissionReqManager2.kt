/*
 * Keeps at most one pending callback per activity between a permission request and its result.
 * checkCommonPermission runs the callback at once when nothing is missing; otherwise it stores the
 * callback and asks only for the missing permissions. onRequestPermissionsResult runs and clears
 * the callback once a REQUEST_COMMON result grants everything. A lifecycle watcher, registered on
 * the first request, drops the entry of any activity destroyed before that.
 */
package com.xh.common.util

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for the app's common runtime permissions (microphone, storage) and runs the callback once
 * all of them are granted. A refusal leaves the callback pending: the next grant from the same
 * activity (BaseActivity.onRequestPermissionsResult) runs it.
 */
object PermissionReqManager2 {
    const val REQUEST_COMMON = 0x2101

    val COMMON_PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * A second request from the same activity replaces its earlier callback.
     */
    private val pending = HashMap<Activity, () -> Unit>()

    /**
     * Set after the first registration, so the watcher is added to the application only once.
     */
    private var watching = false

    private val destroyWatcher = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // Stops the map from keeping a destroyed activity and its callback referenced.
            pending.remove(activity)
        }
    }

    fun checkCommonPermission(activity: Activity, onGranted: () -> Unit) {
        val missing = COMMON_PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            // Clears a callback left by an earlier refused request, so it cannot run a second time
            // later.
            pending.remove(activity)
            onGranted()
            return
        }
        if (!watching) {
            activity.application.registerActivityLifecycleCallbacks(destroyWatcher)
            watching = true
        }
        pending[activity] = onGranted
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_COMMON)
    }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        // Results of other request codes are left alone, and so is an activity with nothing
        // pending.
        if (requestCode != REQUEST_COMMON) return
        val callback = pending[activity] ?: return
        // An empty result, which Android gives when the request was interrupted, counts as a
        // refusal. The callback stays stored until a later grant.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            pending.remove(activity)
            callback()
        } else {
            ToastUtils.showShort("需要授予录音和存储权限才能使用")
        }
    }
}
