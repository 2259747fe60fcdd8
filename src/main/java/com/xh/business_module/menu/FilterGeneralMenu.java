/*
 * Shows a popup menu of FilterItems at a touch point, either the last press on the anchor or a
 * Point passed in. It picks one of four corners so the menu opens toward the screen center, and
 * flips above the point when it would not fit below. initData inflates the list, caps its height
 * at seven rows, measures the content and stores menuWidth and menuHeight, which show uses for
 * placement. initData must therefore run before show. An item tap dismisses the menu and reports
 * the selection, and every dismissal reports onDialogDismiss.
 */
package com.xh.business_module.menu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uilib.headtoast.R;
import com.uilib.mentitem.Display;
import com.xh.common.util.Utils;
import com.xh.responsebean.FilterItem;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用下拉菜单栏
 */
public class FilterGeneralMenu extends PopupWindow {
    /**
     * Default height cap of seven 40dp rows plus 40px; at density 2 that is 80 × 7 + 40 = 600px.
     */
    private int MAX_HEIGHT = DisplayUtil.dp2px(Utils.getContext(), 40) * 7+40;

    /**
     * showAtLocation then takes absolute window coordinates from the top-left, so raw touch
     * coordinates can be passed directly.
     */
    private final static int ANCHORED_GRAVITY = Gravity.START | Gravity.TOP;

    /**
     * Set to dip2px(0), meaning the menu edge touches the click point.
     */
    private final int VERTICAL_OFFSET;
    private int popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;


    private int contentAlign = ALIGN_CENTER;
    /**
     * No initializer, so it is 0, the default value of contentAlign.
     */
    public static int ALIGN_CENTER; // 文字居中
    public static int ALIGN_LEFT = 1; // 文字居左

    private int itemHeight = DisplayUtil.dp2px(Utils.getContext(), 40);


    public void setContentAlign(int contentAlign) {
        this.contentAlign = contentAlign;
    }

