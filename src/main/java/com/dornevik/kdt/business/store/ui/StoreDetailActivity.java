/*
 * Works out the store id, starts StoreDetailFragment with it and keeps a reference to the fragment
 * for later events. The id is taken from the store_item JSON first, and from the URI's store_id
 * only when that yields none. A new intent hands a fresh map address to the fragment, and results
 * of requests 16 and 19 update its service times or its tags and mark it changed.
 */
package com.dornevik.kdt.business.store.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.business.store.entity.MultiStoreEntity;
import com.dornevik.kdt.business.store.entity.SelectedTagEntity;
import com.dornevik.kdt.business.store.entity.StoreServiceTime;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Host of StoreDetailFragment: a store of the list ("store_item", its JSON, with its images in
 * "selected_uris"), a store by id (wsc://store/detail?store_id=), or a new store. An address
 * picked on the map page comes back as "store_address" (JSON), also through onNewIntent. The
 * fragment starts the service-time list (16) and the tag list (19) from here; their results go back
 * to it.
 */
public class StoreDetailActivity extends BackableActivity {

    private StoreDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.store_management_title);

        Intent intent = getIntent();
        String storeId = null;
        String storeJson = intent.getStringExtra("store_item");
        if (!TextUtils.isEmpty(storeJson)) {
            MultiStoreEntity store = new Gson().fromJson(storeJson, MultiStoreEntity.class);
            if (store != null) {
                storeId = store.storeId;
            }
        }
        Uri uri = intent.getData();
        // The URI is a fallback: when both are present the JSON's storeId wins, and with neither
        // the fragment gets null.
        if (storeId == null && uri != null) {
            storeId = uri.getQueryParameter("store_id");
        }
        // After recreation the system has already restored the fragment, so only its reference is
        // taken back; building a new one would replace it and lose its edited state.
        if (savedInstanceState != null && getSupportFragmentManager()
                .findFragmentById(R.id.common_fragment_container) instanceof StoreDetailFragment) {
            fragment = (StoreDetailFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.common_fragment_container);
            return;
        }
        ArrayList<String> images = intent.getStringArrayListExtra("selected_uris");
        // A missing image list is passed as an empty one.
        fragment = StoreDetailFragment.newInstanceWithImages(storeId,
                images != null ? images : new ArrayList<String>(),
                intent.getStringExtra("store_address"),
                intent.getBooleanExtra("is_multi_store", true));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras; the address passed on is null
        // when the new intent has none.
        setIntent(intent);
        if (fragment != null) {
            fragment.setAddressJson(intent.getStringExtra("store_address"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, missing data, or no fragment yet changes nothing.
        if (fragment == null || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 16) {
            ArrayList<StoreServiceTime> serviceTimes = data.getParcelableArrayListExtra(
                    StoreSettingServiceTimeListActivity.ARGS_SERVICE_TIME_LIST);
            fragment.setServiceTimes(serviceTimes);
            // Service times are always handed over, but the page is marked changed only when the
            // list screen reports a change, whereas returned tags always mark it changed.
            if (data.getBooleanExtra(StoreSettingServiceTimeListActivity.ARGS_SERVICE_TIME_CHANGED, false)) {
                fragment.setDataChanged(true);
            }
        } else if (requestCode == 19) {
            ArrayList<SelectedTagEntity> tags = data.getParcelableArrayListExtra(
                    MultiStoreTagListActivity.EXTRA_SELECTED_TAGS);
            fragment.setSelectedTags(tags);
            fragment.setDataChanged(true);
        }
    }
}
