// Stands in for MPAndroidChart v2's PieChart: a View that draws the PieData's slices as a pie or donut.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.util.List;

public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private boolean drawHole = true, drawSliceText = true;
    private float holeRadius = 50, transparentCircleRadius = 55;
    /**
     * The description starts empty here, whereas MPAndroidChart v2 shows "Description" until
     * setDescription is called.
     */
    private String description = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** Radius of the see-through ring around the hole, in percent of the chart radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Radius of the hole, in percent of the chart radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** This chart has no gestures (rotation, highlighting), so there is nothing to switch. */
    public void setTouchEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, unlike MPAndroidChart, which draws its no-data
        // text instead.
        if (data == null) return;
        List<Entry> entries = data.getDataSet().getYVals();
        List<String> labels = data.getXVals();
        float total = 0;
        for (Entry e : entries) total += e.getVal();
        float textSize = 12 * getResources().getDisplayMetrics().density;
        paint.setTextSize(textSize);
        float keyHeight = legend.isEnabled() ? 2 * textSize : 0;
        float cx = getWidth() / 2f, cy = (getHeight() - keyHeight) / 2f, r = Math.min(cx, cy) * 0.9f;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float angle = 270;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = total > 0 ? 360 * entries.get(i).getVal() / total : 0;
            paint.setColor(data.getDataSet().getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(100);
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100, paint);
            paint.setAlpha(255);
            canvas.drawCircle(cx, cy, r * holeRadius / 100, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        float textRadius = drawHole ? r * (100 + holeRadius) / 200 : r * 0.6f;
        angle = 270;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = total > 0 ? 360 * e.getVal() / total : 0;
            double middle = Math.toRadians(angle + sweep / 2);
            String text = ((drawSliceText ? labels.get(e.getXIndex()) : "") + " "
                    + (data.isDrawValuesEnabled() ? data.getFormattedValue(e.getVal()) : "")).trim();
            if (!text.isEmpty()) canvas.drawText(text, cx + textRadius * (float) Math.cos(middle),
                    cy + textRadius * (float) Math.sin(middle), paint);
            angle += sweep;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        float x = 0;
        for (int i = 0; legend.isEnabled() && i < entries.size(); i++) {
            String label = labels.get(entries.get(i).getXIndex());
            paint.setColor(data.getDataSet().getColor(i));
            canvas.drawRect(x, getHeight() - 1.5f * textSize, x + textSize, getHeight() - textSize / 2, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(label, x + 1.5f * textSize, getHeight() - textSize / 2, paint);
            x += 2.5f * textSize + paint.measureText(label);
        }
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth(), getHeight() - keyHeight - textSize / 2, paint);
    }
}
