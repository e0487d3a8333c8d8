// Stand-in for a private fork of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only; the fork keeps
// entries in data.entry and data sets in data.dataset):  entries plus their look.
package com.github.mikephil.charting.data.dataset;

import android.graphics.Color;
import com.github.mikephil.charting.data.entry.Entry;
import com.github.mikephil.charting.data.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet {
    protected final List<T> mEntries;
    protected String mLabel;
    protected List<Integer> mColors = new ArrayList<>();
    protected boolean mDrawValues = true;
    protected boolean mHighlightEnabled = true;
    protected int mValueTextColor = Color.BLACK;
    protected float mValueTextSize = 9f;
    protected ValueFormatter mValueFormatter;

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<T>() : entries;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getValues() {
        return mEntries;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public int getEntryIndex(float xValue) {
        // This stub scans every entry in turn and keeps the first of equally close ones, so the
        // order of entries does not matter. The library's DataSet.getEntryIndex binary-searches
        // entries it expects to be sorted by x, and it also takes a y value and a rounding mode.
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mEntries.size(); i++) {
            float d = Math.abs(mEntries.get(i).getX() - xValue);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors == null ? new ArrayList<Integer>() : colors;
    }

    public void setColors(int... colors) {
        mColors = new ArrayList<>();
        for (int c : colors) {
            mColors.add(c);
        }
    }

    public List<Integer> getColors() {
        return mColors;
    }

    @Override
    public int getColor() {
        // An empty color list gives black here, in this method and in getColor(int). The library's
        // getColor indexes the list directly and fails when the list is empty.
        return mColors.isEmpty() ? Color.BLACK : mColors.get(0);
    }

    @Override
    public int getColor(int index) {
        return mColors.isEmpty() ? Color.BLACK : mColors.get(index % mColors.size());
    }

    @Override
    public float getXMin() {
        float v = Float.MAX_VALUE;
        for (T e : mEntries) {
            v = Math.min(v, e.getX());
        }
        return mEntries.isEmpty() ? 0f : v;
    }

    @Override
    public float getXMax() {
        float v = -Float.MAX_VALUE;
        for (T e : mEntries) {
            v = Math.max(v, e.getX());
        }
        return mEntries.isEmpty() ? 0f : v;
    }

    @Override
    public float getYMin() {
        float v = Float.MAX_VALUE;
        for (T e : mEntries) {
            v = Math.min(v, e.getY());
        }
        return mEntries.isEmpty() ? 0f : v;
    }

    @Override
    public float getYMax() {
        float v = -Float.MAX_VALUE;
        for (T e : mEntries) {
            v = Math.max(v, e.getY());
        }
        return mEntries.isEmpty() ? 0f : v;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    @Override
    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return mValueFormatter != null ? mValueFormatter : new DefaultValueFormatter(1);
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    @Override
    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return mValueTextSize;
    }
}
