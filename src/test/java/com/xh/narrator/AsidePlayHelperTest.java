/*
 * Unit test of AsidePlayHelper: start requests are queued and played one after another, and a clip
 * with no local file is skipped. setUp points AsideDownloadHelpter at a temporary folder. download
 * writes a 512-byte file where a finished download for that task type and URL is kept and tells
 * the shadow player how long it plays. Recorder reads the helper's player through reflection and
 * appends each new data source it sees, so the played sequence exists only for the moments
 * current() is called.
 */
package com.xh.narrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.Looper;

import com.xh.narrator.bean.AsidePlayStatusBean;
import com.xh.narrator.bean.ClassroomAsideDetailBean;
import com.xh.testhost.ShadowPlaybackMediaPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Narration clips play one after another in request order; missing downloads are dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class AsidePlayHelperTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Every file the test writes, and every path the helper computes, lies under this
        // temporary root, which is removed after the test.
        AsideDownloadHelpter.setRootDir(tmp.getRoot());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> { });
    }

    private String download(String url, int taskType, int durationMs) throws Exception {
        // getIndex(taskType) picks the task-type part of the path and getSuccessFileName places
        // the URL's file under it.
        String path = AsideDownloadHelpter.getSuccessFileName(AsideDownloadHelpter.getIndex(taskType), url);
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(f)) {
            os.write(new byte[512]);
        }
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        // Duration durationMs with no preparation delay, keyed by the exact local path, so the
        // shadow player knows how long this file plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        return path;
    }

    @Test
    public void playsQueuedClipsInOrderAndSkipsUndownloaded() throws Exception {
        String a = download("http://127.0.0.1/aside/a.amr", 18, 1000);
        String b = download("http://127.0.0.1/aside/b.amr", 18, 1000);
        AsidePlayHelper helper = new AsidePlayHelper(Arrays.asList(
                new ClassroomAsideDetailBean("a", "http://127.0.0.1/aside/a.amr", 18),
                new ClassroomAsideDetailBean("b", "http://127.0.0.1/aside/b.amr", 18),
                new ClassroomAsideDetailBean("c", "http://127.0.0.1/aside/c.amr", 18)));
        Recorder rec = new Recorder();
        rec.install(helper);

        // Three requests in a row: a and b have files, c was never written.
        helper.startPlay(new AsidePlayStatusBean("a", "http://127.0.0.1/aside/a.amr", 18));
        helper.startPlay(new AsidePlayStatusBean("c", "http://127.0.0.1/aside/c.amr", 18)); // not downloaded
        helper.startPlay(new AsidePlayStatusBean("b", "http://127.0.0.1/aside/b.amr", 18));
        // Right after the calls the helper's player already holds a.
        assertEquals(DataSource.toDataSource(a), rec.current());
        // 1200 ms of fake time passes a's 1000 ms length, so its completion moves the queue on; c
        // is dropped and b follows.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(DataSource.toDataSource(b), rec.current());
        // Only a and b were ever set as data source; c never reached the player.
        assertEquals(Arrays.asList(DataSource.toDataSource(a), DataSource.toDataSource(b)), rec.paths);
        helper.stopPlay();
        helper.clear();
    }

    /** Which clip file the helper's player has prepared (the host player's data source). */
    static class Recorder {
        /**
         * Data sources in the order current() first saw them; a source seen twice in a row is kept
         * once.
         */
        final List<DataSource> paths = new ArrayList<>();
        private AsidePlayHelper helper;

        void install(AsidePlayHelper helper) {
            this.helper = helper;
        }

        DataSource current() {
            try {
                java.lang.reflect.Field f = com.xh.player.audio.MediaPlayerManager.class.getDeclaredField("mediaPlayer");
                f.setAccessible(true);
                // Reads the private mediaPlayer field that MediaPlayerManager declares from the
                // helper's mIPlayerManager; it is null until a clip has been prepared.
                MediaPlayer mp = (MediaPlayer) f.get(helper.mIPlayerManager);
                if (mp == null) {
                    return null;
                }
                ShadowMediaPlayer shadow = org.robolectric.shadow.api.Shadow.extract(mp);
                DataSource p = shadow.getDataSource();
                if (paths.isEmpty() || !paths.get(paths.size() - 1).equals(p)) {
                    paths.add(p);
                }
                return p;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
