/*
 * startActivity turns the caller's TagView tags into serializable CustomerTagItem entries and
 * sends them with the fan. onCreate reads both back and places a CustomerTagChooseFragment built
 * from them, and the save action calls that fragment's submitTagChanges. The screen is started
 * without a request code, so no result goes back to the caller.
 */
package com.dornevik.kdt.business.user.ui.tag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.model.CustomerTagItem;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.youzan.mobile.zui.fanstag.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the tags of one fan, opened from the fans detail screens with the fan and the tags it
 * holds; hosts {@link CustomerTagChooseFragment}, whose changes the save menu submits.
 */
public class FansTagListActivity2 extends BackableActivity {

    public static final String EXTRA_FANS_INFO = "extra_fans_info";
    public static final String EXTRA_TAGS = "extra_tags";

    private CustomerTagChooseFragment fragment;

    public static void startActivity(Activity activity, FansInfo fansInfo, List<TagView.Tag> tags) {
        // A null tag list is sent as an empty list; each entry carries only the tag's id and
        // title.
        ArrayList<CustomerTagItem> items = new ArrayList<>();
        if (tags != null) {
            for (TagView.Tag tag : tags) {
                CustomerTagItem item = new CustomerTagItem();
                item.id = tag.getId();
                item.name = tag.getTitle();
                items.add(item);
            }
        }
        Intent intent = new Intent(activity, FansTagListActivity2.class);
        intent.putExtra(EXTRA_FANS_INFO, fansInfo);
        intent.putExtra(EXTRA_TAGS, items);
        activity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.customer_tag_choosed_title);
        FansInfo fansInfo = getIntent().getParcelableExtra(EXTRA_FANS_INFO);
        ArrayList<CustomerTagItem> tags = (ArrayList<CustomerTagItem>) getIntent().getSerializableExtra(EXTRA_TAGS);
        // Without a fan the screen closes before any fragment is made, so fragment stays null and
        // save falls through to the default handling.
        if (fansInfo == null) {
            finish();
            return;
        }
        // After recreation the restored fragment is taken from the container and kept, so the
        // field still points at the fragment that save must reach.
        fragment = (CustomerTagChooseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.common_fragment_container);
        if (fragment != null) {
            return;
        }
        fragment = CustomerTagChooseFragment.Companion.newInstance(
                tags == null ? new ArrayList<CustomerTagItem>() : tags, fansInfo);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before a fragment exists, the save item is passed on to the base class instead of being
        // consumed.
        if (item.getItemId() == R.id.actionbar_save && fragment != null) {
            fragment.submitTagChanges();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
