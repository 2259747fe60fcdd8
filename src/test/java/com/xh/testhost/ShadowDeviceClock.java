package com.xh.testhost;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadow.api.ShadowPicker;

/**
 * Host clock for worker threads: Robolectric's SystemClock.sleep moves the fake clock forward from any
 * thread, so a polling worker (e.g. a player's progress thread) runs a whole clip in an instant. On a device
 * the worker waits while time passes; here it waits until the main looper's clock (driven by the test) has
 * moved on by that much (at most 10 s of real time). The main thread keeps Robolectric's behaviour.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false, shadowPicker = ShadowDeviceClock.Picker.class)
public class ShadowDeviceClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.getMainLooper().isCurrentThread()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        long until = uptimeMillis() + millis;
        long giveUp = System.nanoTime() + 10_000_000_000L; // no test drives the clock any more
        while (uptimeMillis() < until && System.nanoTime() < giveUp) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public static class Picker implements ShadowPicker<ShadowSystemClock> {
        @Override
        public Class<? extends ShadowSystemClock> pickShadowClass() {
            return ShadowDeviceClock.class;
        }
    }
}
