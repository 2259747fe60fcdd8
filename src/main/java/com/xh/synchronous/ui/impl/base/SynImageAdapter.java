/*
 * Pager adapter over a fixed list of page views that the caller builds, rather than pages inflated
 * per position. instantiateItem only attaches a page that has no parent, and getItemPosition
 * always reports POSITION_NONE. Together these make the pager drop and re-add every page after
 * setPages. loadReply turns a missing reply into an empty string.
 */
package com.xh.synchronous.ui.impl.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.synchronous.weiget.SynImagePagerViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the image pager, built up front so each keeps its strokes while the teacher pages.
 */
public class SynImageAdapter extends PagerAdapter {
    private final List<SynImagePagerViewGroup> mPages = new ArrayList<>();

    public void setPages(List<SynImagePagerViewGroup> pages) {
        mPages.clear();
        mPages.addAll(pages);
        notifyDataSetChanged();
    }

    public SynImagePagerViewGroup getHandwritingViewPagerGroup(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < mPages.size() ? mPages.get(position) : null;
    }

    public List<SynImagePagerViewGroup> getPages() {
        // Returns the live list, so callers see the effect of later setPages calls.
        return mPages;
    }

    /** The reply (teacher strokes) of a page, as sent to students when the student changes. */
    public String loadReply(SimpleAnswerUrlBean bean) {
        return bean == null || bean.getReplyStrokes() == null ? "" : bean.getReplyStrokes();
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SynImagePagerViewGroup page = mPages.get(position);
        // A page can still be attached from an earlier pass. Adding a view that already has a
        // parent throws, so such a page is returned as it is.
        if (page.getParent() == null) container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the pager rebuild every page on notifyDataSetChanged, because setPages replaces
        // the pages wholesale.
        return POSITION_NONE;
    }
}
