/*
 * Base class for Robolectric tests of the teacher's narration settings screen, run in a landscape
 * 1280x800 configuration. Before each test it builds a fresh AppHost with its stub backend, grants
 * microphone permission, puts teacher 7 in classroom c1 into ClassRoomConfig, resets the tap
 * debounce and makes every shadow media clip last an hour; after each test the host is closed.
 * Subclasses first seed data through the backend with call, upload and seedTemplate, then open
 * AsideSettingActivity with open. They drive it with tap, row and pumpUntil, and read its state
 * with played, count and shown.
 */
package com.xh.makercenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.launch.AppHost;
import com.xh.testhost.ShadowPlaybackMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * A teacher (user 7) in classroom c1, the stub backend, and narration data seeded through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class NarratorTestBase {
    /**
     * Used both in ClassRoomConfig and in every backend path below, so seeded data and the screen
     * always refer to the same teacher.
     */
    protected static final int TEACHER = 7;
    protected static final String ROOM = "c1";
    /**
     * Created anew in each setUpHost and closed in tearDownHost, so no stub data or activity
     * carries over between tests.
     */
    protected AppHost host;

    @Before
    public void setUpHost() throws Exception {
        host = new AppHost();
        // Robolectric's log goes to standard output only when the NARRATOR_LOG environment
        // variable is set at all; its value is ignored.
        if (System.getenv("NARRATOR_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ClassRoomConfig.getInstance().userId = TEACHER;
        ClassRoomConfig.getInstance().classRoomId = ROOM;
        // Sets the private lastClick of the QuickClickCheckHelper singleton to -1 by reflection,
        // so debouncing starts from the same state in every test; renaming that field makes setup
        // fail with NoSuchFieldException.
        Field last = QuickClickCheckHelper.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.setLong(QuickClickCheckHelper.getInstance(), -1L);
        // the speaker: a downloaded clip plays long enough to be stopped by a tap
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    /** Milliseconds played as the clip's bar shows them (0 when stopped). */
    protected static int played(View bar) {
        // Reads the secondary progress, not the main progress, of the bar inside the given row; a
        // view without that id fails here with a NullPointerException.
        return ((android.widget.ProgressBar) bar.findViewById(com.xh.template.R.id.progress_bar_audio_answer_progress_group))
                .getSecondaryProgress();
    }

    @After
    public void tearDownHost() {
        host.close();
    }

    /** Opens the narration settings of a task, as the teacher's task screen does. */
    protected com.xh.makercenter.ui.AsideSettingActivity open(String taskId, int taskType) {
        android.content.Intent i = new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.xh.makercenter.ui.AsideSettingActivity.class);
        // The extra keys must match what AsideSettingActivity reads; host.start returns the
        // started activity instance.
        i.putExtra("taskId", taskId);
        i.putExtra("taskType", taskType);
        return host.start(com.xh.makercenter.ui.AsideSettingActivity.class, i);
    }

    protected JsonObject call(String method, String path, String json) throws Exception {
        // Parses the whole response body, envelope included, so callers pick "data" themselves; a
        // body that is not a JSON object throws.
        return JsonParser.parseString(host.server.call(method, path, json)).getAsJsonObject();
    }

    /** Puts bytes on the file service and returns their URL. */
    protected String upload(String name) throws Exception {
        // The name goes into the query string as given, with no encoding.
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.url() + "/api/v1/file/upload?name=" + name)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            // The body is 2048 zero bytes; only a non-empty upload is needed, not real audio.
            o.write(new byte[2048]);
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // The file service answers with a "data" array whose first element is the stored
            // file's URL.
            return JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("data").get(0).getAsString();
        }
    }

    protected static String clipJson(String url, int seconds, int offsetMs, int handIn) {
        // asideType is always -1; handInType is -1 when handIn is negative, else 1; andOr is -1
        // when either handIn or offsetMs is negative, else 1. Example: clipJson(u, 5, 60000, -1)
        // gives offset 60000, handIn -1, handInType -1, andOr -1.
        return "{\"asideUrl\":\"" + url + "\",\"asideTime\":" + seconds + ",\"asideType\":-1,\"asideRule\":{\"offset\":"
                + offsetMs + ",\"handIn\":" + handIn + ",\"handInType\":" + (handIn < 0 ? -1 : 1) + ",\"andOr\":"
                + (handIn < 0 || offsetMs < 0 ? -1 : 1) + ",\"noQuestion\":false,\"hasNoAnswer\":false}}";
    }

    /** Creates a template of the teacher with clips of the given lengths; returns its id. */
    protected String seedTemplate(String name, int type, int... clipSeconds) throws Exception {
        // The add call's reply is not used for the id; the template is found by listing the
        // teacher's templates of this type and matching the name, the last match wins, and with no
        // match id stays null.
        call("POST", "/api/v1/teachers/" + TEACHER + "/asideTemplate/add",
                "{\"templateName\":\"" + name + "\",\"templateType\":" + type + ",\"userId\":" + TEACHER + "}");
        String id = null;
        for (com.google.gson.JsonElement e : templates(type)) {
            if (e.getAsJsonObject().get("templateName").getAsString().equals(name)) {
                id = e.getAsJsonObject().get("templateId").getAsString();
            }
        }
        int i = 0;
        for (int s : clipSeconds) {
            call("POST", "/api/v1/teachers/" + TEACHER + "/asideTemplate/" + id + "/aside/add",
                    clipJson(upload(name.hashCode() + "_" + (i++) + ".wav"), s, (i * 60) * 1000, -1));
        }
        return id;
    }

    protected JsonArray templates(int type) throws Exception {
        return call("GET", "/api/v1/teachers/" + TEACHER + "/asideTemplate/list?templateType=" + type, null)
                .getAsJsonArray("data");
    }

    protected JsonObject taskDetail(String taskId) throws Exception {
        return call("GET", "/api/v1/aside/classroom/" + ROOM + "/task/" + taskId + "/detail", null).getAsJsonObject("data");
    }

    protected void pumpUntil(String what, java.util.function.BooleanSupplier done) throws Exception {
        // On time-out the assertion lists the URLs of the running and queued calls on the
        // XHMicroServer OkHttp dispatcher, which shows the request that has not finished.
        if (!host.pumpUntil(done, 10000)) {
            okhttp3.Dispatcher d = com.xh.xhcore.common.http.XHMicroServer.getInstance().getHttpClient().dispatcher();
            StringBuilder sb = new StringBuilder(what + " | running:");
            for (okhttp3.Call c : d.runningCalls()) sb.append(' ').append(c.request().url());
            sb.append(" | queued:");
            for (okhttp3.Call c : d.queuedCalls()) sb.append(' ').append(c.request().url());
            throw new AssertionError(sb.toString());
        }
    }

    /** Lets fake time pass on the main looper (taps are debounced by time). */
    protected void pass(long ms) {
        // Advances the main looper's fake clock and runs every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected void tap(View v) {
        // The 600 ms before the click leave a gap after any earlier tap so the debounce lets it
        // through; the 50 ms after run the work the click posts. performClick returns false when
        // the view has no click listener, which fails the assertion.
        pass(600);
        assertTrue("not clickable: " + v, v.performClick());
        pass(50);
    }

    /** Lays the recycler's rows out and returns the row at position. */
    protected static View row(RecyclerView rv, int position) {
        // Measures at exactly 1000 px wide and at most 2000 px high, then lays out, so view
        // holders get bound; rows that do not fit in that height are not laid out and come back
        // null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1000, rv.getMeasuredHeight());
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    protected static int count(RecyclerView rv) {
        // Zero when no adapter is set yet.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    protected static boolean shown(View v) {
        // Walks up from the view and returns false at the first ancestor that is not VISIBLE; the
        // walk stops at the first parent that is not a ViewGroup. Attachment and size are not
        // checked.
        while (v != null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
            v = v.getParent() instanceof ViewGroup ? (View) v.getParent() : null;
        }
        return true;
    }
}
