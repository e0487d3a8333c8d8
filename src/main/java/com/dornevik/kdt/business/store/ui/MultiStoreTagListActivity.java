/*
 * Shows the shop's offline store tags as a checkable list. Tags passed in the intent are
 * pre-selected in the adapter, a row tap toggles that row's tag id, and the save button returns
 * the adapter's selected tags with RESULT_OK. The rows come from StoreTask.getOfflineTags,
 * requested after the views and listeners are set up.
 */
package com.dornevik.kdt.business.store.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.business.store.adapter.MultiStoreTagsListAdapter;
import com.dornevik.kdt.business.store.entity.MultiStoreTagEntity;
import com.dornevik.kdt.business.store.entity.SelectedTagEntity;
import com.dornevik.kdt.business.store.task.StoreTask;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.http.BaseTaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses a store's categories (tags) for StoreDetailFragment (request 19): the shop's offline
 * store tags are loaded, the ones passed in "extra_multi_store_selected_tags" start checked, and
 * the checked ones go back under the same key.
 */
public class MultiStoreTagListActivity extends BackableActivity {

    public static final String EXTRA_SELECTED_TAGS = "extra_multi_store_selected_tags";

    /**
     * The adapter is given this list; the load callback refills it in place and then notifies the
     * adapter.
     */
    private final List<MultiStoreTagEntity> tags = new ArrayList<>();
    private MultiStoreTagsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_store_tag_list);
        setTitle(R.string.store_tag_list_title);

        ListView listView = (ListView) findViewById(R.id.multi_store_tag_list);
        adapter = new MultiStoreTagsListAdapter(this, tags);
        listView.setAdapter(adapter);
        List<SelectedTagEntity> selected = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_TAGS);
        if (selected != null) {
            // A missing extra leaves nothing selected.
            adapter.addSelectedTags(selected);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the row position to a tag id through the list as currently loaded.
                adapter.toggleSelection(tags.get(position).id);
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.multi_store_tag_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Wrapped in a new ArrayList because putParcelableArrayListExtra takes an
                // ArrayList; an empty selection still returns an empty list.
                data.putParcelableArrayListExtra(EXTRA_SELECTED_TAGS,
                        new ArrayList<>(adapter.getSelectedTags()));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        // The list is empty until this callback runs, so no row can be tapped before then; a null
        // result leaves it empty.
        new StoreTask().getOfflineTags(this, true, new BaseTaskCallback<List<MultiStoreTagEntity>>() {
            @Override
            public void onSuccess(List<MultiStoreTagEntity> result, int statusCode) {
                tags.clear();
                if (result != null) {
                    tags.addAll(result);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
