package com.xh.makercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.makercenter.ui.AsideSettingActivity;
import com.xh.template.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job A1: the narration settings of a task show the template name and clip counts; the tabs switch. */
public class AsideSettingTest extends NarratorTestBase {

    protected AsideSettingActivity open(String taskId, int taskType) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AsideSettingActivity.class);
        i.putExtra("taskId", taskId);
        i.putExtra("taskType", taskType);
        return host.start(AsideSettingActivity.class, i);
    }

    @Test
    public void showsTemplateAndCountsAndSwitchesTabs() throws Exception {
        String t = seedTemplate("开课旁白", -1, 10, 20);
        call("PUT", "/api/v1/aside/classroom/c1/task/task1/template/" + t + "/bind", null);
        call("POST", "/api/v1/aside/classroom/c1/task/task1/aside/private", clipJson(upload("p.wav"), 8, 30000, -1));

        AsideSettingActivity a = open("task1", -1);
        TextView count = a.findViewById(R.id.tv_template_count);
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
        assertEquals("停留0'30\"，播放旁白。", rule);

        tap(a.findViewById(R.id.ll_template));
        pumpUntil("template tab", () -> a.findViewById(R.id.rc_aside) != null && a.findViewById(R.id.rc_aside_list) == null);
    }
}
