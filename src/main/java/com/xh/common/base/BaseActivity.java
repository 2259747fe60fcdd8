/*
 * Registers each screen with the shared message bus and a connectivity broadcast receiver, and
 * releases both again in onDestroy. Life, focus and back listeners sit in copy-on-write lists, and
 * add refuses null and duplicates. Back presses go to the newest interpolator first and stop at
 * the first one that returns true. onDestroy reports LIFE_DESTROY before any teardown, so
 * listeners still see an attached presenter and a registered receiver, and it clears every list at
 * the end.
 */
package com.xh.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.xh.common.listener.Interpolator;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.PermissionReqManager2;
import com.xh.common.util.StatusBarHelper;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the app's screens. onCreate sets the layout, creates and attaches the presenter, joins
 * the ContextMessage bus (onMsgEvent, on the main thread) and then calls initView(). Life events
 * go to OnActivityLifeListener (LIFE_DESTROY 7, LIFE_FINISH 8), window focus to
 * OnActivityFocusListener, back presses first to the registered Interpolators.
 */
public abstract class BaseActivity<V, P extends XhBasePresenter> extends AppCompatActivity implements View.OnClickListener {

    /**
     * Values handed to OnActivityLifeListener.onLifeCall; LIFE_FINISH comes from finish() and can
     * arrive well before LIFE_DESTROY.
     */
    public static final int LIFE_CREATE = 1;
    public static final int LIFE_START = 2;
    public static final int LIFE_RESUME = 3;
    public static final int LIFE_PAUSE = 4;
    public static final int LIFE_STOP = 5;
    public static final int LIFE_DESTROY = 7;
    public static final int LIFE_FINISH = 8;

    public interface OnActivityFocusListener {
        void onFocus(BaseActivity activity, boolean hasFocus);
    }

    /**
     * Null when initPresenter() returns null; each use in this class checks for that.
     */
    protected P presenter;
    protected StatusBarHelper mStatusBarHelper;

