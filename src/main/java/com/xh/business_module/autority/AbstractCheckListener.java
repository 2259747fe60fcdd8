package com.xh.business_module.autority;

/**
 * Result of a permission change on the server.
 */
public abstract class AbstractCheckListener {
    public abstract void onCheckSuccess();

    public abstract void onCheckFail();
}
