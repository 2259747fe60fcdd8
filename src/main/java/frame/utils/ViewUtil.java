/*
 * Static helpers that attach and detach views with null checks, show one view against its
 * siblings, and insert views in a stacking order given by a ViewLevel tag stored on each child
 * under R.id.view_level. Exceptions the parent throws during add or remove are printed, not
 * rethrown.
 */
package frame.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.xh.business_module.R;

public class ViewUtil {
    public static void removeFromParent(View view) {
        if(view == null) {
            return;
        }

        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            try {
                group.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean addView(View view, ViewGroup parent) {
        if(view == null) {
            return false;
        }
        // The add is tried only for a view with no parent; the return value reports whether the
        // add was attempted.
        if(view.getParent() == null) {
            try {
                parent.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    public static boolean addView(View view, ViewGroup parent, int index) {
        if(view == null) {
            return false;
        }
        if(view.getParent() == null) {
            try {
                parent.addView(view, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }
    
    public static View getViewByIndex(ViewGroup parent, int index) {
        if(parent == null || index < 0 || index >= parent.getChildCount()) {
            return null;
        }
        return parent.getChildAt(index);
    }
    
    /**
     * Shows the given view and hides every sibling, or the reverse when showWhiteboard is false;
     * INVISIBLE keeps each view's layout space, and the parent is cast to ViewGroup.
     */
    public static void setShowOnlyView(boolean showWhiteboard, View view) {
        if(view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewGroup vp = (ViewGroup) parent;
            int childCount = vp.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = vp.getChildAt(i);
                if (v == view) {
                    v.setVisibility(showWhiteboard ? View.VISIBLE : View.INVISIBLE);
                } else {
                    v.setVisibility(showWhiteboard ? View.INVISIBLE : View.VISIBLE);
                }
            }
        }
    }

    /**
     * 按照level的高低设置view的重叠顺序，level越大越往上面
     * @param parent 父view
     * @param view 要添加的view
     * @param level 子view的等级，该等级的view的视图渲染顺序依次往后
     */
    public static void addView(ViewGroup parent, View view, ViewLevel level) {
        int childSize = parent.getChildCount();
        int theLevel = level.level;
        // 插入位置为等级不高于当前等级的子view个数
        int curIndex = 0;
        // Counts the children whose level is not above the new one, and untagged children count as
        // NONE. With children tagged NONE, LOW and HIGH, a MEDIUM view gets a count of 2 and lands
        // just before HIGH. The count equals the right index only while the children are already
        // ordered by level, as they are when every child goes through this method.
        for (int i = 0; i < childSize; i++) {
            View preView = parent.getChildAt(i);
            Object viewTagObj = preView.getTag(R.id.view_level);
            // 取出子view的level
            ViewLevel viewTag = viewTagObj instanceof ViewLevel ? (ViewLevel)viewTagObj : ViewLevel.NONE;
            if (viewTag.level <= theLevel) {
                curIndex++;
            }
        }
        // 设置当前view的tag
        view.setTag(R.id.view_level, level);
        Log.d("ViewUtil", "addView: childSize = " + childSize + " curIndex = " + curIndex);
        parent.addView(view, curIndex);
    }

    /**
     * Larger values are inserted later among the children and so are drawn on top; a view whose
     * level equals existing ones goes after them.
     */
    public enum ViewLevel {
        NONE(0), LOW(1), MEDIUM(100), HIGH(1000), HIGH_2(2000), HIGH_3(3000);
        int level = 0;
        ViewLevel(int letter) {
            this.level = letter;
        }
    }
}
