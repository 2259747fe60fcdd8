/*
 * Tests how a student's notes are synced with the stub backend: NoteViewModel compares the local
 * update time with the server's and, when local is newer, uploads local paint, thumbnail and image
 * files. It then saves the list and calls back once. Each test gets a fresh AppHost with file
 * upload ensured. file() writes small text files whose content "content of <name>" is later read
 * back through the served URL, and note() builds a NoteBean. The cases cover a direct sync, a sync
 * started by entering a classroom, a newer server copy winning, and a failed upload.
 */
package com.xh.notestu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.launch.AppHost;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.viewmodel.NoteViewModel;
import com.xh.notestu.viewmodel.config.NoteConfig;
import com.xh.notestu.viewmodel.task.UploadNoteTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A student's notes: check which copy is newer, upload the local files, save, report once. */
@RunWith(RobolectricTestRunner.class)
public class NoteSyncTest {
    /**
     * The same id is used for the backend paths and for NoteConfig's stored update time.
     */
    static final long STU = 1001;
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        FileService.ensure(host.server);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private String file(String name) throws Exception {
        File f = tmp.newFile(name);
        try (FileOutputStream os = new FileOutputStream(f)) {
            // The content names the file, so a later GET of its URL can prove which file was
            // stored.
            os.write(("content of " + name).getBytes());
        }
        return f.getPath();
    }

    private NoteBean note(String id, String paint, String thumb, NoteImgBean... images) {
        NoteBean n = new NoteBean();
        n.setNoteId(id);
        n.setTitle("笔记" + id);
        n.setPaintPath(paint);
        n.setThumbPath(thumb);
        // Wrapped in an ArrayList so the bean gets a list that can change size, unlike the
        // fixed-size Arrays.asList.
        n.setNoteImgBeanList(new ArrayList<>(Arrays.asList(images)));
        return n;
    }

    @Test
    public void localNotesAreUploadedSavedAndReportedOnce() throws Exception {
        // the first note has no paint file: its slot is done at once, the others are real uploads
        NoteBean a = note("a", null, file("a_thumb.png"));
        // b's second image has no local path and already has a URL, so it stands for an image kept
        // on the server.
        NoteBean b = note("b", file("b.paint"), file("b_thumb.png"), new NoteImgBean(file("b1.jpg"), null),
                new NoteImgBean(null, "http://127.0.0.1/old.jpg"));
        List<String> results = new ArrayList<>();
        List<List<NoteBean>> notes = new ArrayList<>();
        // The callback receives success, a message and the resulting note list; it is recorded so
        // the number of calls can be checked.
        new NoteViewModel().sync(STU, "c1", Arrays.asList(a, b), (ok, msg, list) -> {
            results.add(ok + ":" + msg);
            notes.add(list);
        });
        assertTrue(host.pumpUntil(() -> !results.isEmpty(), 10000));
        // 500 more after the first callback, so a second callback would show up in the check
        // below.
        host.pump(500);
        // Exactly one successful callback with this exact message text.
        assertEquals(Arrays.asList("true:同步成功"), results);
        // The URLs are written into the same bean objects passed to sync.
        assertNotNull(b.getNoteImgBeanList().get(0).getImgUrl());
        assertNotNull(a.getThumbUrl());
        assertNotNull(b.getPaintUrl());
        assertNotNull(b.getThumbUrl());
        JsonObject saved = JsonParser.parseString(host.server.call("GET", "/api/v1/students/" + STU + "/classrooms/c1/notes?page=1&size=20", null))
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals(2, saved.getAsJsonArray("list").size());
        // After saving, the local update time equals the updateTime the server returns for the
        // list.
        assertEquals(saved.get("updateTime").getAsLong(), NoteConfig.getNoteUpdateTime(STU, "c1"));
        // the uploaded picture is served back
        String url = b.getNoteImgBeanList().get(0).getImgUrl();
        // server.call takes a path, so the URL is cut from "/files/" on; the served bytes must
        // equal what file() wrote.
        assertEquals("content of b1.jpg", host.server.call("GET", url.substring(url.indexOf("/files/")), null));
    }

