/*
 * Lists identity card type names in a single-choice list, with a check mark on the row whose index
 * matches selectedPosition. Tapping a row's choice area returns the chosen type to the hosting
 * activity as a 1-based number and closes it, so the adapter ends the selection flow itself
 * instead of only updating the list.
 */
package com.dornevik.kdt.business.team.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.ui.IdentifierCardTypeActivity;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

/**
 * @desc 身份证件类型选择器适配器
 */
public class IdentifierCardTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] cardTypes;
    private Context context;

    /**
     * Index of the row showing the check mark. It starts at 0, so the first type is marked until
     * setSelectedPosition is called, and a new value shows only when getView next runs.
     */
    private int selectedPosition;

    public IdentifierCardTypeAdapter(Context context, String[] cardTypes) {
        this.cardTypes = cardTypes;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cardTypes.length;
    }

    @Override
    public Object getItem(int position) {
        return cardTypes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_identifier_card_type, parent, false);
        }
        View chooseArea = ViewHolderUtils.getCachedView(convertView, R.id.card_type_choose);
        TextView cardTitle = (TextView) ViewHolderUtils.getCachedView(convertView, R.id.card_title);

        final ImageView checkedImg = (ImageView) ViewHolderUtils.getCachedView(convertView, R.id.checked_img);
        cardTitle.setText(cardTypes[position]);
        // The listener casts context to IdentifierCardTypeActivity, so the adapter must be built
        // with that activity as its context or a tap throws ClassCastException.
        chooseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                checkedImg.setVisibility(View.VISIBLE);
                Intent intent = new Intent();
                // The extra is 1-based: tapping the first row (position 0) sends 1.
                intent.putExtra("choosed_card_type", position + 1);
                ((IdentifierCardTypeActivity) context).setResult(194, intent);
                ((IdentifierCardTypeActivity) context).finish();
            }
        });

        // Both branches set visibility because a recycled convertView may still show the mark from
        // another row.
        if (selectedPosition == position) {
            checkedImg.setVisibility(View.VISIBLE);
        } else {
            checkedImg.setVisibility(View.GONE);
        }

        return convertView;
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
