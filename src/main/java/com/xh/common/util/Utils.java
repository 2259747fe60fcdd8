/*
 * Keeps the application context in a static field set by init. The resource, package and
 * debug-flag readers all go through that field, so init has to run before they are used. The class
 * also provides a main-thread Handler and a shared cached thread pool for background work.
 * isListEmpty and getFloatWidth2Point do not touch the context.
 */
package com.xh.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** App-wide helpers around the application context (set by BusinessApp at start). */
public class Utils {

    /** Main-thread handler. */
    public static Handler sHandler = new Handler(Looper.getMainLooper());
    /** Shared pool for short background work. */
    public static Executor mostExecutor = newPool();

    private static Context context;

    private static ExecutorService newPool() {
        // A cached pool creates threads on demand and reuses idle ones. Every thread is named
        // most-executor and is a daemon, so pending work does not keep the process alive.
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "most-executor");
            t.setDaemon(true);
            return t;
        });
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isAppDebug() {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getAppVersionCode() {
        // Any failure of the lookup yields 0 instead of an exception, so callers cannot tell a
        // failure apart from a real version code of 0.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** The colour value of a colour resource. */
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static int getPixelsFromDp(int dp) {
        // Scales dp by the screen density and rounds to the nearest pixel: 10 dp at density 2.75
        // is 27.5, which gives 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A dimension resource in whole pixels. */
    public static int getDimension(int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** The value rounded half-up to two decimals. */
    public static double getFloatWidth2Point(double value) {
        // Going through Double.toString starts from the shortest decimal text of the double. So
        // 2.675 becomes 2.68, whereas new BigDecimal(2.675) would see the binary value just below
        // it and give 2.67.
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