    @Test
    public void classroomEntrySyncsTheNotesKeptOnTheDevice() throws Exception {
        host.loginStudent(STU, "王同学", 7, 0, false);
        com.xh.business_module.classroomconfig.StudentClassRoomConfig.getInstance().setStudentId((int) STU);
        // The notes are stored locally under classroom N2 before entering it, so only the desk's
        // entry can start their sync.
        NoteViewModel.saveLocal(STU, "N2", Arrays.asList(note("k", file("k.paint"), file("k_thumb.png"),
                new NoteImgBean(file("k1.jpg"), null))));
        JsonObject o = new JsonObject();
        o.addProperty("classroomId", "N2");
        o.addProperty("classroomName", "课堂N2");
        o.addProperty("creator", "李老师");
        o.addProperty("creatorId", 900);
        o.addProperty("classroomType", 1);
        o.addProperty("classroomForm", 1);
        o.addProperty("desktopId", "d-N2");
        com.google.gson.JsonArray members = new com.google.gson.JsonArray();
        members.add(STU);
        o.add("members", members);
        host.server.call("POST", "/stub/classrooms", o.toString());
        com.xh.responsebean.ClassRoomDetail detail = new com.xh.responsebean.ClassRoomDetail();
        detail.setClassroomId("N2");
        android.content.Intent i = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.xh.studesktop.ui.impl.StudentDeskTopActivity.class);
        i.putExtra(com.xh.smartclassstu.homepage.ui.impl.HomePageActivity.EXTRA_CLASSROOM_DETAIL, detail);
        host.start(com.xh.studesktop.ui.impl.StudentDeskTopActivity.class, i);

        // Waits until the local copy itself has been rewritten with a paint URL, which shows the
        // sync result was saved back on the device.
        assertTrue(host.pumpUntil(() -> NoteViewModel.loadLocal(STU, "N2").get(0).getPaintUrl() != null, 10000));
        NoteBean kept = NoteViewModel.loadLocal(STU, "N2").get(0);
        assertNotNull(kept.getThumbUrl());
        String img = kept.getNoteImgBeanList().get(0).getImgUrl();
        assertEquals("content of k1.jpg", host.server.call("GET", img.substring(img.indexOf("/files/")), null));
        JsonObject saved = JsonParser.parseString(host.server.call("GET", "/api/v1/students/" + STU + "/classrooms/N2/notes?page=1&size=20", null))
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals("笔记k", saved.getAsJsonArray("list").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void newerServerNotesWin() throws Exception {
        // The server copy has updateTime 5000 and the local time is set to 4000, so the server is
        // newer. Local note l is dropped, the callback gets the one server note, and the local
        // time moves to 5000.
        host.server.call("PUT", "/api/v1/students/" + STU + "/classrooms/c2/notes",
                "{\"updateTime\":5000,\"list\":[{\"noteId\":\"s\",\"title\":\"云端\",\"updateTime\":5000,\"images\":[\"http://127.0.0.1/s.jpg\"]}]}");
        NoteConfig.setNoteUpdateTime(STU, "c2", 4000);
        List<List<NoteBean>> got = new ArrayList<>();
        new NoteViewModel().sync(STU, "c2", Arrays.asList(note("l", null, null)), (ok, msg, list) -> got.add(list));
        assertTrue(host.pumpUntil(() -> !got.isEmpty(), 10000));
        assertEquals(1, got.get(0).size());
        assertEquals("云端", got.get(0).get(0).getTitle());
        assertEquals(5000, NoteConfig.getNoteUpdateTime(STU, "c2"));
    }

    @Test
    public void failedPictureUploadIsReportedAsFailure() throws Exception {
        NoteBean n = note("x", null, null, new NoteImgBean(file("x.jpg"), null));
        // a picture that is empty is refused by the file service
        new FileOutputStream(n.getNoteImgBeanList().get(0).getImgPath()).close();
        List<Boolean> results = new ArrayList<>();
        // Calls the upload step directly, without the update-time check or the save that sync
        // runs.
        UploadNoteTask.uploadFile(Arrays.asList(n), (ok, msg, list) -> results.add(ok));
        assertTrue(host.pumpUntil(() -> !results.isEmpty(), 10000));
        host.pump(300);
        // After 300 more, exactly one callback has come, and it reports failure.
        assertEquals(Arrays.asList(false), results);
    }
}
