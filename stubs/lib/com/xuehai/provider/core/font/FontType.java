package com.xuehai.provider.core.font;

/** Stand-in for the platform provider SDK (com.xuehai.provider): the platform's font names. */
public enum FontType {
    DIN_BOLD, SANS_BOLD
}
