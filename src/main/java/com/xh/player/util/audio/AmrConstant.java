package com.xh.player.util.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * AMR file format constants (RFC 4867 storage format).
 */
public class AmrConstant {
    /** Narrow band, header "#!AMR\n", 8 kHz. */
    public static final int MODE_NB = 1;
    /** Wide band, header "#!AMR-WB\n", 16 kHz. */
    public static final int MODE_WB = 2;
    /** Unknown header. */
    public static final int MODE_UNKNOWN = 0;

    public static final String HEADER_NB = "#!AMR\n";
    public static final String HEADER_WB = "#!AMR-WB\n";

    /** Speech bytes per frame type (without the one-byte frame header), AMR-NB. */
    private static final int[] NB_FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    /** Speech bytes per frame type (without the one-byte frame header), AMR-WB. */
    private static final int[] WB_FRAME_BYTES = {17, 23, 32, 36, 40, 46, 50, 58, 60, 5, 0, 0, 0, 0, 0, 0};

    /**
     * Reads the file header: MODE_NB for "#!AMR\n", MODE_WB for "#!AMR-WB\n", else MODE_UNKNOWN.
     */
    public static int readHeader(File file) {
        byte[] head = new byte[HEADER_WB.length()];
        int read;
        try (InputStream in = new FileInputStream(file)) {
            read = in.read(head);
        } catch (IOException e) {
            return MODE_UNKNOWN;
        }
        if (read <= 0) {
            return MODE_UNKNOWN;
        }
        String text = new String(head, 0, read, StandardCharsets.ISO_8859_1);
        if (text.startsWith(HEADER_WB)) {
            return MODE_WB;
        }
        if (text.startsWith(HEADER_NB)) {
            return MODE_NB;
        }
        return MODE_UNKNOWN;
    }

    /**
     * Whole frame length (header byte included) for a frame header byte, or -1 for a bad type.
     */
    public static int frameLength(int mode, int frameHeader) {
        int type = (frameHeader >> 3) & 0x0F;
        int[] table = mode == MODE_NB ? NB_FRAME_BYTES : WB_FRAME_BYTES;
        if (type == 15) {
            return 1; // NO_DATA
        }
        int len = table[type];
        return len == 0 ? -1 : len + 1;
    }

    public static int sampleRate(int mode) {
        return mode == MODE_NB ? 8000 : 16000;
    }

    /** PCM samples in one 20 ms frame. */
    public static int samplesPerFrame(int mode) {
        return sampleRate(mode) / 50;
    }
}
