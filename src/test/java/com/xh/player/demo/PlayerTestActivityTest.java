/*
 * Builds a zipped course package in Robolectric's external storage and registers a 75.5 s duration
 * for the path the audio should be unpacked to. It starts PlayerTestActivity and runs the main
 * looper until the duration label shows 01:15. Then it checks that the unpacked file exists, that
 * the seek bar's maximum is the duration in ms, and that progress has moved. Finally it pauses
 * playback and takes the activity through pause, stop and destroy.
 */
package com.xh.player.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xh.player.R;
import com.xh.testhost.ShadowPlaybackMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The demo screen unpacks its course package from external storage and plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class PlayerTestActivityTest {

    @Test
    public void unpacksAndPlaysThePackage() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        File cwp = new File(root, "229PEP六下U4-1.cwp");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cwp))) {
            zip.putNextEntry(new ZipEntry("course/page1.pdf"));
            zip.write(new byte[]{'%', 'P', 'D', 'F'});
            zip.putNextEntry(new ZipEntry("course/audio.mp3"));
            zip.write(new byte[1024]);
            zip.closeEntry();
        }
        // The media info is keyed by this path, so unpacking must put the audio at
        // player/course/audio.mp3 under the storage root.
        String audio = new File(root, "player/course/audio.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(75500, 0));

        ActivityController<PlayerTestActivity> c = Robolectric.buildActivity(PlayerTestActivity.class).setup();
        PlayerTestActivity activity = c.get();
        TextView duration = activity.findViewById(R.id.tv_duration);
        long end = System.currentTimeMillis() + 10000;
        // 75500 ms is 75 s once the 500 ms are dropped, so the label reads 01:15.
        while (!"01:15".equals(duration.getText().toString()) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("01:15", duration.getText().toString());
        assertTrue(new File(audio).isFile());
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        assertEquals(75500, seekBar.getMax());
        // Real time and the looper clock both move 100 ms here, so the progress update can run.
        Thread.sleep(100);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(seekBar.getProgress() > 0);
        ((com.xh.player.presenter.PlayerView) activity.findViewById(R.id.cwp_player)).getPlayerController().pausePlayer();
        c.pause().stop().destroy();
    }
}
