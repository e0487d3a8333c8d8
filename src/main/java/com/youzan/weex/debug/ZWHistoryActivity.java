/*
 * Shows the scan history stored under the "history" key of the "weex_demo" preferences as a list,
 * newest first, and opens a tapped entry in ZWeexActivity. onCreate binds an adapter to the
 * history field, and onResume reloads that same list in place so the adapter sees the change.
 */
package com.youzan.weex.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mobile.youzan.zcpconfig.ZWeexSharedPreferencesManager;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.weex.R;
import com.youzan.weex.ZWeexJsonUtils;
import com.youzan.weex.ui.ZWeexActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZWHistoryActivity extends AppCompatActivity {
	Activity activity;
	final int maxHistorySize = 10;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zw_history_activity);
		activity = this;
		setTitle("扫码历史");
		ListView list = (ListView) findViewById(R.id.history_list);
		// The adapter wraps the history list itself, so onResume must change that list in place
		// rather than replace it.
		adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, history);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@AutoTrackInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AutoTrackHelper.trackListView(parent, view, position);
				Intent intent = new Intent();
				intent.setClass(activity, ZWeexActivity.class);
				// position indexes history directly because the adapter is backed by the same
				// list.
				intent.putExtra("EXTRA_JS_URL", history.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	List<String> history = new ArrayList<>();
	ArrayAdapter adapter;

	@Override
	protected void onResume() {
		super.onResume();
		String historyStr = ZWeexSharedPreferencesManager.getInstance("weex_demo").getString("history", "");
		// On an empty or absent value the list keeps its previous contents.
		if (!TextUtils.isEmpty(historyStr)) {
			List<String> temp = ZWeexJsonUtils.parseList(historyStr, String.class);
			if (temp == null) {
				temp = new ArrayList<>();
			}
			history.clear();
			history.addAll(temp);
			// The scanner appends entries oldest first, so reversing puts the latest scan at the
			// top; e.g. stored [a, b, c] displays c, b, a.
			Collections.reverse(history);
		}
		adapter.notifyDataSetChanged();
	}
}
