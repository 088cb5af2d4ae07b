// Stands in for MPAndroidChart v2's PieDataSet: the slice values and their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public class PieDataSet {

    private final ArrayList<Entry> yVals;
    private int[] colors = {Color.rgb(140, 234, 255)};

    /**
     * The label is ignored here, unlike MPAndroidChart, which keeps it as the set's label.
     */
    public PieDataSet(ArrayList<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public ArrayList<Entry> getYVals() {
        return yVals;
    }
}
