package frame.utils;

<<<<<<< HEAD
public class MathUtil {
    /** value kept within [min, max] (min wins when max < min). */
=======
/** Number helpers. */
public class MathUtil {
    /** value clamped to [min, max] (min wins when max < min). */
>>>>>>> main
    public static int limitValue(int min, int max, int value) {
        return Math.max(min, Math.min(max, value));
    }
}
