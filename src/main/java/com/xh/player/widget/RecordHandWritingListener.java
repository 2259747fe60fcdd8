package com.xh.player.widget;

/**
 * What a recorder needs from a handwriting layer: each stroke's points as drawn, and a clear.
 */
public interface RecordHandWritingListener {
    void onStrokeStart(float x, float y);

    void onStrokeMove(float x, float y);

    void onStrokeEnd(float x, float y);

    void onClear();
}
