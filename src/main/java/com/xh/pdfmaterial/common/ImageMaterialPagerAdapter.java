/*
 * Builds the pages of a ViewPager from a list of image entities: each position gets an
 * ImageMaterialItemLayout that fills the pager and loads that entity's image URL. Each page view
 * is tagged with its position when it is created, and findItem looks pages up in the stored pager
 * by that tag. For that lookup to find anything, the pager passed in must be the one this adapter
 * is set on. The pager itself drives creation and removal of pages through instantiateItem and
 * destroyItem.
 */
package com.xh.pdfmaterial.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.comm.weiget.ViewPagerSlide;

import java.util.List;

/**
 * Pages of an image material: one ImageMaterialItemLayout per image, loading its URL. On the
 * teacher side (isSelf) the handwriting layer stays hidden.
 */
public class ImageMaterialPagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<MaterialInfoDetailEntity> mEntities;
    private final ViewPagerSlide mViewPager;
    private final IImageMaterialObserver mObserver;
    private final boolean mIsSelf;

    public ImageMaterialPagerAdapter(Context context, List<MaterialInfoDetailEntity> entities, ViewPagerSlide viewPager,
                                     IImageMaterialObserver observer, boolean isSelf) {
        mContext = context;
        mEntities = entities;
        mViewPager = viewPager;
        mObserver = observer;
        mIsSelf = isSelf;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return mEntities == null ? 0 : mEntities.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageMaterialItemLayout item = new ImageMaterialItemLayout(mContext, position, mObserver);
        // The boxed position is what findItem matches later; findViewWithTag compares tags with
        // equals, so an int position finds it.
        item.setTag(position);
        container.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The pager only asks for positions below getCount, so the list must not shrink without
        // the adapter being told.
        item.setMaterialContent(mEntities.get(position).getImageUrl(), mIsSelf);
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    /** The page view at {@code position} while it is alive, else null. */
    public ImageMaterialItemLayout findItem(int position) {
        if (mViewPager == null) {
            return null;
        }
        // Only pages the pager still holds, the current one and its offscreen neighbours, can be
        // found; a destroyed page, or a view of another type carrying the same tag, gives null.
        View v = mViewPager.findViewWithTag(position);
        return v instanceof ImageMaterialItemLayout ? (ImageMaterialItemLayout) v : null;
    }
}
