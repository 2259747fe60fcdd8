package com.xh.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.xh.common.util.PermissionReqManager2;
import com.xh.smartclassstu.startpage.StartSchemeHelper;
import com.xh.stubserver.StubServer;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xuehai.provider.core.db.CPVDUserData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host side of a run (what Android and the user's device do): starts the stub server, points the
 * app's settings at it, logs a platform user in, grants permissions, starts activities the way the
 * system would (following each startActivity), runs the main looper while network answers come in,
 * and reads what is on screen. No feature logic lives here. An activity started for a result hands its result back
 * to the activity that started it when it finishes; a finished activity is paused, stopped and destroyed.
 */
public class AppHost implements AutoCloseable {
    public final StubServer server;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();
    private int serviceStarts = 1;
    /** Each activity started for a result: the activity that asked, and the intent it asked with. */
    private final java.util.Map<Activity, Activity> callers = new java.util.HashMap<>();
    private final java.util.Map<Activity, Intent> requests = new java.util.HashMap<>();
    /** What the user picks in the system's picture picker (ACTION_PICK), or null: the picker is left alone. */
    public android.net.Uri picked;

    public AppHost() throws Exception {
        server = new StubServer().start();
        System.setProperty(XHMicroServer.PROP_SERVER_URL, server.url());
        XHSPUtil.put(TeacherWebSocketHelper.SP_WS_URL, server.relay.url());
        System.clearProperty(CPVDUserData.PROP_USER);
        StartSchemeHelper.INSTANCE.setStartComplete(false);
        StartSchemeHelper.INSTANCE.setPresentByDate(false);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(PermissionReqManager2.INSTANCE.getCOMMON_PERMISSIONS());
        // the device's microphone: a steady tone, delivered about as fast as a device records
        org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[off + i] = (byte) (i % 2 == 0 ? 0x10 : 0x02);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Seeds the user on the server (POST /stub/users) and logs it in on the platform (provider setting). */
    public void loginStudent(long userId, String name, int schoolId, int specialRole, boolean presentByDate) throws Exception {
        String json = "{\"userId\":" + userId + ",\"userType\":1,\"userName\":\"" + name + "\",\"schoolId\":" + schoolId
                + ",\"specialRole\":" + specialRole + ",\"uploadToTeacher\":" + (specialRole != 0)
                + ",\"presentByDate\":" + presentByDate + "}";
        server.call("POST", "/stub/users", json);
        System.setProperty(CPVDUserData.PROP_USER, json);
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Runs the main looper (advancing its clock) and follows started activities until done or timeout. */
    public boolean pumpUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            followStarted();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(10);
        }
    }

    public void pump(long ms) throws InterruptedException {
        pumpUntil(() -> false, ms);
    }

    @SuppressWarnings("unchecked")
    private void followStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            Activity caller = top();
            int requestCode = requestCode(caller, next);
            if (next.getComponent() == null) { // a system screen (e.g. the permission request, the picture picker)
                if (picked != null && requestCode >= 0 && Intent.ACTION_PICK.equals(next.getAction())) {
                    shadowOf(caller).receiveResult(next, Activity.RESULT_OK, new Intent().setData(picked));
                }
                continue;
            }
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                Activity started = start(cls, next);
                if (requestCode >= 0) {
                    callers.put(started, caller);
                    requests.put(started, next);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("started an unknown activity: " + next, e);
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
            if (c.get().isFinishing()) destroy(c.get());
        }
        // services: started (once) and stopped as the system would, e.g. the classroom socket's keep-alive
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            String name = serviceName(app, next);
            if (name == null) continue;
            if (services.containsKey(name)) { // a running service gets each further start (e.g. one download per start)
                services.get(name).withIntent(next).startCommand(0, ++serviceStarts);
                continue;
            }
            try {
                services.put(name, Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), next)
                        .create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("started an unknown service: " + next, e);
            }
        }
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            org.robolectric.android.controller.ServiceController<?> c = services.remove(serviceName(app, next));
            if (c != null) c.destroy();
        }
    }

    /** The request code the caller started this intent with (-1: not for a result). */
    private static int requestCode(Activity caller, Intent intent) {
        if (caller == null) return -1;
        org.robolectric.shadows.ShadowActivity.IntentForResult r;
        while ((r = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            if (r.intent == intent) return r.requestCode;
        }
        return -1;
    }

    private static String serviceName(Application app, Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getClassName();
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info == null ? null : info.serviceInfo.name;
    }

    /** Ends an activity the way the system does after it finished (pause, its result to its caller, stop, destroy). */
    public void destroy(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() != activity || activity.isDestroyed()) continue;
            c.pause();
            Activity caller = callers.remove(activity);
            if (caller != null && !caller.isDestroyed()) {
                shadowOf(caller).receiveResult(requests.remove(activity), shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
            c.stop().destroy();
        }
    }

    /** The newest activity that is not finishing, or null. */
    public Activity top() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** The newest dialog when it is showing, else null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Clicks the visible view showing exactly this text (in the dialog when one shows, else the top activity). */
    public void click(String text) {
        Dialog d = dialog();
        View root = d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\"; visible: " + texts(root));
        v.performClick();
    }

    /**
     * A finger on the visible view showing this text (in the dialog when one shows, else the top activity): the
     * view is scrolled into sight, then down and up go through its window at the view's centre.
     */
    public void touch(String text) throws InterruptedException {
        Dialog d = dialog();
        Activity a = top();
        View root = d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\"; visible: " + texts(root));
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        pump(100);
        touch(v, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f, v.getHeight() / 2f);
        pump(200);
    }

    /** A finger through v's window: down at the first point, moves, up at the last (x, y pairs in v's coordinates). */
    public static void touch(View v, float... xy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 5, action, at[0] + xy[i], at[1] + xy[i + 1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The non-empty texts of the visible TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    @Override
    public void close() {
        for (ActivityController<? extends Activity> c : controllers) {
            try {
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // an activity already torn down by the test
            }
        }
        for (org.robolectric.android.controller.ServiceController<?> c : services.values()) c.destroy();
        server.stop();
        org.robolectric.shadows.ShadowAudioRecord.clearSource();
        System.clearProperty(XHMicroServer.PROP_SERVER_URL);
        System.clearProperty(CPVDUserData.PROP_USER);
    }
}
