/*
 * Wraps an existing list view in a vertical container whose top row holds one clickable tab per
 * class from DivisionClassManager, and puts that container where the list was. Tabs are kept in a
 * map keyed by desktop id. select recolours them, and updateText rebuilds a tab's label from the
 * class title plus, when the submit type is on, the stored submit count. Counts arrive through
 * setSubmitNum, which refreshes only the matching tab.
 */
package com.xh.business_module.division_class;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.commbean.ClassRoomShowBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class tabs over a student list in a split ("small") classroom: register() puts the list under a
 * row of class tabs (one per desktop of DivisionClassManager) and answers the wrapper that now
 * stands in the list's place. A tab shows its submit count when the submit type is on.
 */
public class DivisionClassLayout {
    /**
     * Tabs by desktop id. If two classes share an id, the later tab replaces the earlier one in
     * the map, so the earlier tab stays on screen but is no longer recoloured or relabelled.
     */
    private final Map<String, TextView> mTabs = new HashMap<>();
    private final Map<String, Integer> mSubmitNum = new HashMap<>();
    private boolean mSubmitType;
    private boolean mOnlineType;
    private String mSelectedDesktopId;

    /**
     * Read only when a label is built, so it must be set before register for the first labels to
     * show counts; changing it later does not refresh existing tabs.
     */
    public void setSubmitType(boolean submitType) {
        mSubmitType = submitType;
    }

    public void setOnlineType(boolean onlineType) {
        mOnlineType = onlineType;
    }

    public View register(View list, OnClassClickListener listener) {
        List<ClassRoomShowBean> classes = DivisionClassManager.getInstance().getClassList();
        // With no list or no classes there is nothing to wrap, and the caller gets its own list
        // back.
        if (list == null || classes == null || classes.isEmpty()) {
            return list;
        }
        Context context = list.getContext();
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        ViewGroup parent = (ViewGroup) list.getParent();
        ViewGroup.LayoutParams params = list.getLayoutParams();
        int index = -1;
        // The index and layout params are taken before removal so the wrapper can take the list's
        // exact slot and size. With no parent, the wrapper is returned unattached and the caller
        // must add it.
        if (parent != null) {
            index = parent.indexOfChild(list);
            parent.removeView(list);
        }
        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        for (ClassRoomShowBean bean : classes) {
            TextView tab = new TextView(context);
            tab.setPadding(16, 8, 16, 8);
            tab.setTag(bean.getDeskTopId());
            // A click selects the tab first, then tells the listener which class was chosen and
            // asks it to scroll back to the top.
            tab.setOnClickListener(v -> {
                select(bean.getDeskTopId());
                if (listener != null) {
                    listener.onClassClick(bean);
                    listener.onScrollTop();
                }
            });
            mTabs.put(bean.getDeskTopId(), tab);
            tabs.addView(tab);
            updateText(bean);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(tabs);
        wrapper.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the list fill whatever height the tab row leaves.
        wrapper.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (parent != null) {
            parent.addView(wrapper, index, params);
        }
        // The first class starts selected without calling the listener.
        select(classes.get(0).getDeskTopId());
        return wrapper;
    }

    private void select(String desktopId) {
        mSelectedDesktopId = desktopId;
        for (Map.Entry<String, TextView> e : mTabs.entrySet()) {
            e.getValue().setTextColor(e.getKey().equals(desktopId) ? Color.BLUE : Color.DKGRAY);
            e.getValue().setSelected(e.getKey().equals(desktopId));
        }
    }

    public String getSelectedDesktopId() {
        return mSelectedDesktopId;
    }

    public void setSubmitNum(String desktopId, int n) {
        mSubmitNum.put(desktopId, n);
        for (ClassRoomShowBean bean : DivisionClassManager.getInstance().getClassList()) {
            if (bean.getDeskTopId() != null && bean.getDeskTopId().equals(desktopId)) {
                updateText(bean);
            }
        }
    }

    public int getSubmitNum(String desktopId) {
        Integer n = mSubmitNum.get(desktopId);
        return n == null ? 0 : n;
    }

    private void updateText(ClassRoomShowBean bean) {
        TextView tab = mTabs.get(bean.getDeskTopId());
        if (tab == null) {
            return;
        }
        String text = bean.getTitle() == null ? "" : bean.getTitle();
        if (mSubmitType) {
            text += "(" + getSubmitNum(bean.getDeskTopId()) + ")";
        }
        tab.setText(text);
    }

    public interface OnClassClickListener {
        void onClassClick(ClassRoomShowBean classRoomShowBean);

        void onScrollTop();
    }
}
