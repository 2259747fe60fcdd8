// Stand-in for BGARefreshLayout (cn.bingoogolapple:bga-refreshlayout; the only release on Maven Central,
// 1.1.7, is built on the old support library's RecyclerView and cannot run beside AndroidX). The pull
// to refresh is not used by the callers: the layout only holds its list.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {
    public BGARefreshLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
