/*
 * Inflates an overlay holding a pager of image pages, a page indicator and a radio group of
 * scores, and adds it over the activity's content view. When a radio button is checked, its label
 * is read as an integer, the group is disabled and the score is passed to the listener. The owner
 * calls setChecked to restore a saved score and clearChoice to reopen the choice after a failed
 * submit. The layout itself listens for page changes to move the indicator.
 */
package com.xh.pdfmaterial.stu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.base.BaseActivity;
import com.xh.common.widget.IndicatorView;
import com.xh.pdf_material_module.R;
import com.xh.pdfmaterial.common.ImageMaterialPagerAdapter;

import frame.utils.ViewUtil;

import java.util.List;

/**
 * Student overlay for an image material: the pages (each with its own handwriting layer) and
 * the comprehension score buttons, as on the PDF overlay.
 */
public class ImageMaterialStuLayout implements ViewPager.OnPageChangeListener {
    private View mContentView;
    private ViewPagerSlide mViewPager;
    private IndicatorView mIndicatorView;
    private RadioGroup rgScore;
    private PdfMaterialStuLayout.OnLevelItemClickListener mOnLevelItemClickListener;

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void addOnLevelItemClickListener(PdfMaterialStuLayout.OnLevelItemClickListener listener) {
        mOnLevelItemClickListener = listener;
    }

    public void show(BaseActivity activity, List<MaterialInfoDetailEntity> pages) {
        // Removes any earlier overlay first, so that show can be called again without stacking
        // two.
        hide();
        // Inflated with no parent, so the layout params set further down are what make it fill the
        // content view.
        mContentView = LayoutInflater.from(activity).inflate(R.layout.image_material_stu_layout, null);
        mViewPager = mContentView.findViewById(R.id.image_material_stu_view_pager);
        mIndicatorView = mContentView.findViewById(R.id.image_material_stu_indicator);
        rgScore = mContentView.findViewById(R.id.rgScore);
        // The pager is passed in so that the adapter can find pages by tag; no observer is given,
        // so page loads are not reported.
        mViewPager.setAdapter(new ImageMaterialPagerAdapter(activity, pages, mViewPager, null, false));
        // Keeps up to three pages on each side alive, so their views are not recreated while
        // swiping within that range.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);
        int count = pages == null ? 0 : pages.size();
        // With zero or one page the indicator is hidden but keeps its space, since INVISIBLE is
        // used rather than GONE.
        mIndicatorView.setVisibility(count > 1 ? View.VISIBLE : View.INVISIBLE);
        mIndicatorView.setTotalCount(count);
        rgScore.setOnCheckedChangeListener((group, checkedId) -> {
            // clearCheck also fires this listener with id -1; findViewById gives null for it, so
            // the call is ignored.
            RadioButton rb = mContentView.findViewById(checkedId);
            if (rb == null || !rb.isChecked()) return;
            // When interaction is blocked the check is undone at once; that clearCheck re-enters
            // this listener with no id and returns above.
            if (SuperRoleConfig.isInterceptInteractive(false)) {
                group.clearCheck();
                return;
            }
            // Disables every option before notifying, so a second tap cannot submit again while
            // the first is pending.
            setGroupEnabled(false);
            if (mOnLevelItemClickListener != null) {
                // The score is the button label parsed as an integer; a label that is not a number
                // would throw NumberFormatException.
                mOnLevelItemClickListener.onClick(Integer.parseInt(rb.getText().toString()));
            }
        });
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewUtil.addView((ViewGroup) activity.getContentView(), mContentView, ViewUtil.ViewLevel.MEDIUM);
    }

    public void hide() {
        // Detaches the view but keeps the fields, so isShowing turns false while getViewPager
        // still returns the old pager.
        ViewUtil.removeFromParent(mContentView);
    }

    public boolean isShowing() {
        // Returns false before the first show.
        return mContentView != null && mContentView.getParent() != null;
    }

    public ViewPagerSlide getViewPager() {
        return mViewPager;
    }

    public void setGroupEnabled(boolean enabled) {
        for (int i = 0; i < rgScore.getChildCount(); i++) {
            rgScore.getChildAt(i).setEnabled(enabled);
        }
    }

    /** Selects the saved score (fires the group's listener) and locks the other options. */
    public void setChecked(int score) {
        for (int i = 0; i < rgScore.getChildCount(); i++) {
            View v = rgScore.getChildAt(i);
            // Matches by label text, so a score of 3 checks the button labelled "3". If no label
            // matches, nothing is checked but the group is still locked.
            if (v instanceof RadioButton && ((RadioButton) v).getText().toString().equals(String.valueOf(score))) {
                ((RadioButton) v).setChecked(true);
            }
        }
        setGroupEnabled(false);
    }

    public void clearChoice() {
        // The listener ignores the no-id call this fires, and then the options are usable again.
        rgScore.clearCheck();
        setGroupEnabled(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator on the page now shown.
        mIndicatorView.setSelectedIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
