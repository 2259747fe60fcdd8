/*
 * Checks the template side of a task's narration settings. A template seeded and bound on
 * host.server shows its name and clip count, the private tab lists the task's own clips, and the
 * tabs swap the two lists. Another test walks through the select gate, replacing and removing a
 * bound template, checking the binding on the server after each step. The last test plays and
 * stops a clip of a bound template.
 */
package com.xh.makercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.makercenter.ui.AsideSettingActivity;
import com.xh.template.R;

import org.junit.Test;

/** Job A1: the narration settings of a task show the template name and clip counts; the tabs switch. */
public class AsideSettingTest extends NarratorTestBase {

    @Test
    public void showsTemplateAndCountsAndSwitchesTabs() throws Exception {
        // seedTemplate returns the template id, and each trailing number adds one clip, so this
        // template ends with the two clips that the count later reads as 2条.
        String t = seedTemplate("开课旁白", -1, 10, 20);
        call("PUT", "/api/v1/aside/classroom/c1/task/task1/template/" + t + "/bind", null);
        call("POST", "/api/v1/aside/classroom/c1/task/task1/aside/private", clipJson(upload("p.wav"), 8, 30000, -1));

        AsideSettingActivity a = open("task1", -1);
        TextView count = a.findViewById(R.id.tv_template_count);
        // Waiting on the template count means the detail has been rendered; the name and private
        // count are then read directly.
        pumpUntil("detail shown", () -> "2条".contentEquals(count.getText()));
        assertEquals("开课旁白", ((TextView) a.findViewById(R.id.tv_template_name)).getText().toString());
        assertEquals("1条", ((TextView) a.findViewById(R.id.tv_aside_count)).getText().toString());
        RecyclerView bound = a.findViewById(R.id.rc_aside);
        pumpUntil("bound clips listed", () -> count(bound) == 2);
        assertTrue(shown(bound));

        tap(a.findViewById(R.id.ll_aside));
        pumpUntil("private tab", () -> a.findViewById(R.id.rc_aside_list) != null);
        RecyclerView own = a.findViewById(R.id.rc_aside_list);
        assertEquals(1, count(own));
        String rule = ((TextView) row(own, 0).findViewById(R.id.tv_content)).getText().toString();
        // 30000 ms prints as 0'30", and handIn -1 adds no rate part.
        assertEquals("停留0'30\"，播放旁白。", rule);

        tap(a.findViewById(R.id.ll_template));
        // Switching back takes the private list out of the hierarchy and brings the bound list
        // back.
        pumpUntil("template tab", () -> a.findViewById(R.id.rc_aside) != null && a.findViewById(R.id.rc_aside_list) == null);
    }

    @Test
    public void templateTabGatesSelectAndReplacesAndRemoves() throws Exception {
        String a1 = seedTemplate("模板甲", -1, 10);
        String b1 = seedTemplate("模板乙", -1, 10, 12, 14);
        AsideSettingActivity a = open("task2", -1);
        pumpUntil("no template", () -> a.findViewById(R.id.rl_select_template) != null
                && shown(a.findViewById(R.id.rl_select_template)));
        // The request count is taken before the tap. The slice after it must hold no template-list
        // call, so the gate acts before any request is made.
        int before = host.server.requests.size();
        tap(a.findViewById(R.id.rl_select_template));
        host.pump(300);
        assertEquals("百分暂不开放模板!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue("select is gated before any request",
                host.server.requests.subList(before, host.server.requests.size()).stream().noneMatch(r -> r.contains("asideTemplate/list")));

        // a task bound elsewhere (the teacher's task screen) shows its template, which can be replaced
        call("PUT", "/api/v1/aside/classroom/c1/task/task3/template/" + a1 + "/bind", null);
        AsideSettingActivity b = open("task3", -1);
        TextView name = b.findViewById(R.id.tv_template_name);
        pumpUntil("bound", () -> "模板甲".contentEquals(name.getText()));
        tap(b.findViewById(R.id.rl_replace_template));
        RecyclerView list = b.findViewById(R.id.rc_template);
        // The picker lists both seeded templates. Row 0 is the bound one and shows the in-use
        // label in place of a select action.
        pumpUntil("template list", () -> count(list) == 2 && shown(list));
        android.view.View rowB = row(list, 1);
        assertEquals("模板乙", ((TextView) rowB.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("正在使用", ((TextView) row(list, 0).findViewById(R.id.tv_select)).getText().toString());
        tap(rowB.findViewById(R.id.tv_select));
        // Picking the second template rebinds the task: the name, the count of its three clips and
        // the server's templateId all follow.
        pumpUntil("replaced", () -> "模板乙".contentEquals(name.getText()));
        assertEquals("3条", ((TextView) b.findViewById(R.id.tv_template_count)).getText().toString());
        assertEquals(b1, taskDetail("task3").getAsJsonObject("asideTemplate").get("templateId").getAsString());
        RecyclerView clips = b.findViewById(R.id.rc_aside);
        pumpUntil("its clips", () -> count(clips) == 3 && shown(clips));

        // Removing unbinds the template. The name falls back to the add label, the count reads 0,
        // the server's asideTemplate becomes JSON null and the select entry returns.
        tap(b.findViewById(R.id.rl_remove_template));
        pumpUntil("removed", () -> "添加模板".contentEquals(name.getText()));
        assertEquals("0条", ((TextView) b.findViewById(R.id.tv_template_count)).getText().toString());
        assertTrue(taskDetail("task3").get("asideTemplate").isJsonNull());
        assertTrue(shown(b.findViewById(R.id.rl_select_template)));
    }

    @Test
    public void boundTemplateClipPlaysAndStops() throws Exception {
        String t = seedTemplate("播放模板", -1, 3);
        call("PUT", "/api/v1/aside/classroom/c1/task/task4/template/" + t + "/bind", null);
        AsideSettingActivity a = open("task4", -1);
        pumpUntil("clip listed", () -> a.findViewById(R.id.rc_aside) != null && count(a.findViewById(R.id.rc_aside)) == 1);
        RecyclerView clips = a.findViewById(R.id.rc_aside);
        android.view.View bar = row(clips, 0).findViewById(R.id.pg_voice);
        tap(bar);
        pumpUntil("playing: the bar shows the position", () -> played(bar) > 0);
        // The second tap stops playback. After a 300 ms settle the position is sampled, and it
        // must not move during the next second.
        tap(bar);
        host.pump(300);
        int at = played(bar);
        host.pump(1000);
        assertEquals("stopped: the bar no longer moves", at, played(bar));
    }
}
