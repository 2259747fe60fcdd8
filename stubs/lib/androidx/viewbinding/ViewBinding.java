// Stand-in for androidx.viewbinding:viewbinding (ViewBinding), which Maven Central does not serve:
// the interface that the view binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
