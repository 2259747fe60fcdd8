// Stand-in for the private handwriting/pen SDK (zhitongyunle xh_handwriting): the core drawing layer a HandWritingView may hold.
package com.zhitongyunle.xh_handwriting;

public interface HandWritingCoreView {
    String getStrokes();
}