    /**
     * Call before initData; it resets the cap to exactly seven rows with no extra 40px, for
     * example 100px rows give 700.
     */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        this.MAX_HEIGHT = itemHeight*7;
    }


    private View view;

    private OnItemSelectedListener mOnItemSelectedListener;


    /**
     * Screen coordinates of the last press on the anchor, or the point given to show(Point); show
     * uses them to pick the corner.
     */
    private int clickX;
    private int clickY;

    private RecyclerView mRecyclerView;
    private Point screenPoint;

    private int menuWidth;
    private int menuHeight;


    class MenuTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only records the press and returns false, so the anchor's own click handling still
            // runs.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clickX = (int) event.getRawX();
                clickY = (int) event.getRawY();
            }
            return false;
        }
    }

    public FilterGeneralMenu(Context context, View view) {
        super(context);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable()); //注意这里使菜单消失

        view.setOnTouchListener(new MenuTouchListener());
        this.view = view;
        VERTICAL_OFFSET = Display.dip2px(context, 0);
        // Screen size, used to split the screen into left and right halves and to test whether the
        // menu fits below.
        screenPoint = Display.getScreenMetrics(context);
    }


    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }

    /**
     * A non-zero width set before initData fixes ll_root to that width and a 150dp height;
     * initData then overwrites menuWidth with the measured width.
     */
    public void setMenuWidth(int menuWidth) {
        this.menuWidth = menuWidth;
    }


    public void show(Point point) {
        clickX = point.x;
        clickY = point.y;
        show();
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // Example: on a 1080×1920 screen, a click at (900, 1500) with menuHeight 600 falls in the
        // right half, and 1500 + 600 ≥ 1920, so the menu opens bottom-right at (900 − menuWidth,
        // 900).
        if (clickX <= (screenPoint.x / 2)) {
            if (clickY + menuHeight < screenPoint.y) {
                setAnimationStyle(R.style.Animation_top_left);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY + VERTICAL_OFFSET);
            } else {
                setAnimationStyle(R.style.Animation_bottom_left);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY - menuHeight - VERTICAL_OFFSET);
            }
        } else {
            if (clickY + menuHeight < screenPoint.y) {
                setAnimationStyle(R.style.Animation_top_right);
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY + VERTICAL_OFFSET);
            } else {
                setAnimationStyle(R.style.Animation_bottom_right);
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY - menuHeight - VERTICAL_OFFSET);
            }
        }
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    public void initData(ArrayList<FilterItem> filterItems, int defaultPosition) {
        final LayoutInflater inflater = (LayoutInflater) XhBaseApplication.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(com.xh.business_module.R.layout.popup_window_layout, null);
        mRecyclerView = view.findViewById(com.xh.business_module.R.id.popup_window_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(XhBaseApplication.mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(XhBaseApplication.mContext,
                DividerItemDecoration.VERTICAL));
        setContentView(view);

        if (menuWidth != 0) {
            View contentView = view.findViewById(com.xh.business_module.R.id.ll_root);
            ViewGroup.LayoutParams contentViewParams = new ViewGroup.LayoutParams(menuWidth, Display.dip2px(contentView.getContext(), 150f));
            contentView.setLayoutParams(contentViewParams);
        }
        // Seven or more items get a fixed RecyclerView height of MAX_HEIGHT so the list scrolls;
        // fewer items let it wrap its content.
        if (filterItems.size() >= 7) {
            popHeight = MAX_HEIGHT;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.height = popHeight;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mRecyclerView.setLayoutParams(layoutParams);
        }else{
            popHeight = itemHeight*filterItems.size()+40;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mRecyclerView.setLayoutParams(layoutParams);
        }

        // Also fires on the dismiss() in the item click below, so onDialogDismiss arrives before
        // itemSelected.
        setOnDismissListener(() -> {
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onDialogDismiss();
            }

        });

        LimitAdapter limitAdapter = new LimitAdapter(contentAlign, filterItems, defaultPosition,itemHeight);
        limitAdapter.setOnItemClickListener((baseQuickAdapter, view1, position) -> {
            FilterItem filterItem = filterItems.get(position);
            dismiss();
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.itemSelected(position, filterItem);
            }
        });
        mRecyclerView.setAdapter(limitAdapter);
        mRecyclerView.scrollToPosition(defaultPosition);

        // Only provisional; after measuring, the popup width is replaced with the measured
        // menuWidth.
        setWidth((int) XhBaseApplication.mContext.getResources().getDimension(com.xh.business_module.R.dimen.dp_190));
        setFocusable(false);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());

        // Measured with UNSPECIFIED specs; the result is stored for show's edge checks and becomes
        // the popup size.
        view.measure(View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        menuWidth = view.getMeasuredWidth();
        menuHeight = view.getMeasuredHeight();

        setContentView(view);
        setWidth(menuWidth);
        setHeight(menuHeight);
    }

    public static class LimitAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {
        private int defaultPosition;
        private int contentAlign;
        private final int itemHeight;

        public LimitAdapter(int contentAlign, List<FilterItem> filterItems, int defaultPosition,int itemHeight) {
            super(com.xh.business_module.R.layout.xhgeneral_menu_item, filterItems);
            this.defaultPosition = defaultPosition;
            this.contentAlign = contentAlign;
            this.itemHeight = itemHeight;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, FilterItem s) {
            TextView textView = baseViewHolder.getView(com.xh.business_module.R.id.popup_window_item_selection_tv);
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            // Forces every row to itemHeight, which keeps the seven-row cap consistent with the
            // actual row height.
            layoutParams.height = itemHeight;
            textView.setLayoutParams(layoutParams);
            textView.setText(s.getContent());

            if (defaultPosition == baseViewHolder.getAdapterPosition()) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }

            // CENTER_VERTICAL drops horizontal centering, which left-aligns the text; ALIGN_CENTER
            // leaves the layout's own gravity unchanged.
            if (contentAlign == ALIGN_LEFT) {
                textView.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
    }


    public interface OnItemSelectedListener {
        void itemSelected(int position, FilterItem schoolLimitBean);

        void onDialogDismiss();
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
