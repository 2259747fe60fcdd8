/*
 * Maps each pager position to a date offset from initDate and builds a ClassListFragment for it,
 * and remembers the fragment the pager last made primary.
 */
package com.xh.smartclassstu.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.xh.smartclassstu.homepage.ui.impl.ClassListFragment;

import org.joda.time.LocalDate;

/** One class list page per day; page currIndex is initDate. */
public class TabCalendarVpAdapter extends FragmentStatePagerAdapter {
    private final LocalDate initDate;
    private final int currIndex;
    private final int count;
    private Fragment current;

    public TabCalendarVpAdapter(FragmentManager fm, LocalDate initDate, int currIndex, int count) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.initDate = initDate;
        this.currIndex = currIndex;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        // Position minus currIndex is the day offset, e.g. currIndex 500 and position 498 give
        // initDate minus two days.
        return ClassListFragment.newInstance(initDate.plusDays(position - currIndex));
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated on every primary change, so getInstantFragment returns null until the pager
        // first sets a primary item.
        current = (Fragment) object;
    }

    /** The page on screen. */
    public Fragment getInstantFragment() {
        return current;
    }
}
