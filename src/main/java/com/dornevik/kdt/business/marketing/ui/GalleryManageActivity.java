package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.adapter.GalleryListAdapter;
import com.dornevik.kdt.business.marketing.model.GalleryListItem;
import com.dornevik.kdt.business.marketing.task.MarketingTask;
import com.dornevik.kdt.business.marketing.utils.ShareGalleryUtil;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.http.BaseTaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop's brochures (宣传册): each row opens its preview (with edit and delete there) or
 * shares it. The list reloads on every return, so a brochure deleted in the preview disappears.
 */
public class GalleryManageActivity extends BackableActivity implements GalleryListAdapter.GalleryListItemClickListener {

    private final List<GalleryListItem> items = new ArrayList<>();
    private GalleryListAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery_manage);
        setTitle(R.string.gallery_manage_title);

        ListView listView = (ListView) findViewById(R.id.gallery_manage_list);
        emptyView = findViewById(R.id.gallery_manage_empty);
        adapter = new GalleryListAdapter(this);
        adapter.setItems(items);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBrochures();
    }

    private void loadBrochures() {
        Map<String, String> params = new HashMap<>();
        params.put("page_no", "1");
        params.put("page_size", "100");
        new MarketingTask().getBrochures(this, params, new BaseTaskCallback<JsonArray>() {
            @Override
            public void onResponse(JsonArray result, int code) {
                items.clear();
                if (result != null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < result.size(); i++) {
                        items.add(gson.fromJson(result.get(i), GalleryListItem.class));
                    }
                }
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onEdit(GalleryListItem item) {
        // Editing is offered from the preview's bottom bar.
        GalleryPreviewActivity.startWithBottomVisible(this, item, true);
    }

    @Override
    public void onPreview(GalleryListItem item) {
        GalleryPreviewActivity.start(this, item);
    }

    @Override
    public void onShare(GalleryListItem item) {
        ShareGalleryUtil.share(this, item);
    }
}
