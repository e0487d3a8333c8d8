/*
 * Lists user tags (UserTagManagementEntity) in one of three row styles chosen by the viewType
 * passed to the constructor. Style 0 shows name and member count, style 1 a checkbox and name, and
 * style 2 adds a people count to the checkbox and name; any other viewType falls back to style 0.
 * In the two checkbox styles a tap reports the row position to the OnTagSelectedListener. Each
 * bind sets the checkbox from entity.isSelected(), so the listener must update the entity and
 * refresh the list for the choice to persist.
 */
package com.dornevik.kdt.business.marketing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.UserTagManagementEntity;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.List;

public class UserTagAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<UserTagManagementEntity> entities;
    private OnTagSelectedListener listener;

    /**
     * Fixed at construction, and getView consults it for every row, so all rows share one style.
     */
    private int viewType = 0;

    /**
     * entities must be non-null, since getCount calls size() on it.
     */
    public UserTagAdapter(List<UserTagManagementEntity> entities, Context context, int viewType) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.entities = entities;
        this.viewType = viewType;
    }

    /**
     * Replaces the literal "[[placeholder]]" in the coupon_tag_people_cnt string with the user
     * count; for example a count of 42 puts "42" there, and a string without that marker comes
     * back unchanged.
     */
    private String formatPeopleCount(UserTagManagementEntity entity) {
        String peopleCnt = context.
                getString(R.string.coupon_tag_people_cnt).
                replace("[[placeholder]]", "" + entity.getUser_count());
        return peopleCnt;
    }

    /**
     * Style 0 inserts the member count with String.format, unlike style 2's placeholder
     * replacement. Public, and also reached through getView.
     */
    public View getUserManagementView(final int position, View convertView,
                                      ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_user_management,
                    container, false);
        }

        // Child views are fetched through ViewHolderUtils.getCachedView with the row view and the
        // child id.
        TextView listitem_user_management_title = (TextView) ViewHolderUtils
                .getCachedView(convertView, R.id.listitem_user_management_title);
        TextView listitem_user_management_content = (TextView) ViewHolderUtils
                .getCachedView(convertView, R.id.listitem_user_management_content);

        listitem_user_management_title.setText(entities.get(position)
                .getName());
        listitem_user_management_content.setText(String.format(context.getString(R.string.user_tag_member_count_format), entities.get(position)
                .getUser_count()));

        return convertView;
    }

    public void setOnTagSelectedListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }

    private View getTagCountView(final int position, View convertView,
                                ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.listitem_send_to_customers_under_tags, container,
                    false);
        }
        final UserTagManagementEntity entity = entities.get(position);
        CheckBox checkbox = (CheckBox) ViewHolderUtils.getCachedView(
                convertView, R.id.chk_tag);
        TextView name = (TextView) ViewHolderUtils.getCachedView(convertView,
                R.id.text_name);
        TextView peopleCnt = (TextView) ViewHolderUtils.getCachedView(
                convertView, R.id.text_people_cnt);

        // A new click listener is set on each bind and captures this bind's position, so a
        // recycled row reports the item it now shows, not the one it showed before.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                if (listener != null) {
                    listener.onTagSelected(position);
                }
            }
        });
        // setChecked does not trigger the OnClickListener, so binding the state does not report a
        // selection.
        checkbox.setChecked(entity.isSelected());
        name.setText(entity.getName());

        peopleCnt.setText(formatPeopleCount(entity));

        return convertView;
    }

    /**
     * Style 1 has the same checkbox behaviour as style 2 but no people count.
     */
    public View getSelectTagView(final int position, View convertView,
                                 ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.listitem_select_tag, container, false);
        }
        final UserTagManagementEntity entity = entities.get(position);
        CheckBox checkbox = (CheckBox) ViewHolderUtils.getCachedView(
                convertView, R.id.chk_tag);
        TextView name = (TextView) ViewHolderUtils.getCachedView(convertView,
                R.id.text_name);

        // Rebound on every call for the same recycling reason as in getTagCountView.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                if (listener != null) {
                    listener.onTagSelected(position);
                }
            }
        });
        checkbox.setChecked(entity.isSelected());
        name.setText(entity.getName());
        return convertView;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        // Picks the row builder from viewType; the default branch makes unknown values render as
        // style 0.
        switch (viewType) {
            case 0:
                return getUserManagementView(position, convertView, container);
            case 1:
                return getSelectTagView(position, convertView, container);
            case 2:
                return getTagCountView(position, convertView, container);
            default:
                return getUserManagementView(position, convertView, container);
        }
    }

    /**
     * position is the adapter position of the tapped row and can be passed to getItem.
     */
    public interface OnTagSelectedListener {
        void onTagSelected(int position);
    }
}
