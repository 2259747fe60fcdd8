package com.xh.quickchoice.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of a whole answer sheet in one long: 5 bits per question, question i at bits 5i..5i+4.
 * Bit 4 marks the question as present, bits 0..3 are the options A..D. So a sheet of up to 12 questions
 * fits, and the number of questions can be read back.
 */
public class SelectorAnswerBitContent {
    public static final int BITS = 5;
    public static final int MAX_SUBJECTS = 12;
    private static final long PRESENT = 0x10;
    private final int subjectCount;
    private long content;

    public SelectorAnswerBitContent(int subjectCount) {
        this.subjectCount = Math.min(subjectCount, MAX_SUBJECTS);
    }

    /** Question index with no option chosen. */
    public void put(int index) {
        put(index, new String[0]);
    }

    /** Question index with the chosen letters ("A".."D"). */
    public void put(int index, String[] letters) {
        if (index < 0 || index >= subjectCount) return;
        long bits = PRESENT;
        for (String letter : letters) {
            if (letter == null || letter.length() != 1) continue;
            int option = letter.charAt(0) - 'A';
            if (option >= 0 && option < 4) bits |= 1L << option;
        }
        long shift = (long) index * BITS;
        content = (content & ~(0x1FL << shift)) | (bits << shift);
    }

    public long getContent() {
        return content;
    }

    /** Per question the chosen option indexes (0 = A); the list ends at the first question not present. */
    public static List<List<Integer>> getAnswerList(long content) {
        List<List<Integer>> list = new ArrayList<>();
        for (int i = 0; i < MAX_SUBJECTS; i++) {
            long bits = (content >> (i * BITS)) & 0x1F;
            if ((bits & PRESENT) == 0) break;
            List<Integer> options = new ArrayList<>();
            for (int option = 0; option < 4; option++) {
                if ((bits & (1L << option)) != 0) options.add(option);
            }
            list.add(options);
        }
        return list;
    }
}
