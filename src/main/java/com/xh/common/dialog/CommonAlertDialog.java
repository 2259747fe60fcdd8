/*
 * Builds the alert from common_dialog_layout on a transparent window and fills each text view
 * through bind, which hides any view whose text is null or empty. In single mode the second button
 * is hidden and the first button's default label becomes the confirming text.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.xh.smartclassstu.R;

/**
 * The alert behind CommonDialogHelper and CommonNewInstanceDialogHelper: title, message and one
 * or two buttons (texts may hold simple HTML). A button click dismisses, then runs its action.
 */
class CommonAlertDialog extends Dialog {

    CommonAlertDialog(Activity activity, String title, String msg, String first, String sec,
                      int contentSizeSp, boolean single, Runnable onFirst, Runnable onSec) {
        super(activity);
        setContentView(R.layout.common_dialog_layout);
        // Transparent window background, so only the layout's own background shows.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(0));
        bind(R.id.common_dialog_title, title);
        TextView content = bind(R.id.common_dialog_content, msg);
        if (contentSizeSp > 0) content.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSizeSp);
        // An empty first label falls back to a default: the confirm text in single mode, the
        // cancel text otherwise.
        TextView firstBtn = bind(R.id.common_dialog_first_btn, TextUtils.isEmpty(first) ? (single ? "确定" : "取消") : first);
        TextView secBtn = bind(R.id.common_dialog_sec_btn, TextUtils.isEmpty(sec) ? "确定" : sec);
        if (single) secBtn.setVisibility(View.GONE);
        firstBtn.setOnClickListener(v -> {
            // Dismissed first, so the action runs with this dialog already closed.
            dismiss();
            if (onFirst != null) onFirst.run();
        });
        secBtn.setOnClickListener(v -> {
            dismiss();
            if (onSec != null) onSec.run();
        });
    }

    private TextView bind(int id, String text) {
        TextView tv = findViewById(id);
        tv.setText(text == null ? "" : Html.fromHtml(text));
        // Null or empty text hides the view, e.g. an empty title removes the title row.
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return tv;
    }
}
