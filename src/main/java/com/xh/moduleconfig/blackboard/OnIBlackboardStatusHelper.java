package com.xh.moduleconfig.blackboard;

/**
 * Listener type of the electronic blackboard's status.
 */
public class OnIBlackboardStatusHelper {
    public interface OnBlackboardStatusListener {
    }
}
