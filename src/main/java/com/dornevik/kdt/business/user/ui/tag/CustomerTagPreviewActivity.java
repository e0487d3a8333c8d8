/*
 * Reads the ids of the tags passed in the extra into checkedIds, then loads all of the shop's tags
 * through UserTask. The tag names are listed in a multiple-choice ListView, and each row whose id
 * is in that set is checked. The tags list and the ListView rows share indexes.
 * onOptionsItemSelected relies on this to turn checked rows back into ids and names.
 */
package com.dornevik.kdt.business.user.ui.tag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.model.UserTagManagementEntity;
import com.dornevik.kdt.business.user.remote.UserTask;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks customer tags (wsc://customer/tag/preview, from the member form, group sale and limited
 * discount editors): the shop's tags as a checked list, those in the "tags" extra (a JSON array of
 * {tagId, tagName}) checked; the save action returns the checked tags in the same form as the
 * "tags" result.
 */
public class CustomerTagPreviewActivity extends BackableActivity {

    public static final String EXTRA_TAGS = "tags";

    private final List<UserTagManagementEntity> tags = new ArrayList<>();
    /**
     * The set is filled only from the extra; later checking or unchecking is tracked by the
     * ListView, not here.
     */
    private final Set<Long> checkedIds = new HashSet<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.customer_tag_preview_title);

        String given = getIntent().getStringExtra(EXTRA_TAGS);
        // An empty or missing extra leaves no tag checked. Each element must be an object with a
        // numeric "tagId"; "tagName" is not read here.
        if (!TextUtils.isEmpty(given)) {
            for (JsonElement e : new JsonParser().parse(given).getAsJsonArray()) {
                checkedIds.add(e.getAsJsonObject().get("tagId").getAsLong());
            }
        }
        // The ListView is built in code and placed in the shared container so that it fills it.
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ((FrameLayout) findViewById(R.id.common_fragment_container)).addView(listView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        new UserTask().getTagList(this, new BaseTaskCallback<List<UserTagManagementEntity>>() {
            @Override
            public void onSuccess(List<UserTagManagementEntity> result, int statusCode) {
                showTags(result);
            }
        });
    }

    /**
     * Replaces the tags with the reply; a null reply gives an empty list. Rows are checked by id.
     * For example, given ids 3 and 8 and loaded tags with ids 3 and 5, only the first row is
     * checked, and 8 is left out of what save returns.
     */
    private void showTags(List<UserTagManagementEntity> result) {
        tags.clear();
        if (result != null) {
            tags.addAll(result);
        }
        List<String> names = new ArrayList<>();
        for (UserTagManagementEntity tag : tags) {
            names.add(tag.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < tags.size(); i++) {
            listView.setItemChecked(i, checkedIds.contains(tags.get(i).getUserTagId()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_save) {
            JsonArray chosen = new JsonArray();
            for (int i = 0; i < tags.size(); i++) {
                if (listView.isItemChecked(i)) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("tagId", tags.get(i).getUserTagId());
                    tag.addProperty("tagName", tags.get(i).getName());
                    chosen.add(tag);
                }
            }
            String given = getIntent().getStringExtra(EXTRA_TAGS);
            // Until the tag list has loaded, the adapter is null and no rows exist, so the given
            // string is returned unchanged instead of an empty array. Once loaded, the checked
            // rows are returned, even when none are checked.
            String result = listView.getAdapter() == null && !TextUtils.isEmpty(given) ? given : chosen.toString();
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_TAGS, result));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
