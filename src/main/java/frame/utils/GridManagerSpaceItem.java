/*
 * Sets RecyclerView grid item offsets so the outer edges get configurable border sizes and the
 * inner edges get a fixed space. getItemOffsets sorts each item by adapter position into first
 * row, last row, first column and last column using spanCount, and reads the edge values that
 * setBorderSize stores. Rows are assumed to fill left to right with spanCount items each.
 */
package frame.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridManagerSpaceItem extends RecyclerView.ItemDecoration {
    private int mSpace;// 间隔
    private int spanCount;// 列数

    private int borderTop; // 上边距
    private int borderLeft; // 左边距
    private int borderRight; // 右边距
    private int borderBottom; // 底部边距
    private int firstBottomIndex;

    public GridManagerSpaceItem(int space, int spanCount) {
        this.mSpace = space;
        this.spanCount = spanCount;
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        
        //获取当前view的下标
        int itemPosition = parent.getChildAdapterPosition(view);
        int allChildCount = parent.getAdapter().getItemCount(); // 总子项个数
        // 最后一行第一个 Item 的位置（用于处理底部边距）
        firstBottomIndex = (allChildCount%spanCount==0) ? (allChildCount - spanCount) : (allChildCount / spanCount * spanCount);
        // 顶部边框处理
        if (itemPosition < spanCount) { // 第一行的 Item
            outRect.top = borderTop;
        } else {
            outRect.top = mSpace;
        }
        // 底部边框处理
        if (itemPosition >= firstBottomIndex) { // 最后一行的 Item
            outRect.bottom = borderBottom;
        }else{
            outRect.bottom = mSpace;
        }
        
        //处理左边部边距
        if (itemPosition % spanCount == 0) { // 左边第一列的 Item
            outRect.left = borderLeft;
        } else {
            outRect.left = mSpace;
        }
        // 右侧边框处理
        if (itemPosition % spanCount == spanCount - 1) { // 右边最后一列的 Item
            outRect.right = borderRight;
        } else {
            outRect.right = mSpace;
        }
    }

    public void setBorderSize(int left, int top, int right, int bottom) {
        this.borderBottom = bottom;
        this.borderLeft = left;
        this.borderRight = right;
        this.borderTop = top;
    }

    public int getBorderLeft() {
        return borderLeft;
    }

    public int getBorderRight() {
        return borderRight;
    }

    /**
     * Each neighbouring item adds mSpace on its own side, so the visible gap between two items is
     * twice mSpace.
     */
    public int getSpace() {
        return mSpace * 2;
    }
}
