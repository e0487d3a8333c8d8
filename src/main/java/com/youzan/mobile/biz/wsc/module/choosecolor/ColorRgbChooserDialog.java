/*
 * Dialog fragment that shows a grid of color swatches and reports a tap on a different color to a
 * callback. newInstance stores the activity, title, selection and colors in fields and also in the
 * argument bundle, so onCreateDialog can rebuild that state from the arguments when the fields are
 * empty. showDialog must follow newInstance: it sets the callback and shows the fragment through
 * the activity's support fragment manager, so the activity must be an AppCompatActivity. A tap
 * updates the adapter's selection before the callback runs and before the dialog is dismissed.
 */
package com.youzan.mobile.biz.wsc.module.choosecolor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ColorRgbChooserDialog extends DialogFragment {

    private Activity activity;

    private List<String> colors;

    private int selectedPosition;
    private String title;
    /**
     * Kept only in this field and not in the arguments. While it is null, grid taps neither report
     * a color nor dismiss the dialog.
     */
    private OnColorSelectedCallback callback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated by the system takes the activity from getActivity() and its state
        // from the arguments.
        if (activity == null) {
            activity = getActivity();
        }
        if (colors == null && getArguments() != null) {
            title = getArguments().getString("title");
            selectedPosition = getArguments().getInt("selected");
            colors = getArguments().getStringArrayList("colors");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View contentView = View.inflate(activity, R.layout.item_sdk_color_chooser_layout, null);

        // Not cancelable, so the back key and outside taps leave the dialog open. Within this
        // code, only a grid tap with a callback set closes it.
        builder.setCancelable(false).setTitle(title).setView(contentView);
        final AlertDialog create = builder.create();
        GridView colorGrid = (GridView) contentView.findViewById(R.id.color_chooser_grid);
        final ColorChooseAdapter adapter = new ColorChooseAdapter(activity, colors, selectedPosition);
        colorGrid.setAdapter(adapter);

        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoTrackHelper.trackListView(parent, view, position);
                if (null != callback) {
                    // Tapping the color that is already selected only dismisses the dialog. For
                    // example, with 2 selected, a tap on 2 just closes it, while a tap on 4 moves
                    // the check to 4, calls onColorSelected(4, colors.get(4)) and then closes it.
                    if (position != adapter.getSelectedPosition()) {
                        adapter.setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                        callback.onColorSelected(position, colors.get(position));
                    }
                    dismiss();
                }
            }
        });
        return create;
    }

    public static ColorRgbChooserDialog newInstance(Activity activity, String title, int selected, List<String> colors) {
        ColorRgbChooserDialog fragment = new ColorRgbChooserDialog();
        fragment.activity = activity;
        fragment.title = title;
        fragment.selectedPosition = selected;
        fragment.colors = colors;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("selected", selected);
        // The bundle gets a new ArrayList because putStringArrayList needs that type. The field
        // keeps the list the caller passed.
        args.putStringArrayList("colors", new ArrayList<>(colors));
        fragment.setArguments(args);

        return fragment;
    }

    public void showDialog(OnColorSelectedCallback callback) {
        this.callback = callback;
        this.show(((AppCompatActivity) activity).getSupportFragmentManager(), "COLOR_SELECTOR");
    }
}
