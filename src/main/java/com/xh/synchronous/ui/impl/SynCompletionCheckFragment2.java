package com.xh.synchronous.ui.impl;

import com.xh.synchronous.ui.impl.base.SynBoardFragment;

/**
 * Completion (fill-in) check of all students (type 5).
 */
public class SynCompletionCheckFragment2 extends SynBoardFragment {
    @Override
    protected String title() {
        return "填空题批阅";
    }
}
