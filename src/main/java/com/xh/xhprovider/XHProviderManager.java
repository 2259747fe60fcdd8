package com.xh.xhprovider;

import android.content.Context;

/** Names this app to the platform's provider: the package the platform data is shared with. */
public class XHProviderManager {
    private static final XHProviderManager INSTANCE = new XHProviderManager();
    private String appPackage;

    public static XHProviderManager getInstance() { return INSTANCE; }

    public void init(Context context, String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() { return appPackage; }
}
