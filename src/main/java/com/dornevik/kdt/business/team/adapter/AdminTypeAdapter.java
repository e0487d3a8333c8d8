/*
 * Lists admin types and shows a mark beside the row at selectedPosition. Every row except the last
 * shows a divider line. setTypes removes the types whose isVisible is false from the caller's list
 * before keeping that list. Neither setter calls notifyDataSetChanged, so the displayed rows
 * change only when the list is next refreshed.
 */
package com.dornevik.kdt.business.team.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.AdminType;

import java.util.ArrayList;
import java.util.List;

public class AdminTypeAdapter extends BaseAdapter {
    private List<AdminType> types = new ArrayList<>();
    /**
     * -1 matches no position, so no row is marked until a position is set.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_admin_type, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.type_name);
            viewHolder.selectedSignView = (ImageView) convertView.findViewById(R.id.selected_sign);
            viewHolder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AdminType type = types.get(position);
        viewHolder.nameView.setText(type.getName());
        // The last row hides its divider so that no line appears under the final entry.
        if (position == types.size() - 1) {
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        if (position == selectedPosition) {
            viewHolder.selectedSignView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedSignView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setTypes(List<AdminType> types) {
        // Iterates from the end so that each removal only shifts indices that have already been
        // visited. For example, with the types [visible, hidden, hidden], i=2 and then i=1 remove
        // the hidden ones, and index 0 is unaffected.
        int i = types.size() - 1;
        for (; i >= 0; i--) {
            AdminType type = types.get(i);
            if (!type.isVisible()) {
                types.remove(type);
            }
        }
        this.types = types;
    }

    private class ViewHolder {
        private TextView nameView;
        private ImageView selectedSignView;
        private View lineView;

    }
}
