package frame.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView used for the side lists: it jumps (no smooth scrolling) to a position.
 */
public class DirectRecyclerView extends RecyclerView {
    public DirectRecyclerView(Context context) {
        super(context);
    }

    public DirectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }
}
