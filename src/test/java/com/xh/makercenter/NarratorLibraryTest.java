package com.xh.makercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.launch.AppHost;
import com.xh.makercenter.ui.NarratorLibSetAsideActivity;
import com.xh.makercenter.ui.NarratorLibraryActivity;
import com.xh.teaclassroom.TeaClassRoomActivity;
import com.xh.teaclassroom.TeaClassRoomTestBase;
import com.xh.template.R;
import com.xh.testhost.ShadowDeviceClock;
import com.xh.testhost.ShadowPlaybackMediaPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Job A5: the narration library, opened from the teacher classroom screen. */
@Config(shadows = {ShadowPlaybackMediaPlayer.class, ShadowDeviceClock.class}, qualifiers = "w1280dp-h800dp-land-mdpi")
public class NarratorLibraryTest extends TeaClassRoomTestBase {

    private JsonObject call(String method, String path, String json) throws Exception {
        return JsonParser.parseString(host.server.call(method, path, json)).getAsJsonObject();
    }

    private String seedTemplate(String name, int type, int clips) throws Exception {
        call("POST", "/api/v1/teachers/" + TEACHER + "/asideTemplate/add",
                "{\"templateName\":\"" + name + "\",\"templateType\":" + type + "}");
        String id = null;
        for (com.google.gson.JsonElement e : templates(type)) {
            if (e.getAsJsonObject().get("templateName").getAsString().equals(name)) {
                id = e.getAsJsonObject().get("templateId").getAsString();
            }
        }
        for (int i = 0; i < clips; i++) {
            String url = JsonParser.parseString(host.server.call("POST", "/api/v1/file/upload?name=c" + i + ".wav", "RIFF....WAVE"))
                    .getAsJsonObject().getAsJsonArray("data").get(0).getAsString();
            call("POST", "/api/v1/teachers/" + TEACHER + "/asideTemplate/" + id + "/aside/add",
                    NarratorTestBase.clipJson(url, 5 + i, (i + 1) * 60000, -1));
        }
        return id;
    }

    private String templateId(int type, String name) throws Exception {
        for (com.google.gson.JsonElement e : templates(type)) {
            if (e.getAsJsonObject().get("templateName").getAsString().equals(name)) {
                return e.getAsJsonObject().get("templateId").getAsString();
            }
        }
        return null;
    }

    private JsonArray clips(int type, String templateId) throws Exception {
        return call("GET", "/api/v1/teachers/" + TEACHER + "/aside/list?asideType=" + type + "&templateId=" + templateId, null)
                .getAsJsonArray("data");
    }

    private JsonArray templates(int type) throws Exception {
        return call("GET", "/api/v1/teachers/" + TEACHER + "/asideTemplate/list?templateType=" + type, null).getAsJsonArray("data");
    }

    private NarratorLibraryActivity openLibrary() throws Exception {
        TeaClassRoomActivity screen = startTeacherScreen("d0");
        pump(() -> AppHost.texts(screen.getWindow().getDecorView()).contains("旁白库"));
        host.click("旁白库");
        pump(() -> host.top() instanceof NarratorLibraryActivity);
        return (NarratorLibraryActivity) host.top();
    }

