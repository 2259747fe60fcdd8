package com.xh.sign.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 百分比计算
 */
public class PercentUtils {

    /**
     * Share of values[index] in total, in percent, rounded half-up to scale decimals.
     */
    public static double getPercentValue(int[] values, int total, int index, int scale) {
        if (total <= 0 || index < 0 || index >= values.length) {
            return 0;
        }
        return new BigDecimal(values[index] * 100.0 / total).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 88.0 gives "88", 12.5 gives "12.5".
     */
    public static String format(double value) {
        BigDecimal d = new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros();
        return d.toPlainString();
    }
}
