package com.dornevik.kdt.business.data.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Shares a data report: the "title" and "url" extras go to the system share sheet; the page
 * closes once the sheet is open, or at once when there is no report to share.
 */
public class ReportShareActivity extends BackableActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.title_data_report_share);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        startActivity(Intent.createChooser(share, title));
        finish();
    }
}
