/*
 * Writes on the classroom board with synthetic touches and switches between pen and rubber using
 * toolbar buttons that HomeFindWindows finds by their text. The test erases one stroke, checks
 * that a disabled board ignores input, and clears the board both from the rubber's popup and with
 * the clear button. Stroke counts come from splitting getStrokes() on newlines.
 */
package com.xh.studesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.xh.launch.AppHost;
import com.xh.smartclassstu.R;
import com.xh.studesktop.ui.impl.StudentDeskTopActivity;

import org.junit.Test;

import frame.view.InterceptHandWritingView;

/** The classroom screen's board and toolbar, by finger touches through the window: write strokes, erase one, "clear all" from the rubber's popup. */
public class HandWritingToolTest extends DeskTestBase {

    private static void stroke(View v, float x0, float y0, float x1, float y1) {
        // Each stroke passes through start, midpoint and end, so a stroke from (10,10) to (100,10)
        // also touches (55,10).
        AppHost.touch(v, x0, y0, (x0 + x1) / 2, (y0 + y1) / 2, x1, y1);
    }

    @Test
    public void writeEraseAndClearAll() throws Exception {
        long now = System.currentTimeMillis();
        StudentDeskTopActivity desk = enter(classroom("C1", "语文课", now, now + 60 * MIN, STU));
        InterceptHandWritingView board = desk.findViewById(R.id.desk_hand_writing_view);
        // A nonzero width shows the board is laid out, so touches land on it.
        assertTrue(board.getWidth() > 0);

        stroke(board, 10, 10, 100, 10);
        stroke(board, 10, 200, 100, 200);
        assertEquals(2, board.getStrokes().split("\n").length);
        assertTrue(board.isStrokeChange());

        tap(HomeFindWindows.find("橡皮"));
        // A short vertical rubber drag at x=55 crosses the stroke at y=200 only.
        stroke(board, 55, 195, 55, 205);
        // An empty string still splits into one element, so the count alone cannot tell one stroke
        // from none; the contains check confirms the first stroke is kept.
        assertEquals(1, board.getStrokes().split("\n").length);
        assertTrue(board.getStrokes().contains("10.0 10.0"));

        // touch is gated off: nothing is written
        tap(HomeFindWindows.find("笔"));
        board.setTouchEnable(false);
        stroke(board, 10, 300, 100, 300);
        assertEquals(1, board.getStrokes().split("\n").length);
        board.setTouchEnable(true);

        // A second tap on the already chosen rubber opens its popup with the clear-all entry.
        tap(HomeFindWindows.find("橡皮"));
        tap(HomeFindWindows.find("橡皮"));
        host.pump(200);
        tap(HomeFindWindows.find("清除全部笔迹"));
        assertEquals("", board.getStrokes());

        tap(HomeFindWindows.find("笔"));
        stroke(board, 10, 10, 100, 10);
        assertTrue(board.getStrokes().contains("10.0 10.0"));
        tap(HomeFindWindows.find("清空"));
        assertEquals("", board.getStrokes());
    }
}
