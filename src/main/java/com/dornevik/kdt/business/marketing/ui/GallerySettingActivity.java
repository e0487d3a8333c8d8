package com.dornevik.kdt.business.marketing.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.adapter.GalleryGoodsTemplateAdapter;
import com.dornevik.kdt.business.marketing.model.BrochureTemplate;
import com.dornevik.kdt.business.marketing.model.BrochureTemplateEntity;
import com.dornevik.kdt.business.marketing.model.GalleryListItem;
import com.dornevik.kdt.business.marketing.task.MarketingTask;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.dornevik.kdt.medium.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of one brochure, opened from its preview's edit button: its titles and its template.
 * Saving sends them to kdt.ump.brochure/1.0.0/update and hands the changed brochure back as
 * "BROCHURE_DETAIL" (RESULT_OK); deleting it answers 177, on which the preview closes too.
 */
public class GallerySettingActivity extends BackableActivity {

    public static final String EXTRA_GALLERY_ITEM = "EXTRA_GALLERY_ITEM";
    public static final String EXTRA_BROCHURE_DETAIL = "BROCHURE_DETAIL";
    public static final int RESULT_BROCHURE_DELETED = 177;

    private GalleryListItem item;
    private EditText titleEdit;
    private EditText subTitleEdit;
    private EditText thirdTitleEdit;
    private GridView templateGrid;
    private final List<BrochureTemplate> templates = new ArrayList<>();
    private String selectedType;

    public static void startForResult(Activity activity, GalleryListItem item, int requestCode) {
        Intent intent = new Intent(activity, GallerySettingActivity.class);
        intent.putExtra(EXTRA_GALLERY_ITEM, item);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_setting);
        setTitle(R.string.gallery_setting_title);

        item = getIntent().getParcelableExtra(EXTRA_GALLERY_ITEM);
        if (item == null) {
            item = new GalleryListItem();
        }
        selectedType = String.valueOf(item.getShowType());

        titleEdit = (EditText) findViewById(R.id.gallery_setting_title);
        subTitleEdit = (EditText) findViewById(R.id.gallery_setting_sub_title);
        thirdTitleEdit = (EditText) findViewById(R.id.gallery_setting_third_title);
        templateGrid = (GridView) findViewById(R.id.gallery_setting_templates);
        titleEdit.setText(item.getTitle());
        subTitleEdit.setText(item.getSubTitle());
        thirdTitleEdit.setText(item.getThirdTitle());

        templateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String type = templates.get(position).getType();
                // "-1" is the "more templates" cell, which names no template of its own.
                if (!"-1".equals(type)) {
                    selectedType = type;
                    templateGrid.setAdapter(new GalleryGoodsTemplateAdapter(templates, selectedType));
                }
            }
        });
        findViewById(R.id.gallery_setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.gallery_setting_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        loadTemplates();
    }

    private void loadTemplates() {
        new MarketingTask().getBrochureTemplates(this, new BaseTaskCallback<BrochureTemplateEntity>() {
            @Override
            public void onResponse(BrochureTemplateEntity result, int code) {
                templates.clear();
                if (result != null && result.getBrochureTemplates() != null) {
                    templates.addAll(result.getBrochureTemplates());
                }
                templateGrid.setAdapter(new GalleryGoodsTemplateAdapter(templates, selectedType));
            }
        });
    }

    private void save() {
        final Map<String, String> params = new HashMap<>();
        params.put("id", item.getBrochureId());
        params.put("title", titleEdit.getText().toString());
        params.put("sub_title", subTitleEdit.getText().toString());
        params.put("third_title", thirdTitleEdit.getText().toString());
        params.put("show_type", selectedType);
        new HttpRequest.HttpRequestBuilder(this)
                .post("kdt.ump.brochure/1.0.0/update")
                .params(params)
                .responseKeys(new String[]{"response", "is_success"})
                .callback(new HttpCallback<Boolean>() {
                    @Override
                    public void onResponse(Boolean success, int statusCode) {
                        if (success != null && success) {
                            item.setTitle(params.get("title"));
                            item.setSubTitle(params.get("sub_title"));
                            item.setThirdTitle(params.get("third_title"));
                            try {
                                item.setShowType(Integer.parseInt(selectedType));
                            } catch (NumberFormatException ignored) {
                                // a template type that is no number keeps the brochure's own
                            }
                            setResult(RESULT_OK, new Intent().putExtra(EXTRA_BROCHURE_DETAIL, item));
                            finish();
                        }
                    }
                })
                .execute();
    }

    private void delete() {
        Map<String, String> params = new HashMap<>();
        params.put("id", item.getBrochureId());
        new HttpRequest.HttpRequestBuilder(this)
                .post("kdt.ump.brochure/1.0.0/delete")
                .params(params)
                .responseKeys(new String[]{"response", "is_success"})
                .callback(new HttpCallback<Boolean>() {
                    @Override
                    public void onResponse(Boolean success, int statusCode) {
                        if (success != null && success) {
                            setResult(RESULT_BROCHURE_DELETED);
                            finish();
                        }
                    }
                })
                .execute();
    }
}
