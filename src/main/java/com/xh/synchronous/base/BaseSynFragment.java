package com.xh.synchronous.base;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.xh.common.base.BaseFragment;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer area of the sync screen, one subclass per sync type.
 */
public abstract class BaseSynFragment<V, P extends XhBasePresenter> extends BaseFragment<V, P> {

    /** Sends the current page (strokes, zoom) to the given students, or to all when null/empty. */
    public abstract void sendPageAnswerInfo(String stuIds);

    /** The handwriting views the toolbar should act on. */
    public List<SyncHandWritingView> getHandWritingViewList() {
        return new ArrayList<>();
    }

    public void clearAllStrokes() {
        for (HandWritingView view : getHandWritingViewList()) {
            view.clear();
        }
    }

    public void saveLocalReplyCache(boolean isHandUp, int tag) {
    }

    public void bindingToToggleView(boolean isFlacs, GestureFrameLayout toggleView, List<HandWritingView> extraViews) {
    }

    protected String argString(String key) {
        return getArguments() == null ? null : getArguments().getString(key);
    }

    protected int argInt(String key, int def) {
        return getArguments() == null ? def : getArguments().getInt(key, def);
    }

    protected boolean argBool(String key) {
        return getArguments() != null && getArguments().getBoolean(key, false);
    }
}
