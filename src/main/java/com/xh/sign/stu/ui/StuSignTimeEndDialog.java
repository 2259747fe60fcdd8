/*
 * Student-side notice dialog with a single OK button that closes it.
 */
package com.xh.sign.stu.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.xh.sign_module_new.R;

/**
 * 签到时间已到的提示框（学生端）。
 */
public class StuSignTimeEndDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_stu_sign_time_end, container, false);
        // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss can throw
        // after the host has saved its state.
        root.findViewById(R.id.tv_sign_time_end_ok).setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }
}
