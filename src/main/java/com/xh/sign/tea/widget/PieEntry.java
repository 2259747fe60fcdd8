/*
 * Immutable: all four fields are final and set once by the constructor. PieChartView multiplies
 * percent by 3.6 to get degrees, so percent is on a 0–100 scale; 25 gives a 90-degree slice.
 */
package com.xh.sign.tea.widget;

/**
 * One slice of the sign pie: colour, percent, label, draw level (0 drawn highest).
 */
public class PieEntry {
    private final int color;
    private final double percent;
    private final String label;
    private final int drawLevel;

    public PieEntry(int color, double percent, String label, int drawLevel) {
        this.color = color;
        this.percent = percent;
        this.label = label;
        this.drawLevel = drawLevel;
    }

    public int getColor() {
        return color;
    }

    public double getPercent() {
        return percent;
    }

    public String getLabel() {
        return label;
    }

    public int getDrawLevel() {
        return drawLevel;
    }
}
