package com.xh.business_module.interfaces;

import android.view.ViewGroup;

/**
 * A screen that can host the blackboard tool: its content area and its handwriting tool slot.
 */
public interface IBlackboard {
    ViewGroup getBlackboardContainer();

    ViewGroup getHandWritingToolContainer();
}
