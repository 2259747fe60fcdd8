/*
 * Drives the player made by PlayerManagerFactory through a Robolectric MediaPlayer shadow that is
 * told the clip lasts 4000 ms. setUp writes a 2 KB file of zeros, registers its media info and
 * makes each new shadow player emulate invalid-state behaviour. Progress and completion arrive
 * through the callback into fields the tests poll while they sleep or advance the main looper.
 */
package com.xh.player.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.Looper;

import com.xh.testhost.ShadowPlaybackMediaPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Plays an audio file through the factory's player, as narration and the maker screens do. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class MediaPlayerManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private String path;
    /**
     * A thread-safe list and a volatile counter are used because the test reads them from a
     * sleeping poll loop while the player reports.
     */
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    private volatile int completed;

    @Before
    public void setUp() throws Exception {
        File f = tmp.newFile("clip.mp3");
        try (FileOutputStream os = new FileOutputStream(f)) {
            // The bytes do not matter; the duration comes from the media info registered for this
            // path.
            os.write(new byte[2048]);
        }
        path = f.getPath();
        // The host's decoder: this file lasts 4 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // EMULATE makes calls in the wrong state behave as on a device rather than throwing inside
        // the shadow.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    private IPlayerManager newPlayer() {
        IPlayerManager player = new PlayerManagerFactory().create();
        player.setCallBack(new IPlayerManager.PlayProgressCallBack() {
            @Override
            public void onProgressChange(int p) {
                progress.add(p);
            }

            @Override
            public void onCourseAudioPlayCompleted() {
                completed++;
            }
        });
        return player;
    }

    private static MediaPlayer mediaPlayerOf(IPlayerManager manager) throws Exception {
        // Reads the private mediaPlayer field by reflection; renaming that field breaks these
        // tests.
        Field f = MediaPlayerManager.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(manager);
    }

    @Test
    public void playsReportsProgressSeeksPausesChangesSpeedAndCompletes() throws Exception {
        IPlayerManager player = newPlayer();
        player.initMediaPlayer(path);
        assertEquals(4000, player.getDuration());
        assertEquals(0, player.getCurrentPosition());

        player.seekToProgress(1000);
        // Idling delivers the seek before playback starts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        player.setSpeed(1.5f); // stored while paused, applied on start
        player.startMediaPlayer();
        MediaPlayer mp = mediaPlayerOf(player);
        assertTrue(mp.isPlaying());
        assertEquals(1.5f, ((ShadowPlaybackMediaPlayer) Shadow.extract(mp)).getSpeed(), 0.001f);

        // This loop sleeps instead of idling the main looper and waits up to 5 s for the first
        // progress report.
        long end = System.currentTimeMillis() + 5000;
        while (progress.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue("progress reported", !progress.isEmpty());

        player.pauseMediaPlayer();
        assertTrue(!mp.isPlaying());

        player.startMediaPlayer();
        // Advancing the looper clock 5 s goes past the 3000 ms left after the seek to 1000, so
        // completion fires once.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, completed);
        assertTrue("end position reported", progress.contains(4000));
        player.releaseMediaPlayer();
        // After release the duration reads 0.
        assertEquals(0, player.getDuration());
    }

    @Test
    public void releaseWhilePlayingFreesThePlayer() throws Exception {
        IPlayerManager player = newPlayer();
        player.initMediaPlayer(path);
        player.startMediaPlayer();
        player.releaseMediaPlayer();
        assertEquals(0, player.getCurrentPosition());
        // a new clip can be prepared afterwards
        player.initMediaPlayer(path);
        assertEquals(4000, player.getDuration());
        player.releaseMediaPlayer();
    }

    @Test
    public void missingFileLeavesNothingToPlay() {
        IPlayerManager player = newPlayer();
        // No media info is registered for this path and the file does not exist, so nothing is
        // prepared and the position stays 0.
        player.initMediaPlayer(new File(tmp.getRoot(), "none.mp3").getPath());
        assertEquals(0, player.getCurrentPosition());
    }
}
