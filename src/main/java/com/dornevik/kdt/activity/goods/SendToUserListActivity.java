/*
 * Shows a recipient-picking screen: the "send_message" and "send_type" extras from the launching
 * intent go to a new SendToUserFragment.
 */
package com.dornevik.kdt.activity.goods;

import android.os.Bundle;

import com.dornevik.kdt.R;
import com.dornevik.kdt.activity.base.BaseActivity2;

public class SendToUserListActivity extends BaseActivity2{
	private SendToUserFragment sendFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_to_user_list);
		titleBar.setTitle(R.string.send_list_choose_fans);
		sendFragment = SendToUserFragment.newInstance(getIntent().getStringExtra("send_message"), getIntent().getStringExtra("send_type"));
		// replace() removes any fragment already in the container before this one is added.
		getFragmentManager().beginTransaction().replace(R.id.send_to_user_list_container, sendFragment).commit();
	}
}
