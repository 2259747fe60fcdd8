/*
 * Turns answer-area events into a list of short text entries while recording is on. The single
 * listener returned by getRecordListener formats each callback (page, scale, image, stroke, clear,
 * draft visibility) into a string and passes it to add. add drops the entry unless start has been
 * called and stop has not been called since. start empties the list first, so each recording
 * begins fresh, and getTimeline hands out a copy taken at call time.
 */
package com.xh.synchronous.manager;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Micro-lesson recorder of the sync screen. The recording device itself is a stand-in: the
 * recorder keeps the timeline of what the answer area reported (pages, images, strokes, zoom,
 * clears, scratch paper), which is what a real recorder would render into the lesson video.
 */
public class MicroRecordManager {
    public interface IRecordListener {
        void onHandWritingChange(HandWritingView handWritingView);

        void onDraftHandWritingChange(HandWritingView handWritingView);

        void onDataInit();

        void onPageChange(int page);

        void onScaleChange(float ratioX, float ratioY, float scale, int page);

        void onPageImageLoad(Bitmap bitmap, Rect rect, int page);

        void onStrokeLoad(String stroke, int page);

        void onDraftStrokeLoad(String stroke, int page);

        void onClearStroke(boolean isDraft);

        void onDraftHandWiringVisible(boolean visible);
    }

    /**
     * Entries are kept in arrival order; only add writes to this list and only start resets it.
     */
    private final List<String> mTimeline = new ArrayList<>();
    private boolean mRecording;

    private final IRecordListener mListener = new IRecordListener() {
        @Override
        public void onHandWritingChange(HandWritingView handWritingView) {
            add("handwriting");
        }

        @Override
        public void onDraftHandWritingChange(HandWritingView handWritingView) {
            add("draftHandwriting");
        }

        @Override
        public void onDataInit() {
            add("init");
        }

        @Override
        public void onPageChange(int page) {
            add("page " + page);
        }

        @Override
        public void onScaleChange(float ratioX, float ratioY, float scale, int page) {
            // Only page and scale are kept, with scale rounded to two decimals under the ROOT
            // locale so the decimal point never becomes a comma: page 3 and scale 1.256 give
            // "scale 3 1.26". ratioX and ratioY are dropped.
            add(String.format(Locale.ROOT, "scale %d %.2f", page, scale));
        }

        @Override
        public void onPageImageLoad(Bitmap bitmap, Rect rect, int page) {
            add("image " + page);
        }

        @Override
        public void onStrokeLoad(String stroke, int page) {
            add("stroke " + page);
        }

        @Override
        public void onDraftStrokeLoad(String stroke, int page) {
            add("draftStroke " + page);
        }

        @Override
        public void onClearStroke(boolean isDraft) {
            add(isDraft ? "clearDraft" : "clear");
        }

        @Override
        public void onDraftHandWiringVisible(boolean visible) {
            add("draft " + visible);
        }
    };

    private void add(String event) {
        // Events that arrive before start or after stop are discarded, not buffered.
        if (mRecording) mTimeline.add(event);
    }

    public void start() {
        // Clearing before enabling means a restarted recording never carries entries from the
        // previous one.
        mTimeline.clear();
        mRecording = true;
    }

    public void stop() {
        mRecording = false;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public IRecordListener getRecordListener() {
        return mListener;
    }

    public List<String> getTimeline() {
        return new ArrayList<>(mTimeline);
    }
}
