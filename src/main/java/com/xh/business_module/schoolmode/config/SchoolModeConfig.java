/*
 * Reads the stored comma-separated server list and returns its trimmed, non-blank entries in
 * stored order, duplicates included.
 */
package com.xh.business_module.schoolmode.config;

import android.content.Context;
import android.text.TextUtils;

import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.List;

/** School mode: the local class servers (stored setting "class_servers", comma-separated). */
public class SchoolModeConfig {
    public static final String KEY_CLASS_SERVERS = "class_servers";

    /**
     * context is not used. An empty stored value gives an empty list, and " a, ,b " gives [a, b]
     * with the blank middle entry dropped.
     */
    public static List<String> getClassServers(Context context) {
        List<String> list = new ArrayList<>();
        String s = XHSPUtil.get(KEY_CLASS_SERVERS, "");
        if (TextUtils.isEmpty(s)) return list;
        for (String part : s.split(",")) {
            if (!TextUtils.isEmpty(part.trim())) list.add(part.trim());
        }
        return list;
    }
}
