/*
 * Builds the view in onCreateView, then in onViewCreated reads arguments, attaches a presenter,
 * joins the message bus and calls initView(); onDestroyView undoes the bus and presenter steps.
 * Setup and teardown follow the view rather than the fragment, so a fragment whose view is rebuilt
 * gets a new presenter and joins the bus again each time.
 */
package com.xh.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xh.common.util.ContextMessage;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Base of the app's fragments: inflates layoutId(), then getBundleData(), creates and attaches
 * the presenter and calls initView(). It gets each ContextMessage in onMsgEvent while its view
 * lives.
 */
public abstract class BaseFragment<V, P extends XhBasePresenter> extends Fragment {

    protected P presenter;
    protected View rootView;
    /**
     * A single listener instance for the fragment's life, so the removal in onDestroyView matches
     * the earlier add.
     */
    private final ContextMessage.IMessageListener messageListener = this::onMsgEvent;

    protected abstract int layoutId();

    public abstract P initPresenter();

    protected abstract void initView();

    protected void getBundleData() {
    }

    protected void onMyDestroy() {
    }

    public void onMsgEvent(String action, Object data) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T generateFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId(), container, false);
        return rootView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read first, so fields filled there are ready for initPresenter() and
        // initView().
        getBundleData();
        presenter = initPresenter();
        if (presenter != null) presenter.attach(this);
        ContextMessage.addMessageListener(messageListener);
        initView();
    }

    @Override
    public void onDestroyView() {
        // Leaves the bus before the presenter is detached.
        ContextMessage.removeMessageListener(messageListener);
        if (presenter != null) presenter.detach();
        onMyDestroy();
        // onMyDestroy runs while the view still exists, before super.onDestroyView().
        super.onDestroyView();
    }
}
