/*
 * Hosts the account settings fragment and relays results to and from it: a picture returned for
 * request 19 is handed to the fragment as a file path, and leaving the screen returns the
 * fragment's profile and nickname to the caller with result code 18. Both the home button and the
 * back key go through onBackPressed, so one unsaved-changes check governs both exits.
 */
package com.dornevik.kdt.activity.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.dornevik.kdt.R;
import com.dornevik.kdt.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

public class SettingsAccountActivity extends BaseActivity {
	private SettingsAccountFragment accountFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings_account_management);
		this.actionBar.setTitle(R.string.setting_account);

		// The fragment is kept in a field because onActivityResult and onBackPressed both read
		// from it.
		accountFragment = SettingsAccountFragment.newInstance();
		getFragmentManager().beginTransaction()
				.replace(R.id.settings_account_management_container, accountFragment, accountFragment.getFragmentTag()).commit();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (19 == requestCode) {
			// For result 163 only the first entry of "selected_pic_uris" is used; a camera capture
			// arrives as -1 (Activity.RESULT_OK) with no data, so the fragment's current picture
			// is used instead.
			if (163 == resultCode) {
				ArrayList<String> uris = data.getStringArrayListExtra("selected_pic_uris");
				accountFragment.setPicPath(Uri.parse(uris.get(0)).getPath());
			} else if (-1 == resultCode && null == data) { // ----- select picture from camera
				accountFragment.setPicPath(accountFragment.getCurrentPic());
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
		// While the fragment reports unsaved changes, back does nothing here: no result is set and
		// the activity stays open.
		if (!accountFragment.hasChanges()) {
			Map<String, String> accountMap = accountFragment.getAccountInfo();
			Intent i = new Intent();
			i.putExtra("account_profile", accountMap.get("account_profile"));
			i.putExtra("account_nickname", accountMap.get("account_nickname"));
			setResult(18, i);
			super.onBackPressed();
		}
	}

}
