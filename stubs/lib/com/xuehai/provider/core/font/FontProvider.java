package com.xuehai.provider.core.font;

import android.graphics.Typeface;

/**
 * Stand-in for the platform provider SDK (com.xuehai.provider): the platform app ships the
 * fonts; here each font is the system's bold face.
 */
public class FontProvider {
    public static Typeface getTypeface(FontType type) {
        return Typeface.DEFAULT_BOLD;
    }
}
