/*
 * Decodes the image file named by the path extra and shows it at full width inside a ScrollView,
 * so a tall image scrolls vertically. Tapping the image passes the same file path to a share
 * chooser. An empty path, or a file that BitmapFactory can't decode, closes the activity before
 * any view is set.
 */
package com.dornevik.kdt.business.data.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

import java.io.File;

/**
 * Shows the weekly report saved as one long image (the "path" extra, a local file) and lets the
 * user share it by tapping it. Without a readable image the page closes.
 */
public class WeeklyLongImageActivity extends BackableActivity {

    /**
     * Key of the intent extra that holds the image's file path. The same path is decoded here and
     * shared later.
     */
    public static final String EXTRA_PATH = "path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        // decodeFile returns null for a missing or non-image file, so an empty path and a failed
        // decode both end in the null check below.
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            // The return stops the rest of onCreate from building views for an activity that is
            // already finishing.
            finish();
            return;
        }
        ScrollView scrollView = new ScrollView(this);
        ImageView imageView = new ImageView(this);
        // Adjusted bounds, full width and a wrap-content height let the view's height follow the
        // image's aspect ratio, so the ScrollView gets the whole image height to scroll.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setContentDescription(getString(R.string.title_data_weekly_long_image));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(path);
            }
        });
        scrollView.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
        setTitle(R.string.title_data_weekly_long_image);
    }

    private void share(String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        startActivity(Intent.createChooser(share, getString(R.string.title_data_weekly_long_image)));
    }
}
