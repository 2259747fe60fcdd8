/*
 * Shows a single text line: "课堂反馈：" followed by the taskName extra of the starting intent. If the
 * extra is absent, nothing follows the colon.
 */
package com.xh.feedback.ui.impl;

import android.os.Bundle;
import android.widget.TextView;

import android.app.Activity;

/**
 * 课堂反馈页：签到/签退结束后打开，显示任务名。
 */
public class ClassFeedBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        String name = getIntent().getStringExtra("taskName");
        tv.setText("课堂反馈：" + (name == null ? "" : name));
        setContentView(tv);
    }
}
