package frame.utils;

/** Number helpers. */
public class MathUtil {
    /** value clamped to [min, max] (min wins when max < min). */
    public static int limitValue(int min, int max, int value) {
        return Math.max(min, Math.min(max, value));
    }
}
