package com.xh.business_module.arouter;

/** The quick-choice sheet was shown or hidden. */
public interface OnQuickChoiceViewStatusListener {
    void onViewStatus(boolean isShow);
}
