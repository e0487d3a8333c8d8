// Stand-in for a private fork of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only; the fork keeps
// entries in data.entry and data sets in data.dataset):  the slices of a pie; each entry's x becomes its index.
package com.github.mikephil.charting.data.dataset;

import com.github.mikephil.charting.data.entry.PieEntry;
import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float mSliceSpace;
    private float mSelectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
        for (int i = 0; i < mEntries.size(); i++) {
            mEntries.get(i).setX(i);
        }
    }

    /** space between slices in dp, 0 .. 20 */
    public void setSliceSpace(float spaceDp) {
        mSliceSpace = Math.max(0f, Math.min(20f, spaceDp));
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    /** how far a highlighted slice moves out, in dp */
    public void setSelectionShift(float shiftDp) {
        mSelectionShift = shiftDp;
    }

    public float getSelectionShift() {
        return mSelectionShift;
    }
}
