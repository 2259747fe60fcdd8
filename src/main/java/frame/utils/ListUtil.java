package frame.utils;

import java.util.List;

/** Null-safe list reads. */
public class ListUtil {
    /** The element at index, or null when the list is null or the index is out of range. */
    public static <T> T getListObject(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }
}
