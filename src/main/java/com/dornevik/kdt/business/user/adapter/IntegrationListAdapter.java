/*
 * Shows a points history, one row per PointDetailModel with its description, creation time and
 * signed amount. The context is kept for resources, and the inflater is built from it once in the
 * constructor. setPointDetails only swaps the list reference; refreshing the list view is left to
 * the caller.
 */
package com.dornevik.kdt.business.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.model.PointDetailModel;
import com.dornevik.kdt.core.utils.ViewHolderUtils;

import java.util.List;

public class IntegrationListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PointDetailModel> pointDetails;

    public IntegrationListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setPointDetails(List<PointDetailModel> pointDetails) {
        this.pointDetails = pointDetails;
    }

    @Override
    public int getCount() {
        // pointDetails has no null guard here, so setPointDetails must run before the list first
        // asks for its count.
        return pointDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return pointDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_integration,
                    parent, false);
        }

        TextView title = (TextView) ViewHolderUtils.getCachedView(convertView,
                R.id.integration_title);
        TextView date = (TextView) ViewHolderUtils.getCachedView(convertView,
                R.id.integration_date);
        TextView num = (TextView) ViewHolderUtils.getCachedView(convertView,
                R.id.integration_num);

        PointDetailModel detail = pointDetails.get(position);
        title.setText(detail.description);
        date.setText(detail.createTime);
        // Non-negative amounts get an explicit plus sign and the add colour, e.g. 20 shows "+20"
        // and 0 shows "+0"; negative amounts already carry their minus sign, so -5 shows "-5" in
        // the delete colour.
        if (pointDetails.get(position).amount >= 0)
        {
            num.setText("+" + detail.amount);
            num.setTextColor(context.getResources().getColor(R.color.user_detail_integration_num_add));
        } else
        {
            num.setText("" + detail.amount);
            num.setTextColor(context.getResources().getColor(R.color.user_detail_integration_num_delete));
        }
        return convertView;
    }
}
