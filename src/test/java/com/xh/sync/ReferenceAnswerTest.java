/*
 * Drives the teacher's reference-answer editor end to end in Robolectric. Each test opens the
 * editor for task t-ans, question q1, acts on its views, and checks the result against the answer
 * held by the stub server. On the save path, the handwriting, the text box and a picked picture
 * reach the server through the save button. A second editor opened with the same extras must then
 * load the same three parts back. stored() reads the answer from the same teacher, task and
 * question path and returns null when nothing is stored, so the empty-answer test can show that no
 * save happened.
 */
package com.xh.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.simple.comm.presenter.impl.SimpleTeaAnswerPresenter;
import com.xh.simple.comm.weiget.EditAnswerViewGroup;
import com.xh.simple.tea.ui.impl.TeacherImageActivity;
import com.xh.simple_module.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The teacher writes a question's reference answer (text, strokes, a picture) and saves it (the device's graphics). */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ReferenceAnswerTest extends TeacherToolTestBase {

    /**
     * Opens a fully set-up editor (setup() runs create, start and resume) for task t-ans and
     * question q1. The controller goes into the base class's activities list, so two calls in one
     * test give two live editors.
     */
    private TeacherImageActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherImageActivity.class)
                .putExtra(SimpleTeaAnswerPresenter.EXTRA_TASK_ID, "t-ans")
                .putExtra(SimpleTeaAnswerPresenter.EXTRA_QUESTION_ID, "q1");
        ActivityController<TeacherImageActivity> c = Robolectric.buildActivity(TeacherImageActivity.class, intent).setup();
        activities.add(c);
        return c.get();
    }

    /**
     * Reads the stored answer back from the stub server. The data member is returned only when it
     * is a JSON object, so a missing or JSON-null data gives null.
     */
    private JsonObject stored() throws Exception {
        JsonObject r = JsonParser.parseString(server.call("GET",
                "/api/v3/simple/teachers/" + TEACHER + "/tasks/t-ans/questions/q1/answer", null)).getAsJsonObject();
        return r.has("data") && r.get("data").isJsonObject() ? r.getAsJsonObject("data") : null;
    }

    @Test
    public void textStrokesAndAPictureAreSavedAndComeBack() throws Exception {
        TeacherImageActivity a = open();
        EditAnswerViewGroup content = a.findViewById(R.id.content_simple_topic_edit_answer);
        // The drawing goes onto the handwriting view first, then write type 1 is chosen and text
        // is typed, so strokes, text and later the picture are all present at saving.
        draw(content.getHandWritingView(), 10, 10, 80, 40);
        tap(withTag(a.findViewById(R.id.choice_write_type_view_group_teacher), "write_type_1"));
        content.getEditText().setText("x = 3");

        // a picture from the gallery
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 20 x 10 PNG into the cache directory. The class's native graphics mode lets
            // compress write real PNG bytes for the picked picture to load.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(withTag(a.findViewById(R.id.choice_write_type_view_group_teacher), "write_type_2"));
        // Write type 2 starts a pick intent for a result. The test answers it itself with
        // RESULT_OK and the file's URI, and a non-null Base64 shows that the editor read the
        // picture.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertNotNull(content.getPicBase64());

        tap(a.findViewById(R.id.btn_save_simple_topic_edit_answer));
        // Saving finishes the editor, and waiting up to 5 s for isFinishing puts the server read
        // after the save. Of the strokes string, only its colon is checked.
        await(a::isFinishing, 5000);
        JsonObject saved = stored();
        assertEquals("x = 3", saved.get("text").getAsString());
        assertTrue(saved.get("strokes").getAsString().contains(":"));
        assertEquals(content.getPicBase64(), saved.get("image").getAsString());

        // A second editor with the same extras must load the stored answer. The text arrives
        // asynchronously, so the wait on it comes before the stroke and picture checks.
        TeacherImageActivity again = open();
        EditAnswerViewGroup restored = again.findViewById(R.id.content_simple_topic_edit_answer);
        await(() -> "x = 3".equals(restored.getEditText().getText().toString()), 5000);
        assertEquals(saved.get("strokes").getAsString(), restored.getTeacherStrokes());
        assertEquals(content.getPicBase64(), restored.getPicBase64());
    }

    @Test
    public void anEmptyAnswerIsNotSaved_andTheScreenStays() throws Exception {
        TeacherImageActivity a = open();
        tap(a.findViewById(R.id.btn_save_simple_topic_edit_answer));
        // The wait matches only the save-failure prefix, and the exact text is checked next.
        // stored() returning null then shows that nothing reached the server.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("保存失败"), 5000);
        assertEquals("保存失败 答案为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(stored());
    }

    @Test
    public void tappingTheAnswerSlidesTheHeaderAwayAndBack() throws Exception {
        TeacherImageActivity a = open();
        View head = a.findViewById(R.id.rl_head_simple_topic_edit_answer);
        tap(a.findViewById(R.id.content_simple_topic_edit_answer));
        // Half a second lets the header animation finish. After the first tap the header sits
        // exactly its own height above, within half a pixel, and the second tap brings it back to
        // zero.
        idleFor(500);
        assertEquals(-head.getHeight(), head.getTranslationY(), 0.5f);
        tap(a.findViewById(R.id.content_simple_topic_edit_answer));
        idleFor(500);
        assertEquals(0f, head.getTranslationY(), 0.5f);
    }
}
