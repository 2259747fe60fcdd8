// Stand-in for the micro-record SDK (com.xh.microrecord, not on Maven Central). It records the lesson's
// actions (PDF page/scroll/zoom, main and draft handwriting strokes, layer shows, page stroke files) with
// their times and the voice PCM, and packs them into a .cwp (zip: course.json, audio.wav, the PDF, the stroke
// files) in the record folder. The real SDK also encodes the strokes in its own format.
package com.xh.microrecord;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xh.microrecord.audio.AudioPcmProvider;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.player.widget.RecordHandWritingListener;
import com.xh.player.widget.RecordPDFView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * startRecord clears the action list, opens the audio provider and sets the recording flag. From
 * then on, each PDF move, stroke point, clear, draft layer toggle and page stroke update is
 * appended as a JSON action with its kind and milliseconds since start; actions before startRecord
 * or after stopRecord are dropped. stopRecord snapshots duration, actions and page stroke files
 * under the lock and takes the PCM from the provider. It then writes the zip on a background
 * thread, posting progress 30, 60 and 100 and then completion to the main thread. On an
 * IOException the trace is printed and no completion is posted. Stroke files that no longer exist
 * are left out.
 */
public class MicroRecordController {
    private static final int SAMPLE_RATE = 16000;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mRecordPath;
    private final String mResourcePath;
    private final String mCourseType;
    private final AudioPcmProvider mAudio;
    private final JsonArray mActions = new JsonArray();
    private final Map<String, String> mPageStrokes = new LinkedHashMap<>();
    private MicroRecordListener mListener;
    private String mNoteDir;
    private volatile boolean mRecording;
    private long mStart;

    private MicroRecordController(Builder b) {
        mRecordPath = b.recordPath;
        mResourcePath = b.resourcePath;
        mCourseType = b.courseType;
        mAudio = b.audio != null ? b.audio : new AudioPcmProvider();
    }

    private synchronized void action(String kind, JsonObject data) {
        if (!mRecording) {
            return;
        }
        data.addProperty("t", SystemClock.elapsedRealtime() - mStart);
        data.addProperty("a", kind);
        mActions.add(data);
    }

    private RecordHandWritingListener strokes(String layer) {
        return new RecordHandWritingListener() {
            private void point(String kind, float x, float y) {
                JsonObject o = new JsonObject();
                o.addProperty("layer", layer);
                o.addProperty("x", x);
                o.addProperty("y", y);
                action(kind, o);
            }

            @Override
            public void onStrokeStart(float x, float y) {
                point("down", x, y);
            }

            @Override
            public void onStrokeMove(float x, float y) {
                point("move", x, y);
            }

            @Override
            public void onStrokeEnd(float x, float y) {
                point("up", x, y);
            }

            @Override
            public void onClear() {
                JsonObject o = new JsonObject();
                o.addProperty("layer", layer);
                action("clear", o);
            }
        };
    }

    public RecordHandWritingListener obtainHandWritingListener() {
        return strokes("main");
    }

    public RecordHandWritingListener obtainMinorHandWritingListener() {
        return strokes("draft");
    }

    public RecordPDFView.RecordPdfListener obtainPdfListener() {
        return (page, x, y, zoom) -> {
            JsonObject o = new JsonObject();
            o.addProperty("page", page);
            o.addProperty("x", x);
            o.addProperty("y", y);
            o.addProperty("zoom", zoom);
            action("pdf", o);
        };
    }

    public void obtainHandwritingLayerAction(boolean show) {
        JsonObject o = new JsonObject();
        o.addProperty("show", show);
        action("draftLayer", o);
    }

    public void setRecordListener(MicroRecordListener listener) {
        mListener = listener;
    }

    public void setPdfHandWritingNoteDir(String dir) {
        mNoteDir = dir;
    }

    public synchronized void updatePDFPageStroke(String fileId, String strokePath) {
        mPageStrokes.put(fileId, strokePath);
        JsonObject o = new JsonObject();
        o.addProperty("fileId", fileId);
        action("pageStroke", o);
    }

    public synchronized void startRecord() {
        while (mActions.size() > 0) {
            mActions.remove(0);
        }
        mStart = SystemClock.elapsedRealtime();
        mAudio.open();
        mRecording = true;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void stopRecord() {
        long duration;
        JsonArray actions;
        Map<String, String> strokes;
        synchronized (this) {
            if (!mRecording) {
                return;
            }
            mRecording = false;
            duration = SystemClock.elapsedRealtime() - mStart;
            actions = mActions.deepCopy();
            strokes = new LinkedHashMap<>(mPageStrokes);
        }
        byte[] pcm = mAudio.close();
        MicroRecordListener l = mListener;
        mMain.post(() -> {
            if (l != null) {
                l.onPackageCourseStart();
            }
        });
        new Thread(() -> {
            String courseId = UUID.randomUUID().toString();
            File dir = new File(mRecordPath);
            dir.mkdirs();
            File cwp = new File(dir, courseId + ".cwp");
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cwp))) {
                JsonObject course = new JsonObject();
                course.addProperty("courseId", courseId);
                course.addProperty("courseType", mCourseType);
                course.addProperty("duration", duration);
                course.addProperty("noteDir", mNoteDir);
                course.add("actions", actions);
                put(zip, "course.json", course.toString().getBytes(StandardCharsets.UTF_8));
                post(l, 30);
                put(zip, "audio.wav", wav(pcm));
                post(l, 60);
                if (mResourcePath != null && new File(mResourcePath).isFile()) {
                    put(zip, "resource/" + new File(mResourcePath).getName(), read(new File(mResourcePath)));
                }
                for (Map.Entry<String, String> e : strokes.entrySet()) {
                    File f = new File(e.getValue());
                    if (f.isFile()) {
                        put(zip, "strokes/" + e.getKey(), read(f));
                    }
                }
                post(l, 100);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            mMain.post(() -> {
                if (l != null) {
                    l.onPackageCourseComplete(cwp.getPath(), courseId, duration);
                }
            });
        }, "MicroRecordPackage").start();
    }

    private void post(MicroRecordListener l, int progress) {
        mMain.post(() -> {
            if (l != null) {
                l.onPackageCourseProgress(progress);
            }
        });
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static byte[] read(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            return in.readAllBytes();
        }
    }

    /** 16 kHz mono 16-bit PCM in a WAV container. */
    static byte[] wav(byte[] pcm) {
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length).put(pcm);
        return b.array();
    }

    public static class Builder {
        private String recordPath;
        private String resourcePath;
        private String courseType;
        private AudioPcmProvider audio;

        public Builder(Context context) {
        }

        public Builder setMicroRecordPath(String path) {
            recordPath = path;
            return this;
        }

        public Builder setResourcePath(String path) {
            resourcePath = path;
            return this;
        }

        public Builder setCourseType(String type) {
            courseType = type;
            return this;
        }

        public Builder setAudioProvider(AudioPcmProvider provider) {
            audio = provider;
            return this;
        }

        public MicroRecordController build() {
            return new MicroRecordController(this);
        }
    }
}
