/*
 * Lists store tags as rows with a checkbox, and keeps the selected tag ids in a set that outlives
 * row recycling. Callers seed the set with addSelectedTags, flip single ids with toggleSelection,
 * and read the selection back as id and name pairs with getSelectedTags. getView only reflects the
 * set; nothing in this adapter writes checkbox changes back into it.
 */
package com.dornevik.kdt.business.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.business.store.entity.MultiStoreTagEntity;
import com.dornevik.kdt.business.store.entity.SelectedTagEntity;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ViewHolderUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiStoreTagsListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<MultiStoreTagEntity> tags;
    /**
     * A set, so seeding an id that is already selected adds no duplicate.
     */
    private Set<String> selectedIds;

    public MultiStoreTagsListAdapter(Context context, List<MultiStoreTagEntity> tags) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.tags = tags;
        selectedIds = new HashSet<>();
    }

    /**
     * Flips membership of one id without refreshing the list, so the caller must trigger a redraw,
     * e.g. with notifyDataSetChanged.
     */
    public void toggleSelection(String id) {
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
        } else {
            selectedIds.add(id);
        }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_multi_store_tag, parent, false);
        }
        // Views come from ViewHolderUtils' per-view cache instead of a holder class.
        CheckBox checkBox = (CheckBox) ViewHolderUtils.getCachedView(convertView, R.id.tag_check_box);
        TextView tagName = (TextView) ViewHolderUtils.getCachedView(convertView, R.id.tag_name);
        MultiStoreTagEntity entity = tags.get(position);
        tagName.setText(entity.name);
        // Both branches set the checkbox, so a recycled row never keeps the previous tag's check
        // mark.
        if (selectedIds.contains(entity.id)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        return convertView;
    }

    /**
     * @param tags add the selected tags to adapter
     */
    public void addSelectedTags(List<SelectedTagEntity> tags) {
        // Only adds ids: ids that are already selected stay selected and none are removed.
        for (int i = 0; i < tags.size(); i++ ) {
            selectedIds.add(tags.get(i).id);
        }
        notifyDataSetChanged();
    }

    /**
     * @return get selected tag list
     */
    public List<SelectedTagEntity> getSelectedTags() {
        List<SelectedTagEntity> result = new ArrayList<>();
        // Result order follows HashSet iteration, not the tag list order. Selected ids with no
        // matching tag are dropped, and an id matched by several tags yields one entry per match.
        for(String id : selectedIds) {
            for (int i = 0; i < tags.size(); i++) {
                if (StringUtils.equalsCharSequence(id, tags.get(i).id)) {
                    SelectedTagEntity selectedTagEntity = new SelectedTagEntity();
                    selectedTagEntity.id = id;
                    selectedTagEntity.name = tags.get(i).name;
                    result.add(selectedTagEntity);
                }
            }
        }
        return result;
    }

}