    /**
     * Copy-on-write, so a listener can add or remove listeners from inside its own callback
     * without a ConcurrentModificationException.
     */
    private final List<OnActivityLifeListener> lifeListeners = new CopyOnWriteArrayList<>();
    private final List<OnActivityFocusListener> focusListeners = new CopyOnWriteArrayList<>();
    private final List<Interpolator> backInterpolators = new CopyOnWriteArrayList<>();
    /**
     * A single method-reference object kept for the activity's life, so removeMessageListener in
     * onDestroy gets the same instance that was added; a second this::onMsgEvent would be a
     * different object.
     */
    private final ContextMessage.IMessageListener messageListener = this::onMsgEvent;
    /**
     * Null until registerNetReceiver runs in onCreate, and null again once onDestroy unregisters
     * it.
     */
    private BroadcastReceiver netReceiver;

    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract P initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a subclass may colour the status bar from inside isFullScreenWithStatusBar()
        mStatusBarHelper = new StatusBarHelper(getWindow(), false);
        // On true the first helper is replaced by one built with true; the first one exists only
        // so the check above can use mStatusBarHelper.
        if (isFullScreenWithStatusBar()) mStatusBarHelper = new StatusBarHelper(getWindow(), true);
        // Content is in place before initPresenter() and initView() run, so both can already look
        // up views.
        setContentView(getLayoutResId());
        presenter = initPresenter();
        if (presenter != null) presenter.attach(this);
        // Joined here and left in onDestroy; the same listener object is used both times.
        ContextMessage.addMessageListener(messageListener);
        registerNetReceiver();
        notifyLife(LIFE_CREATE);
        initView();
    }

    /** Full screen drawn under the status bar; false by default. */
    protected boolean isFullScreenWithStatusBar() {
        return false;
    }

    /** Called on connectivity changes with the active network's state and type (-1 for none). */
    protected void netWorkChange(boolean isConnected, int netType) {
    }

    /** Each ContextMessage while this activity lives, on the main thread. */
    public void onMsgEvent(String action, Object data) {
    }

    /** Hook called from onDestroy after the presenter is detached. */
    protected void onMyDestroy() {
    }

    public void hideProgress() {
        com.xh.common.dialog.CommonDialogHelper.getInstance().hideProgress();
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** True when there is no active network. */
    public boolean getHasNoNetWorkStatus() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager counts as no network: cm null gives info null, which
        // returns true.
        return info == null || !info.isConnected();
    }


    /** Click handler for views that register the activity itself; subclasses override it. */
    @Override
    public void onClick(View v) {
    }

    /** Typed like findViewById: the caller's target type decides T. */
    @SuppressWarnings("unchecked")
    public <T extends View> T generateFindViewById(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) findViewById(id);
    }

    /** The content root (android.R.id.content). */
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    public void addActivityLifeListener(OnActivityLifeListener l) {
        // The contains check keeps each listener once, so it is told once per event; null is
        // ignored.
        if (l != null && !lifeListeners.contains(l)) lifeListeners.add(l);
    }

    public void removeActivityLifeListener(OnActivityLifeListener l) {
        lifeListeners.remove(l);
    }

    public void addOnActivityFocusListener(OnActivityFocusListener l) {
        if (l != null && !focusListeners.contains(l)) focusListeners.add(l);
    }

    public void removeOnActivityFocusListener(OnActivityFocusListener l) {
        focusListeners.remove(l);
    }

    public void addBackInterpolator(Interpolator i) {
        if (i != null && !backInterpolators.contains(i)) backInterpolators.add(i);
    }

    public void removeBackInterpolator(Interpolator i) {
        backInterpolators.remove(i);
    }

    private void notifyLife(int what) {
        // Iterates a snapshot of the copy-on-write list, so listeners added or removed during a
        // call take effect from the next event.
        for (OnActivityLifeListener l : lifeListeners) l.onLifeCall(this, what);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Listeners are told after the framework has handled the focus change.
        for (OnActivityFocusListener l : new ArrayList<>(focusListeners)) l.onFocus(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        // Newest first: with A added before B, B is asked first, and if B returns true, A is never
        // asked and the activity stays.
        List<Interpolator> list = new ArrayList<>(backInterpolators);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).interpolator()) return;
        }
        // Default back handling runs only when every interpolator returns false or none is
        // registered.
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the activity, request code and grant results to the shared manager after the
        // framework, but not the permission names.
        PermissionReqManager2.INSTANCE.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onStart() { super.onStart(); notifyLife(LIFE_START); }

    @Override
    protected void onResume() { super.onResume(); notifyLife(LIFE_RESUME); }

    @Override
    protected void onPause() { super.onPause(); notifyLife(LIFE_PAUSE); }

    @Override
    protected void onStop() { super.onStop(); notifyLife(LIFE_STOP); }

    @Override
    public void finish() {
        super.finish();
        // Fires after super.finish(), so listeners already see isFinishing() true; each finish()
        // call reports again.
        notifyLife(LIFE_FINISH);
    }

    @Override
    protected void onDestroy() {
        // Reported first, while the presenter is still attached and the receiver still registered.
        notifyLife(LIFE_DESTROY);
        ContextMessage.removeMessageListener(messageListener);
        if (netReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // dropped and the field cleared either way.
            try { unregisterReceiver(netReceiver); } catch (Exception ignored) { }
            netReceiver = null;
        }
        if (presenter != null) presenter.detach();
        onMyDestroy();
        // Cleared last, so no listener outlives the activity.
        lifeListeners.clear();
        focusListeners.clear();
        backInterpolators.clear();
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    private void registerNetReceiver() {
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores the broadcast's extras and reads the current active network; the type is
                // a ConnectivityManager TYPE_* value, or -1 when there is none.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                netWorkChange(info != null && info.isConnected(), info == null ? -1 : info.getType());
            }
        };
        // Registered on the activity context with no handler, so onReceive runs on the main thread
        // until onDestroy unregisters it.
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
