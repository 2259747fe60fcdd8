/*
 * Inflates the layout in onCreateView, first dropping the title bar when isNeedHeadView() is
 * false, then calls initView() once the view exists and sizes the window on each start. rootView
 * is set in onCreateView, so generateFindViewById returns null before that.
 */
package com.xh.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 对话框 Fragment 基类: 布局由 getRootViewLayout() 给出, 视图建好后调用 initView(); 宽度取 getDialogWidth()。
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View rootView;

    public abstract int getRootViewLayout();

    public abstract void initView();

    protected abstract void netWorkChange(boolean hasNetWork, int netWorkType);

    /** Dialog width in px; WRAP_CONTENT by default. */
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Whether the dialog keeps a title bar. */
    public boolean isNeedHeadView() {
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T generateFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before content is set on the dialog; this step is
        // skipped when getDialog() is null.
        if (!isNeedHeadView() && getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        rootView = inflater.inflate(getRootViewLayout(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Applied after super.onStart() on every start; the height is always WRAP_CONTENT and
            // the width comes from getDialogWidth(), e.g. 600 gives a window 600 px wide.
            getDialog().getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
