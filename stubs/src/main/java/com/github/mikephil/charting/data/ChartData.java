// Stand-in for a private fork of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only; the fork keeps
// entries in data.entry and data sets in data.dataset):  the data sets a chart shows, with their ranges.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.data.entry.Entry;
import com.github.mikephil.charting.data.interfaces.datasets.IDataSet;
import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<D extends IDataSet> {
    protected final List<D> mDataSets;

    public ChartData(List<D> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<D>() : dataSets;
    }

    public List<D> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public D getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public int getEntryCount() {
        int n = 0;
        for (D set : mDataSets) {
            n += set.getEntryCount();
        }
        return n;
    }

    public float getYMin() {
        float v = Float.MAX_VALUE;
        for (D set : mDataSets) {
            if (set.getEntryCount() > 0) {
                v = Math.min(v, set.getYMin());
            }
        }
        // With no entries in any set, this stub's four range getters give 0. The library's
        // ChartData returns cached bounds, which stay at Float.MAX_VALUE for the minima and
        // -Float.MAX_VALUE for the maxima.
        return v == Float.MAX_VALUE ? 0f : v;
    }

    public float getYMax() {
        float v = -Float.MAX_VALUE;
        for (D set : mDataSets) {
            if (set.getEntryCount() > 0) {
                v = Math.max(v, set.getYMax());
            }
        }
        return v == -Float.MAX_VALUE ? 0f : v;
    }

    public float getXMin() {
        float v = Float.MAX_VALUE;
        for (D set : mDataSets) {
            if (set.getEntryCount() > 0) {
                v = Math.min(v, set.getXMin());
            }
        }
        return v == Float.MAX_VALUE ? 0f : v;
    }

    public float getXMax() {
        float v = -Float.MAX_VALUE;
        for (D set : mDataSets) {
            if (set.getEntryCount() > 0) {
                v = Math.max(v, set.getXMax());
            }
        }
        return v == -Float.MAX_VALUE ? 0f : v;
    }

    /** Sum of all y values of all data sets. */
    public float getYValueSum() {
        float sum = 0f;
        for (D set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                sum += set.getEntryForIndex(i).getY();
            }
        }
        return sum;
    }

    /** The colors of all data sets, one per entry of each set (cycling through the set's colors). */
    public int[] getColors() {
        int[] colors = new int[Math.max(getEntryCount(), 0)];
        int k = 0;
        for (D set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                colors[k++] = set.getColor(i);
            }
        }
        return colors;
    }

    public void setDrawValues(boolean enabled) {
        for (D set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }

    public Entry getEntry(int dataSetIndex, float x) {
        D set = getDataSetByIndex(dataSetIndex);
        if (set == null) {
            return null;
        }
        int index = set.getEntryIndex(x);
        return index < 0 ? null : set.getEntryForIndex(index);
    }
}
