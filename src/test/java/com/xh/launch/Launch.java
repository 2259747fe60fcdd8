package com.xh.launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.xh.smartclassstu.startpage.ui.impl.StartPageActivity;
import com.xh.teaclassroom.Peer;
import com.xh.testhost.ShadowDeviceClock;
import com.xh.testhost.ShadowPlaybackMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program: the stub server on 127.0.0.1, a logged-in student seeded through it, the
 * app's settings pointed at it; Robolectric creates StudentApplication from the manifest and the
 * launcher activity (or -Dlaunch.activity=<class> with -Dlaunch.extras="k=v;k2=v2" and
 * -Dlaunch.data=<uri>) is started and run for -Dlaunch.wait ms (default 3000). Prints the activity on
 * top, its visible texts (and a shown dialog's), and writes target/launch.png.
 * Other properties: launch.userId (1001), launch.userName, launch.specialRole (0),
 * launch.presentByDate (false), launch.noUser (log nobody in), launch.seed="/stub/path=file.json;..." (posts each
 * file to the stub server first), launch.peers="stu:12:c1:d1,..." (role:userId:classroomId:desktopId devices on the
 * relay, e.g. students in the teacher's classroom), launch.taps="text;text2" (a finger on the view showing each text in
 * turn, launch.wait ms after each), launch.pick=<picture file> (what the user picks in the system picture
 * picker), launch.files="name=file;..." (copies files to the device's external storage), launch.audioMs (60000: how
 * long each clip plays on the host's speaker, Robolectric's media player with the test host's shadows).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPlaybackMediaPlayer.class, ShadowDeviceClock.class}, qualifiers = "w1280dp-h800dp-land-mdpi")
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        try (AppHost host = new AppHost()) {
            if (!Boolean.getBoolean("launch.noUser")) {
                host.loginStudent(Long.getLong("launch.userId", 1001L), System.getProperty("launch.userName", "王同学"), 7,
                        Integer.getInteger("launch.specialRole", 0), Boolean.getBoolean("launch.presentByDate"));
            }
            ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(Integer.getInteger("launch.audioMs", 60000), 0));
            String pick = System.getProperty("launch.pick", "");
            if (!pick.isEmpty()) host.picked = Uri.fromFile(new File(pick).getAbsoluteFile());
            for (String pair : System.getProperty("launch.files", "").split(";")) {
                int i = pair.lastIndexOf('=');
                if (i > 0) Files.copy(Paths.get(pair.substring(i + 1).trim()),
                        new File(android.os.Environment.getExternalStorageDirectory(), pair.substring(0, i).trim()).toPath());
            }
            for (String pair : System.getProperty("launch.seed", "").split(";")) {
                int i = pair.lastIndexOf('='); // the path may carry a query (?classroomId=c1&taskId=t1)
                if (i > 0) host.server.call("POST", pair.substring(0, i).trim(),
                        new String(Files.readAllBytes(Paths.get(pair.substring(i + 1).trim())), StandardCharsets.UTF_8));
            }
            List<Peer> peers = new ArrayList<>();
            for (String spec : System.getProperty("launch.peers", "").split(",")) {
                String[] p = spec.trim().split(":");
                if (p.length == 4) peers.add(new Peer(host.server.relay.url(), p[0], p[1], p[2], p[3]));
            }
            String name = System.getProperty("launch.activity", "");
            Class<? extends Activity> cls = name.isEmpty() ? StartPageActivity.class
                    : (Class<? extends Activity>) Class.forName(name);
            Intent intent = new Intent(name.isEmpty() ? Intent.ACTION_MAIN : Intent.ACTION_VIEW);
            intent.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
            String data = System.getProperty("launch.data", "");
            if (!data.isEmpty()) intent.setData(Uri.parse(data));
            putExtras(intent, System.getProperty("launch.extras", ""));
            host.start(cls, intent);
            host.pump(Long.getLong("launch.wait", 3000L));
            for (String text : System.getProperty("launch.taps", "").split(";")) {
                if (text.isEmpty()) continue;
                host.touch(text); // a finger on the view showing this text
                host.pump(Long.getLong("launch.wait", 3000L));
            }

            Activity top = host.top();
            System.out.println("top activity: " + (top == null ? "none" : top.getClass().getName()));
            if (top == null) return;
            View root = top.getWindow().getDecorView();
            System.out.println("texts: " + AppHost.texts(root));
            Dialog dialog = AppHost.dialog();
            if (dialog != null) System.out.println("dialog texts: " + AppHost.texts(dialog.getWindow().getDecorView()));
            writePng(root, dialog, "target/launch.png");
            System.out.println("screen: target/launch.png");
            for (Peer p : peers) p.close();
        }
    }

    /** "k=v;k2=v2": true/false become booleans, whole numbers ints, the rest strings. */
    private static void putExtras(Intent intent, String spec) {
        for (String pair : spec.split(";")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            String k = pair.substring(0, i).trim();
            String v = pair.substring(i + 1).trim();
            if (v.equals("true") || v.equals("false")) intent.putExtra(k, Boolean.parseBoolean(v));
            else if (v.matches("-?\\d{1,9}")) intent.putExtra(k, Integer.parseInt(v));
            else intent.putExtra(k, v);
        }
    }

    private static void writePng(View root, Dialog dialog, String file) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        root.draw(c);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            c.drawColor(0x66000000);
            c.save();
            c.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(c);
            c.restore();
        }
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
