/*
 * Shows a list of CustomerTagModel rows in one of three row layouts, chosen once by the
 * constructor's viewType. getView sends each row to a bind method: mode 1 shows a checkbox and the
 * tag name, mode 2 adds a formatted people count, and any other value shows a ListItemButtonView
 * with a title and a people-count hint. In modes 1 and 2, a checkbox click only reports the row
 * position to the listener set through setOnTagSelectedListener. The adapter never changes a tag's
 * selected flag itself, so the box shows whatever the model holds at the next bind.
 */
package com.dornevik.kdt.scrm.tag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.dornevik.kdt.scrm.R;
import com.dornevik.kdt.scrm.tag.model.CustomerTagModel;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.ListItemButtonView;

import java.util.List;

public class TagListAdapter extends BaseAdapter {
    /**
     * Backing list, read on every call; it must be non-null, and changes to it show only after the
     * list view rebinds.
     */
    private List<CustomerTagModel> tags;
    private Context context;
    private OnTagSelectedListener tagSelectedListener;
    private LayoutInflater inflater;
    /**
     * Row mode; it is 0 until the constructor sets it, and every value other than 1 or 2 falls
     * through to the white-list layout.
     */
    private int viewType = 0;

    /**
     * @param viewType 1 select the tag
     *                 2 select customers under tags
     */
    public TagListAdapter(List<CustomerTagModel> tags, Context context, int viewType) {
        this.context = context;
        // The inflater is taken from the context once and reused for modes 1 and 2.
        this.inflater = LayoutInflater.from(this.context);
        this.tags = tags;
        this.viewType = viewType;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (viewType == 1) {
            //查看标签
            view = bindSelectTagView(position, convertView, parent);
        } else if (viewType == 2) {
            view = bindCustomerTagView(position, convertView, parent);
        } else {
            // This branch includes viewType 0, the field's default, so any value besides 1 and 2
            // ends here.
            view = bindWhiteListView(position, convertView, parent);
        }
        return view;
    }

    private View bindCustomerTagView(final int position, View convertView, ViewGroup parent) {
        final CustomerTagModel customerTag = tags.get(position);
        View view;
        // A recycled row is reused as-is; it is assumed to have this mode's layout, since
        // BaseAdapter reports a single view type unless told otherwise.
        if (convertView == null) {
            view = inflater.inflate(R.layout.listitem_send_to_customers_under_tags, parent, false);
        } else {
            view = convertView;
        }
        CheckBox checkBox = ViewHolderUtils.getCachedView(view, R.id.chk_tag);
        TextView tagName = ViewHolderUtils.getCachedView(view, R.id.text_name);
        TextView tagCount = ViewHolderUtils.getCachedView(view, R.id.text_people_cnt);

        // The listener is set again on every bind because a recycled row would otherwise keep the
        // click handler for the position it showed before.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                if (tagSelectedListener != null) {
                    // Only the index is passed on; updating customerTag.selected and refreshing
                    // the list are left to the receiver.
                    tagSelectedListener.onTagSelected(position);
                }
            }
        });

        // setChecked does not fire an OnClickListener, so binding a row never reports a selection.
        checkBox.setChecked(customerTag.selected);
        tagName.setText(customerTag.name);
        tagCount.setText(formatPeopleCount(customerTag));
        return view;
    }

    public View bindSelectTagView(final int position, View convertView, ViewGroup parent) {
        final CustomerTagModel customerTag = tags.get(position);
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.listitem_select_tag, parent, false);
        } else {
            view = convertView;
        }
        CheckBox checkBox = ViewHolderUtils.getCachedView(view, R.id.chk_tag);
        TextView tagName = ViewHolderUtils.getCachedView(view, R.id.text_name);
        // The listener is reset on every bind here too, for the same recycling reason as in the
        // customer mode.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                if (tagSelectedListener != null) {
                    tagSelectedListener.onTagSelected(position);
                }
            }
        });

        checkBox.setChecked(customerTag.selected);
        tagName.setText(customerTag.name);

        return view;
    }

    public void setOnTagSelectedListener(OnTagSelectedListener tagSelectedListener) {
        this.tagSelectedListener = tagSelectedListener;
    }

    private String formatPeopleCount(CustomerTagModel customerTag) {
        // Fills the localized pattern from R.string.unit_format_ren with user_count, so a tag with
        // user_count 12 shows that pattern with 12 in its placeholder.
        return String.format(context.getString(R.string.unit_format_ren), customerTag.user_count);
    }

    public interface OnTagSelectedListener {
        /**
         * Receives the adapter position of the clicked checkbox, which indexes the same list
         * passed to the constructor.
         */
        void onTagSelected(int positon);
    }

    public View bindWhiteListView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated with no parent; the cast below needs this layout's root to be a
            // ListItemButtonView, or it throws ClassCastException.
            view = LayoutInflater.from(context).inflate(R.layout.wsc_scrm_white_list_item, null, false);
        }
        ListItemButtonView listItemButtonView = (ListItemButtonView) view;
        listItemButtonView.setItemTitle(tags.get(position).name);
        // Uses the same people-count formatting as formatPeopleCount, but shows it as the hint
        // instead of in a separate text view.
        listItemButtonView.setHint(String.format(context.getString(R.string.unit_format_ren), tags.get(position).user_count));
        return view;
    }
}
