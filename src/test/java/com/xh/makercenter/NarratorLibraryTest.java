/*
 * Exercises the narration library reached from the teacher classroom screen, with a shadowed media
 * player and device clock on a landscape tablet configuration. Most tests seed templates and clips
 * on host.server, open the library through openLibrary, act through taps and row popups, and check
 * the template list, the clip list and the data read back through templates and clips. tap moves
 * the main looper's clock before clicking, while press waits real time for the player thread.
 * choose and pick drive the popups, and editor waits for the clip editor that the library starts.
 */
package com.xh.makercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Job A5: the narration library, opened from the teacher classroom screen. */
@Config(shadows = {ShadowPlaybackMediaPlayer.class, ShadowDeviceClock.class}, qualifiers = "w1280dp-h800dp-land-mdpi")
public class NarratorLibraryTest extends TeaClassRoomTestBase {

    /** The speaker: a clip plays long enough to be stopped by a tap. */
    @org.junit.Before
    public void speaker() {
        // Every media source reports a duration of 3,600,000 ms with no preparation delay. A clip
        // therefore never ends on its own during a test, so a zero position means it was stopped.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    // Parses the server's reply as a JSON object; the helpers below read its data member.
    private JsonObject call(String method, String path, String json) throws Exception {
        return JsonParser.parseString(host.server.call(method, path, json)).getAsJsonObject();
    }

    // Creates a template of the type, then finds its id by listing that type's templates and
    // matching the name, with the last match winning. Clip i is uploaded and added with length 5 +
    // i, offset (i + 1) × 60000 ms and handIn -1, so clip 0 sits at 60000 (1'0") and clip 1 at
    // 120000 (2'0").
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
            // The first element of the upload reply's data array is the stored URL, which the clip
            // then refers to.
            String url = JsonParser.parseString(host.server.call("POST", "/api/v1/file/upload?name=c" + i + ".wav", "RIFF....WAVE"))
                    .getAsJsonObject().getAsJsonArray("data").get(0).getAsString();
            call("POST", "/api/v1/teachers/" + TEACHER + "/asideTemplate/" + id + "/aside/add",
                    NarratorTestBase.clipJson(url, 5 + i, (i + 1) * 60000, -1));
        }
        return id;
    }

    // Returns the id of the first template of the type with this name, or null; the delete checks
    // rely on that null.
    private String templateId(int type, String name) throws Exception {
        for (com.google.gson.JsonElement e : templates(type)) {
            if (e.getAsJsonObject().get("templateName").getAsString().equals(name)) {
                return e.getAsJsonObject().get("templateId").getAsString();
            }
        }
        return null;
    }

    // Wraps the checked exception so this helper can sit inside the lambdas passed to pump.
    private JsonArray clips(int type, String templateId) {
        try {
            return call("GET", "/api/v1/teachers/" + TEACHER + "/aside/list?asideType=" + type + "&templateId=" + templateId, null)
                    .getAsJsonArray("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonArray templates(int type) throws Exception {
        return call("GET", "/api/v1/teachers/" + TEACHER + "/asideTemplate/list?templateType=" + type, null).getAsJsonArray("data");
    }

    private NarratorLibraryActivity openLibrary() throws Exception {
        TeaClassRoomActivity screen = startTeacherScreen("d0");
        pump(() -> AppHost.texts(screen.getWindow().getDecorView()).contains("旁白库"));
        host.click("旁白库");
        // The library is its own activity, so the click counts only once that activity is on top.
        pump(() -> host.top() instanceof NarratorLibraryActivity);
        return (NarratorLibraryActivity) host.top();
    }

    @Test
    public void typesTemplatesAndClipsFromTheTeacherScreen() throws Exception {
        // The library opens on type -1. Its left list holds the two type -1 templates plus the add
        // row (3), and the right list holds the first template's two clips.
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
        // Selecting the second template reloads the right list with its single clip.
        second.performClick();
        pump(() -> NarratorTestBase.count(right) == 1);

        // Type 18 shows its one template plus the add row, and its three clips; the first clip's
        // 60000 ms prints as 1'0".
        host.click("上交");
        pump(() -> NarratorTestBase.count(left) == 2 && NarratorTestBase.count(right) == 3);
        assertEquals("停留1'0\"，播放旁白。",
                ((TextView) NarratorTestBase.row(right, 0).findViewById(R.id.tv_rule_desc)).getText().toString());
    }

    @Test
    public void emptyTypeListLeavesTheLibraryOpen() throws Exception {
        // Makes the server return no template types at all.
        host.server.call("POST", "/stub/narrator/types", "[]");
        NarratorLibraryActivity lib = openLibrary();
        host.pump(500);
        // With no types the library stays on top and does not finish, and its template list is
        // empty.
        assertTrue(host.top() == lib && !lib.isFinishing());
        assertEquals(0, NarratorTestBase.count(lib.findViewById(R.id.rv_template)));
    }

    /** Fake time passes (taps are debounced by time), then the view is tapped. */
    private void tap(View v) {
        // 600 ms on the looper clock clears the debounce window of any earlier tap, and the 50 ms
        // after the click lets posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue("not clickable: " + v, v.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** The clip bar of row i as it is bound now (a changed row is rebound into a new holder). */
    private static View bar(RecyclerView clips, int i) {
        return NarratorTestBase.row(clips, i).findViewById(R.id.voice_but);
    }

    private static int played(RecyclerView clips, int i) {
        // The bar's secondary progress holds the play position, and these tests read 0 as stopped.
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
        // The popup is the latest one recorded by the application shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pick(pop, label);
    }

    // Taps the row whose name matches; if none does, it fails with every text in the popup.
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
        // Returns an empty list when no dialog is showing, so contains checks fail with the texts
        // in the message instead of throwing.
        return AppHost.dialog() == null ? java.util.Collections.emptyList() : AppHost.texts(AppHost.dialog().getWindow().getDecorView());
    }

    private static String name(RecyclerView templates, int i) {
        return ((TextView) NarratorTestBase.row(templates, i).findViewById(R.id.tv_template_name)).getText().toString();
    }

    @Test
    public void clipPlaysWithItsBarAndStops() throws Exception {
        seedTemplate("播放模板", -1, 2);
        NarratorLibraryActivity lib = openLibrary();
        RecyclerView clips = lib.findViewById(R.id.rv_narrator);
        pump(() -> NarratorTestBase.count(clips) == 2);

        // Pressing the second clip stops the first: row 0 drops back to 0 while row 1 plays, so
        // only one clip plays at a time.
        press(bar(clips, 0));
        pump(() -> played(clips, 0) > 0);

        press(bar(clips, 1));
        pump(() -> played(clips, 1) > 0 && played(clips, 0) == 0);

        // Pressing the playing clip again stops it, and 500 ms later both positions are still 0.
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
        // With one template, the add row sits at index 1, after the templates.
        tap(NarratorTestBase.row(left, 1));
        assertNotNull("the name dialog", AppHost.dialog());
        EditText input = AppHost.dialog().findViewById(R.id.etDialogContent);
        assertEquals("请输入模板名称", input.getHint().toString());
        TextView left20 = AppHost.dialog().findViewById(R.id.tv_num);

        // Creating with an empty name shows a toast, keeps the dialog open and adds nothing on the
        // server.
        host.click("创建");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNotNull("still open", AppHost.dialog());
        assertEquals(1, templates(-1).size());

        // The field keeps at most 20 characters. The 22-character input is cut to 20 and tv_num
        // shows 0 left, while the four-character name leaves 20 − 4 = 16.
        input.setText("一二三四五六七八九十一二三四五六七八九十多出");
        assertEquals("一二三四五六七八九十一二三四五六七八九十", input.getText().toString());
        assertEquals("0", left20.getText().toString());
        input.setText("新建模板");
        assertEquals("16", left20.getText().toString());
        tap(AppHost.dialog().findViewById(R.id.tv_confirm));
        // The new template goes after the existing one at index 1, which moves the add row to
        // index 2.
        pump(() -> NarratorTestBase.count(left) == 3 && AppHost.dialog() == null);
        assertEquals("新建模板", name(left, 1));
        assertNotNull(templateId(-1, "新建模板"));
    }

    @Test
    public void renameCopyCheckUseAndDeleteTemplate() throws Exception {
        seedTemplate("模板甲", -1, 2);
        String b = seedTemplate("模板乙", -1, 1);
        // The second template is bound through task1, and the stub gives classroom c1 a name, so
        // the library reports that template as used by one classroom.
        call("PUT", "/api/v1/aside/classroom/c1/task/task1/template/" + b + "/bind", null);
        call("POST", "/stub/narrator/classroom", "{\"classroomId\":\"c1\",\"classroomName\":\"三年级二班 数学\"}");
        NarratorLibraryActivity lib = openLibrary();
        RecyclerView left = lib.findViewById(R.id.rv_template);
        pump(() -> NarratorTestBase.count(left) == 3);

        // Renames through the row menu; the dialog opens holding the current name.
        choose(NarratorTestBase.row(left, 0).findViewById(R.id.iv_more), "编辑");
        EditText input = AppHost.dialog().findViewById(R.id.etDialogContent);
        assertEquals("模板甲", input.getText().toString());
        input.setText("模板丙");
        host.click("完成");
        pump(() -> "模板丙".equals(name(left, 0)) && AppHost.dialog() == null);
        assertNotNull(templateId(-1, "模板丙"));

        // Copying adds a template whose name gets a copy suffix, and the copy carries both clips.
        choose(NarratorTestBase.row(left, 0).findViewById(R.id.iv_more), "复制");
        pump(() -> NarratorTestBase.count(left) == 4);
        String copy = templateId(-1, "模板丙-副本");
        assertNotNull(copy);
        assertEquals("the copy has the clips too", 2, clips(-1, copy).size());

        // Row 1 now holds the bound template, since the copy went after it. Its usage label reads
        // one classroom and enables the check action, whose dialog lists the classroom name.
        tap(NarratorTestBase.row(left, 1));
        TextView check = lib.findViewById(R.id.tv_class_check);
        pump(() -> check.isEnabled() && "共1个课堂".contentEquals(((TextView) lib.findViewById(R.id.tv_class_use)).getText()));
        tap(check);
        pump(() -> AppHost.dialog() != null && dialogTexts().contains("·三年级二班 数学"));
        AppHost.dialog().findViewById(R.id.iv_class_use_cancel).performClick();
        host.pump(100);
        assertNull(AppHost.dialog());

        // Deleting the template in use is refused with a notice, and the server keeps all three
        // templates.
        choose(NarratorTestBase.row(left, 1).findViewById(R.id.iv_more), "删除");
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(java.util.Arrays.asList("无法删除模版", "模版已被课堂使用")));
        host.click("知道了");
        assertNull(AppHost.dialog());
        assertEquals(3, templates(-1).size());

        // Row 2 is the unbound copy. Deleting it asks first and then removes it, leaving the
        // renamed template and the bound one in that order.
        choose(NarratorTestBase.row(left, 2).findViewById(R.id.iv_more), "删除");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("是否删除模板"));
        host.click("删除");
        pump(() -> NarratorTestBase.count(left) == 3);
        assertNull(templateId(-1, "模板丙-副本"));
        assertEquals(java.util.Arrays.asList("模板丙", "模板乙"), java.util.Arrays.asList(name(left, 0), name(left, 1)));
    }

    // Waits for the editor activity to come on top and for its rule view to exist, then pumps
    // briefly before use.
    private NarratorLibSetAsideActivity editor() throws Exception {
        pump(() -> host.top() instanceof NarratorLibSetAsideActivity);
        NarratorLibSetAsideActivity ed = (NarratorLibSetAsideActivity) host.top();
        pump(() -> ed.findViewById(R.id.nrv_rule) != null);
        host.pump(300);
        return ed;
    }

    private String rule(RecyclerView clips, int i) {
        return ((TextView) NarratorTestBase.row(clips, i).findViewById(R.id.tv_rule_desc)).getText().toString();
    }

    @Test
    public void addClipInTheEditorAndComeBack() throws Exception {
        String t = seedTemplate("录音模板", -1, 1);
        NarratorLibraryActivity lib = openLibrary();
        RecyclerView clips = lib.findViewById(R.id.rv_narrator);
        pump(() -> NarratorTestBase.count(clips) == 1);
        tap(lib.findViewById(R.id.tv_add_aside));
        NarratorLibSetAsideActivity ed = editor();
        assertEquals("添加旁白", ((TextView) ed.findViewById(R.id.tv_title)).getText().toString());

        View recorder = ed.findViewById(R.id.audio_relative_audio_student_audio_answer);
        // A manual hold: host.pump lets the recorder start, then 7000 ms pass on the looper clock
        // before the up event, so the stored length is at least 7.
        long t0 = SystemClock.uptimeMillis();
        recorder.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        host.pump(200);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(7000));
        recorder.dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        pump(() -> NarratorTestBase.shown(ed.findViewById(R.id.progress_bar_student_audio_answer)));
        ((EditText) ed.findViewById(R.id.et_min)).setText("2");
        ((EditText) ed.findViewById(R.id.et_seconds)).setText("30");
        tap(ed.findViewById(R.id.tv_add));
        pump(() -> ed.isFinishing());
        assertEquals("添加旁白成功", ShadowToast.getTextOfLatestToast());

        // the host hands the finished editor's result back to the library, which reloads its clips
        pump(() -> NarratorTestBase.count(clips) == 2);
        // The new clip is appended after the seeded one. 2 minutes 30 seconds gives 150000 ms,
        // shown as 2'30".
        assertEquals("停留2'30\"，播放旁白。", rule(clips, 1));
        JsonArray stored = clips(-1, t);
        assertEquals(2, stored.size());
        assertEquals(150000, stored.get(1).getAsJsonObject().getAsJsonObject("asideRule").get("offset").getAsInt());
        assertTrue(stored.get(1).getAsJsonObject().get("asideTime").getAsInt() >= 7);
    }

    @Test
    public void editClipAfterConfirmKeepsItsAudio() throws Exception {
        String t = seedTemplate("编辑模板", -1, 2);
        String url = clips(-1, t).get(0).getAsJsonObject().get("asideUrl").getAsString();
        // Binding the template to task1 makes the edit confirm count one linked classroom.
        call("PUT", "/api/v1/aside/classroom/c1/task/task1/template/" + t + "/bind", null);
        NarratorLibraryActivity lib = openLibrary();
        RecyclerView clips = lib.findViewById(R.id.rv_narrator);
        pump(() -> NarratorTestBase.count(clips) == 2);
        choose(NarratorTestBase.row(clips, 0).findViewById(R.id.iv_more), "编辑");
        NarratorLibSetAsideActivity ed = editor();
        assertEquals("编辑旁白", ((TextView) ed.findViewById(R.id.tv_title)).getText().toString());
        // The first clip's 60000 ms fills the minute field with 1.
        assertEquals("1", ((EditText) ed.findViewById(R.id.et_min)).getText().toString());
        ((EditText) ed.findViewById(R.id.et_seconds)).setText("45");
        tap(ed.findViewById(R.id.tv_add));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("将同步更新关联的1个课堂"));
        host.click("确定");
        pump(() -> ed.isFinishing());
        assertEquals("编辑旁白成功", ShadowToast.getTextOfLatestToast());

        // the host hands the finished editor's result back to the library, which reloads its clips
        pump(() -> rule(clips, 0).equals("停留1'45\"，播放旁白。"));
        JsonObject stored = clips(-1, t).get(0).getAsJsonObject();
        // 1 minute 45 seconds gives 105000 ms, and the URL read before editing is unchanged.
        assertEquals(105000, stored.getAsJsonObject("asideRule").get("offset").getAsInt());
        assertEquals("the audio is kept", url, stored.get("asideUrl").getAsString());
    }

    @Test
    public void deleteClipAfterConfirm() throws Exception {
        String t = seedTemplate("删除模板", -1, 2);
        NarratorLibraryActivity lib = openLibrary();
        RecyclerView clips = lib.findViewById(R.id.rv_narrator);
        pump(() -> NarratorTestBase.count(clips) == 2);
        choose(NarratorTestBase.row(clips, 0).findViewById(R.id.iv_more), "删除");
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(java.util.Arrays.asList("是否删除", "所有关联课堂将删除此旁白")));
        // Cancelling the delete confirm leaves both clips on the server; the second attempt
        // confirms.
        host.click("取消");
        assertEquals(2, clips(-1, t).size());

        choose(NarratorTestBase.row(clips, 0).findViewById(R.id.iv_more), "删除");
        host.click("删除");
        pump(() -> NarratorTestBase.count(clips) == 1);
        assertEquals("共1条旁白", ((TextView) lib.findViewById(R.id.tv_narrator_count)).getText().toString());
        assertEquals(1, clips(-1, t).size());
        // The clip left is the seeded clip 1, at 120000 ms, shown as 2'0".
        assertEquals("停留2'0\"，播放旁白。", rule(clips, 0));
    }

    @Test
    public void copyClipToAnotherTemplate() throws Exception {
        String a = seedTemplate("来源模板", -1, 2);
        // The target template starts with no clips.
        String b = seedTemplate("目标模板", -1, 0);
        NarratorLibraryActivity lib = openLibrary();
        RecyclerView left = lib.findViewById(R.id.rv_template);
        RecyclerView clips = lib.findViewById(R.id.rv_narrator);
        pump(() -> NarratorTestBase.count(clips) == 2);
        choose(NarratorTestBase.row(clips, 1).findViewById(R.id.iv_more), "复制到");
        PopupWindow targets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pump(targets::isShowing);
        RecyclerView list = targets.getContentView().findViewById(R.id.rv_narrator_template);
        // The target popup lists both templates without an add row, and the source template's row
        // 0 is disabled.
        assertEquals("the templates, without the add row", 2, NarratorTestBase.count(list));
        assertFalse("its own template cannot be picked", NarratorTestBase.row(list, 0).isEnabled());
        pick(targets, "目标模板");
        // The copy lands only in the target: the source keeps its two clips, and the copy keeps
        // clip 1's 120000 ms offset.
        pump(() -> clips(-1, b).size() == 1);
        assertEquals(2, clips(-1, a).size());
        assertEquals(120000, clips(-1, b).get(0).getAsJsonObject().getAsJsonObject("asideRule").get("offset").getAsInt());

        // Selecting the target template at left row 1 lists the copied clip with its rule
        // sentence.
        tap(NarratorTestBase.row(left, 1));
        pump(() -> NarratorTestBase.count(clips) == 1 && rule(clips, 0).equals("停留2'0\"，播放旁白。"));
    }
}
