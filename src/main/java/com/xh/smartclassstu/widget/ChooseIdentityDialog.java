/*
 * Shows a three-button layout and reports the pressed choice to the listener set with
 * setChooseResultListener. Every button closes the dialog first and then calls the matching
 * listener method; with no listener set, a press only closes the dialog.
 */
package com.xh.smartclassstu.widget;

import android.content.Context;
import android.os.Bundle;

import com.xh.common.dialog.BaseDialog;
import com.xh.smartclassstu.R;

/** A super student picks the role for this session: super, normal, or leaves. */
public class ChooseIdentityDialog extends BaseDialog {

    public interface IChooseIdentityListener {
        void onSuperRoleChoice();

        void onNormalRoleChoice();

        void onExit();
    }

    private IChooseIdentityListener listener;

    public ChooseIdentityDialog(Context context) {
        super(context);
    }

    public void setChooseResultListener(IChooseIdentityListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_identity);
        // dismiss runs before the callback, so a listener that opens another screen or dialog does
        // so with this one already closing.
        findViewById(R.id.choose_super_role).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onSuperRoleChoice();
        });
        findViewById(R.id.choose_normal_role).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onNormalRoleChoice();
        });
        findViewById(R.id.choose_exit).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onExit();
        });
    }
}