    @Test
    public void typesTemplatesAndClipsFromTheTeacherScreen() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        seedTemplate("签到模板一", -1, 2);
        seedTemplate("签到模板二", -1, 1);
        seedTemplate("上交模板", 18, 3);
        NarratorLibraryActivity lib = openLibrary();
        RecyclerView left = lib.findViewById(R.id.rv_template);
        RecyclerView right = lib.findViewById(R.id.rv_narrator);
        pump(() -> NarratorTestBase.count(left) == 3 && NarratorTestBase.count(right) == 2);
        java.util.List<String> texts = AppHost.texts(lib.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("签到", "上交", "问答", "通用")));
        assertEquals("共2条旁白", ((TextView) lib.findViewById(R.id.tv_narrator_count)).getText().toString());

        View second = NarratorTestBase.row(left, 1);
        assertEquals("签到模板二", ((TextView) second.findViewById(R.id.tv_template_name)).getText().toString());
        second.performClick();
        pump(() -> NarratorTestBase.count(right) == 1);

        host.click("上交");
        pump(() -> NarratorTestBase.count(left) == 2 && NarratorTestBase.count(right) == 3);
        assertEquals("停留1'0\"，播放旁白。",
                ((TextView) NarratorTestBase.row(right, 0).findViewById(R.id.tv_rule_desc)).getText().toString());
    }

    /** Fake time passes (taps are debounced by time), then the view is tapped. */
    private void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue("not clickable: " + v, v.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** The clip bar of row i as it is bound now (a changed row is rebound into a new holder). */
    private static View bar(RecyclerView clips, int i) {
        return NarratorTestBase.row(clips, i).findViewById(R.id.voice_but);
    }

    private static int played(RecyclerView clips, int i) {
        return ((android.widget.ProgressBar) bar(clips, i).findViewById(R.id.progress_bar_audio_answer_progress_group))
                .getSecondaryProgress();
    }

    /** Taps a clip bar; first lets the player's progress thread finish its step of the time just passed. */
    private void press(View bar) throws InterruptedException {
        Thread.sleep(30);
        assertTrue(bar.performClick());
    }

    /** Opens a row's "more" popup and picks the entry with this label. */
    private void choose(View more, String label) {
        tap(more);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pick(pop, label);
    }

    private void pick(PopupWindow pop, String label) {
        RecyclerView rv = pop.getContentView().findViewById(R.id.rv_narrator_template);
        for (int i = 0; i < NarratorTestBase.count(rv); i++) {
            View r = NarratorTestBase.row(rv, i);
            if (label.contentEquals(((TextView) r.findViewById(R.id.tv_name)).getText())) {
                tap(r);
                return;
            }
        }
        throw new AssertionError("no entry " + label + " in " + AppHost.texts(pop.getContentView()));
    }

    private static java.util.List<String> dialogTexts() {
        return AppHost.dialog() == null ? java.util.Collections.emptyList() : AppHost.texts(AppHost.dialog().getWindow().getDecorView());
    }

    private static String name(RecyclerView templates, int i) {
        return ((TextView) NarratorTestBase.row(templates, i).findViewById(R.id.tv_template_name)).getText().toString();
    }

    @Test
    public void clipPlaysWithItsBarAndStops() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        seedTemplate("播放模板", -1, 2);
        NarratorLibraryActivity lib = openLibrary();
        RecyclerView clips = lib.findViewById(R.id.rv_narrator);
        pump(() -> NarratorTestBase.count(clips) == 2);

        press(bar(clips, 0));
        pump(() -> played(clips, 0) > 0);

        press(bar(clips, 1));
        pump(() -> played(clips, 1) > 0 && played(clips, 0) == 0);

        press(bar(clips, 1));
        pump(() -> played(clips, 1) == 0);
        host.pump(500);
        assertEquals("stays stopped", 0, played(clips, 1));
        assertEquals(0, played(clips, 0));
    }

    @Test
    public void addTemplateWithANameOfAtMostTwentyCharacters() throws Exception {
        seedTemplate("已有模板", -1, 1);
        NarratorLibraryActivity lib = openLibrary();
        RecyclerView left = lib.findViewById(R.id.rv_template);
        pump(() -> NarratorTestBase.count(left) == 2);
        tap(NarratorTestBase.row(left, 1));
        assertNotNull("the name dialog", AppHost.dialog());
        EditText input = AppHost.dialog().findViewById(R.id.etDialogContent);
        assertEquals("请输入模板名称", input.getHint().toString());
        TextView left20 = AppHost.dialog().findViewById(R.id.tv_num);

        host.click("创建");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNotNull("still open", AppHost.dialog());
        assertEquals(1, templates(-1).size());

        input.setText("一二三四五六七八九十一二三四五六七八九十多出");
        assertEquals("一二三四五六七八九十一二三四五六七八九十", input.getText().toString());
        assertEquals("0", left20.getText().toString());
        input.setText("新建模板");
        assertEquals("16", left20.getText().toString());
        tap(AppHost.dialog().findViewById(R.id.tv_confirm));
        pump(() -> NarratorTestBase.count(left) == 3 && AppHost.dialog() == null);
        assertEquals("新建模板", name(left, 1));
        assertNotNull(templateId(-1, "新建模板"));
    }

    @Test
    public void renameCopyAndDeleteTemplate() throws Exception {
        seedTemplate("模板甲", -1, 2);
        String b = seedTemplate("模板乙", -1, 1);
        call("PUT", "/api/v1/aside/classroom/c1/task/task1/template/" + b + "/bind", null);
        NarratorLibraryActivity lib = openLibrary();
        RecyclerView left = lib.findViewById(R.id.rv_template);
        pump(() -> NarratorTestBase.count(left) == 3);

        choose(NarratorTestBase.row(left, 0).findViewById(R.id.iv_more), "编辑");
        EditText input = AppHost.dialog().findViewById(R.id.etDialogContent);
        assertEquals("模板甲", input.getText().toString());
        input.setText("模板丙");
        host.click("完成");
        pump(() -> "模板丙".equals(name(left, 0)) && AppHost.dialog() == null);
        assertNotNull(templateId(-1, "模板丙"));

        choose(NarratorTestBase.row(left, 0).findViewById(R.id.iv_more), "复制");
        pump(() -> NarratorTestBase.count(left) == 4);
        String copy = templateId(-1, "模板丙-副本");
        assertNotNull(copy);
        assertEquals("the copy has the clips too", 2, clips(-1, copy).size());

        choose(NarratorTestBase.row(left, 1).findViewById(R.id.iv_more), "删除");
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(java.util.Arrays.asList("无法删除模版", "模版已被课堂使用")));
        host.click("知道了");
        assertNull(AppHost.dialog());
        assertEquals(3, templates(-1).size());

        choose(NarratorTestBase.row(left, 2).findViewById(R.id.iv_more), "删除");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("是否删除模板"));
        host.click("删除");
        pump(() -> NarratorTestBase.count(left) == 3);
        assertNull(templateId(-1, "模板丙-副本"));
        assertEquals(java.util.Arrays.asList("模板丙", "模板乙"), java.util.Arrays.asList(name(left, 0), name(left, 1)));
    }
}
