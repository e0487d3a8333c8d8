package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.module.image.ImagePickerActivity;

import java.util.List;

/**
 * Peer-pay (找人代付) settings: type 1 of AppMarketingSettingsFragment, the text and background
 * of the card a buyer shares to ask someone else to pay.
 */
public class PayMainActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.app_marketing_pay);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, AppMarketingSettingsFragment.newInstance(1))
                .commit();
    }

    /** The background picture picked (and cropped) for the fragment's picker (request 1) goes to the fragment to upload and save. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        List<String> urls = data == null ? null : data.getStringArrayListExtra(ImagePickerActivity.RESULT_SELECTED_URLS);
        if (requestCode == 1 && resultCode == RESULT_OK && urls != null && !urls.isEmpty()
                && fragment instanceof AppMarketingSettingsFragment) {
            ((AppMarketingSettingsFragment) fragment).uploadBackgroundImage(Uri.parse(urls.get(0)).getPath());
        }
    }
}
