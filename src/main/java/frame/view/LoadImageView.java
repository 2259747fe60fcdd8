/*
 * A centered text view that stands in for an image: setLoadType sets the text and visibility for
 * each state and keeps the state for getLoadType.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Load state of an image: a "loading" text, a "tap to retry" text after a failure, hidden once
 * loaded.
 */
public class LoadImageView extends AppCompatTextView {
    public enum LoadType { LOADING, LOAD_FAIL, LOAD_SUCCESS }

    private LoadType mLoadType = LoadType.LOADING;

    public LoadImageView(Context context) {
        this(context, null);
    }

    public LoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Starts in the loading state, so a newly created view shows the loading text before any
        // call.
        setLoadType(LoadType.LOADING);
    }

    public void setLoadType(LoadType loadType) {
        mLoadType = loadType;
        switch (loadType) {
            case LOADING:
                setText("加载中…");
                setVisibility(VISIBLE);
                break;
            case LOAD_FAIL:
                setText("加载失败，点击重试");
                setVisibility(VISIBLE);
                break;
            // LOAD_SUCCESS, the only remaining value, clears the text and uses GONE, so the view
            // takes no space in the layout.
            default:
                setText("");
                setVisibility(GONE);
                break;
        }
    }

    public LoadType getLoadType() {
        return mLoadType;
    }
}
