package com.xh.new_wenda.tea.ui.impl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Q&A (问答) screen as far as the launcher needs it: it opens with the extras it was given. */
public class TeaWendaListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("问答列表");
        setContentView(title);
    }
}
