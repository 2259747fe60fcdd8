package com.xh.makercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.launch.AppHost;
import com.xh.makercenter.ui.NarratorLibraryActivity;
import com.xh.teaclassroom.TeaClassRoomActivity;
import com.xh.teaclassroom.TeaClassRoomTestBase;
import com.xh.template.R;
import com.xh.testhost.ShadowPlaybackMediaPlayer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Job A5: the narration library, opened from the teacher classroom screen. */
@Config(shadows = ShadowPlaybackMediaPlayer.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class NarratorLibraryTest extends TeaClassRoomTestBase {

    private JsonObject call(String method, String path, String json) throws Exception {
        return JsonParser.parseString(host.server.call(method, path, json)).getAsJsonObject();
    }

    private void seedTemplate(String name, int type, int clips) throws Exception {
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
}
