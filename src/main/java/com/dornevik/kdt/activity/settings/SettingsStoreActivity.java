/*
 * Hosts the store settings fragment: a picture returned for request 21 is passed to the fragment
 * as a file path, and leaving the screen hands the fragment's store picture back to the caller
 * with result code 20. The home button is routed through onBackPressed, so it obeys the same
 * unsaved-changes check as the back key.
 */
package com.dornevik.kdt.activity.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.dornevik.kdt.R;
import com.dornevik.kdt.activity.base.BaseActivity;

import java.util.ArrayList;

public class SettingsStoreActivity extends BaseActivity {
	private SettingsStoreFragment storeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings_store_management);
		this.actionBar.setTitle(R.string.setting_store);

		storeFragment = SettingsStoreFragment.newInstance();
		getFragmentManager().beginTransaction()
				.replace(R.id.settings_store_management_container, storeFragment, storeFragment.getFragmentTag()).commit();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (21 == requestCode) {
			// Only the first entry of "selected_pic_uris" is used; a camera capture comes back as
			// RESULT_OK (-1) with no data, so the fragment's current picture is used instead.
			if (163 == resultCode) {
				ArrayList<String> uris = data.getStringArrayListExtra("selected_pic_uris");
				storeFragment.setPicPath(Uri.parse(uris.get(0)).getPath());
			} else if (-1 == resultCode && null == data) { // ----- select picture from camera
				storeFragment.setPicPath(storeFragment.getCurrentPic());
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean handled = false;

		if (menuItem.getItemId() == android.R.id.home) {
			onBackPressed();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(menuItem);
		}

		return handled;
	}

	@Override
	public void onBackPressed() {
		// With unsaved changes, back is ignored and no result is set.
		if (!storeFragment.hasChanges()) {
			Intent i = new Intent();
			i.putExtra("store_pic", storeFragment.getStorePic());
			setResult(20, i);
			super.onBackPressed();
		}
	}

}
