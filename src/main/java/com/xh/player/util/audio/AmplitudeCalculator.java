package com.xh.player.util.audio;

/**
 * Peak amplitude of PCM frames.
 */
public class AmplitudeCalculator {
    private int peak;

    /**
     * Returns the peak absolute sample of the frame and keeps the running peak.
     */
    public int calculate(short[] frame) {
        int max = 0;
        if (frame != null) {
            for (short value : frame) {
                int abs = Math.abs((int) value);
                if (abs > max) {
                    max = abs;
                }
            }
        }
        if (max > peak) {
            peak = max;
        }
        return max;
    }

    public int getPeak() {
        return peak;
    }
}
