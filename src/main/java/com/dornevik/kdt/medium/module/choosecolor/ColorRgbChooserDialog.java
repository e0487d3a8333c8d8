/*
 * DialogFragment that lists color strings in a grid through ColorChooseAdapter and reports a newly
 * picked cell through OnColorSelectedCallback. onCreateDialog builds a non-cancelable AlertDialog
 * with the title and grid; selectedIndex only seeds the adapter, which then holds the current
 * selection. A tap with a callback set marks, redraws and reports a changed position, then closes
 * the dialog.
 */
package com.dornevik.kdt.medium.module.choosecolor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dornevik.kdt.medium.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.List;

public class ColorRgbChooserDialog extends DialogFragment {
    private Activity activity;
    private List<String> colors;
    private String title;
    private int selectedIndex;
    private OnColorSelectedCallback callback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

        View customView = View.inflate(this.activity, R.layout.color_chooser_layout, null);
        // With setCancelable(false), only the dismiss() in the click handler closes the dialog.
        builder.setCancelable(false)
                .setTitle(title)
                .setView(customView);

        AlertDialog dialog = builder.create();

        GridView gridView = (GridView) customView.findViewById(R.id.color_chooser_grid);
        // The adapter starts with selectedIndex checked and, from then on, is the only holder of
        // the current selection.
        final ColorChooseAdapter adapter = new ColorChooseAdapter(activity, colors, selectedIndex);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoTrackHelper.trackListView(parent, view, position);
                // Without a callback a tap neither changes the selection nor dismisses.
                if (null != callback) {
                    // The comparison uses the adapter's position, and the new selection is set
                    // from the tapped position. The callback also receives
                    // the tapped position and its color string.
                    if (position != adapter.getSelectedPosition()) {
                        // setSelectedPosition only stores the index, so notifyDataSetChanged is
                        // needed to move the check image.
                        adapter.setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                        callback.onColorSelected(position, colors.get(position));
                    }
                    // Reached for both a changed and an unchanged selection.
                    dismiss();
                }
            }
        });

        return dialog;
    }

}
