/*
 * Shows a dropdown popup under an anchor view that lists FilterItem entries and marks the default
 * one as selected. Tapping an item dismisses the popup and then reports the position and item, and
 * any dismissal reports onDialogDismiss. initData builds and measures the content, and show
 * centers the popup on the anchor using that measured width, so initData must run before show.
 */
package com.xh.business_module.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.responsebean.FilterItem;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ClassTypeFilterMenu extends PopupWindow {

    private OnItemSelectedListener mOnItemSelectedListener;

    public ClassTypeFilterMenu(Context context, View view) {
        super(context);
        // The anchor that show drops the popup from and centers it against.
        this.view = view;
        setOutsideTouchable(true);
        // Outside touches only dismiss once a background drawable is set; initData replaces this
        // one with a ColorDrawable.
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void initData(ArrayList<FilterItem> filterItems, int defaultPosition) {
        final LayoutInflater inflater = (LayoutInflater) XhBaseApplication.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.popup_window_layout_class_type, null);
        RecyclerView recyclerView = view.findViewById(R.id.popup_window_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(XhBaseApplication.mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(XhBaseApplication.mContext,
                DividerItemDecoration.VERTICAL));
        setContentView(view);

        // Fires on every dismissal, including the one triggered by an item tap.
        setOnDismissListener(() -> {
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onDialogDismiss();
            }

        });


        LimitAdapter limitAdapter = new LimitAdapter(filterItems, defaultPosition);
        limitAdapter.setOnItemClickListener((baseQuickAdapter, view1, position) -> {
            FilterItem filterItem = filterItems.get(position);
            // Dismissing first means the listener gets onDialogDismiss before itemSelected.
            dismiss();
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.itemSelected(position, filterItem);
            }
        });
        recyclerView.setAdapter(limitAdapter);
        // Scrolls so the default entry is visible when the list is longer than the popup.
        recyclerView.scrollToPosition(defaultPosition);

        this.setOutsideTouchable(true);
        setFocusable(false);

        setBackgroundDrawable(new ColorDrawable());

        // Measured with UNSPECIFIED specs so the content takes its natural size, which becomes the
        // popup's width and height.
        view.measure(View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        setContentView(view);
        setWidth(view.getMeasuredWidth());
        setHeight(view.getMeasuredHeight());
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // Centers the popup under the anchor; for example, an anchor 300px wide and content 200px
        // wide give xOffSet = 150 − 100 = 50, and −10 pulls it 10px up over the anchor.
        int xOffSet = view.getWidth() / 2 - getContentView().getMeasuredWidth() / 2;
        showAsDropDown(view, xOffSet, -10);

    }

    private final View view;

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public static class LimitAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {
        private int defaultPosition;

        LimitAdapter(List<FilterItem> filterItems, int defaultPosition) {
            super(R.layout.layout_class_type_limit, filterItems);
            this.defaultPosition = defaultPosition;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, FilterItem s) {
            TextView textView = baseViewHolder.getView(R.id.popup_window_item_selection_tv);
            textView.setText(s.getContent());

            // Only the row whose adapter position equals the constructor's defaultPosition is
            // marked selected; that value never changes afterwards.
            if (defaultPosition == baseViewHolder.getAdapterPosition()) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }

            // setGone hides the divider when the condition is true, so item_view_line is visible
            // only on the last row.
            baseViewHolder.setGone(R.id.item_view_line, !(baseViewHolder.getAdapterPosition() == getData().size() - 1));
        }
    }


    public interface OnItemSelectedListener {
        void itemSelected(int position, FilterItem filterItem);

        void onDialogDismiss();
    }

}
