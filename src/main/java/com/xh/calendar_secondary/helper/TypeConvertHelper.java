package com.xh.calendar_secondary.helper;

/**
 * The quick tools number themselves 0 quick answer, 1 quick write, 2 quick choice, 3 file, 4 explain,
 * 5 reading; the second-level schedule uses its event types for them.
 */
public class TypeConvertHelper {
    private static final int[] NEW_TYPES = {8, 9, 10, 12, 11, 15};

    public static int getNewEventType(int type) {
        return type >= 0 && type < NEW_TYPES.length ? NEW_TYPES[type] : type;
    }
}
