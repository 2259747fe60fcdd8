// Stand-in for MagicIndicator 1.7.0: the line drawn under the selected tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    /** Moves the indicator under the given title view. */
    void onPageSelected(View selectedTitle);
}
