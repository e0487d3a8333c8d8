/*
 * Previews a gallery item in a web-view fragment placed in a shared container layout.
 * readIntentArgs builds that fragment from the intent's item and bottom-visibility flag, and
 * onCreate attaches it or picks up the restored one. Each onStart reloads the page, and results
 * from the brochure detail page either update the shown item or close the preview after a
 * deletion.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.marketing.model.GalleryListItem;
import com.dornevik.kdt.medium.base.activity.BaseActivity;

/**
 * 图册预览页
 */
public class GalleryPreviewActivity extends BaseActivity {
    private GalleryPreviewWebviewFragmentBase previewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setActionBarTitle("");
        if (savedInstanceState == null) {
            // On first creation this relies on readIntentArgs having already built
            // previewFragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, previewFragment).commit();
        } else {
            // After recreation the fragment manager restores the earlier fragment, so the field is
            // pointed at that instance instead.
            previewFragment = (GalleryPreviewWebviewFragmentBase) getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page refreshes every time the activity becomes visible again, such as when returning
        // from another screen.
        previewFragment.getWebView().reload();
    }

    @Override
    protected void readIntentArgs() {
        super.readIntentArgs();
        // Defaults to true, so the bottom area shows for launches through start, which never sets
        // this extra.
        boolean showActionVisible = getIntent().getBooleanExtra("extra_gallery_bottom_visible", true);
        GalleryListItem galleryListItem = getIntent().getParcelableExtra("EXTRA_GALLERY_ITEM");
        previewFragment = GalleryPreviewWebviewFragmentBase.newInstance(galleryListItem, showActionVisible);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 193: request to the brochure detail page
        if (resultCode == Activity.RESULT_OK && requestCode == 193) {
            GalleryListItem galleryListItem = data.getParcelableExtra("BROCHURE_DETAIL");
            // The returned item replaces the fragment's current one, so the preview reflects what
            // the detail page saved.
            previewFragment.setGalleryItem(galleryListItem);
        } else if (resultCode == GallerySettingActivity.RESULT_BROCHURE_DELETED && requestCode == 193) {
            finish();
        }
    }

    public static void start(Activity activity, GalleryListItem galleryListItem) {
        Intent intent = new Intent(activity, GalleryPreviewActivity.class);
        // Brings an existing instance of this activity to the front instead of stacking another on
        // top.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("EXTRA_GALLERY_ITEM", galleryListItem);
        activity.startActivity(intent);
    }


    public static void startWithBottomVisible(Activity activity, GalleryListItem galleryListItem, boolean bottomVisible) {
        Intent intent = new Intent(activity, GalleryPreviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("EXTRA_GALLERY_ITEM", galleryListItem);
        intent.putExtra("extra_gallery_bottom_visible", bottomVisible);
        activity.startActivity(intent);
    }
}
