package com.youzan.mobile.biz.wsc.ui.edit;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

/**
 * Hosts {@link GoodsChooseFragment}: goods are checked into a group; the intent's extras are the
 * fragment's arguments. The confirm action shows how many goods are checked and saves the group.
 */
public class GoodsChooseActivity extends BackableActivity {

    private static final String FRAGMENT_TAG = "GoodsChooseFragment";

    private GoodsChooseFragment fragment;
    private int selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_common_activity);
        fragment = (GoodsChooseFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = GoodsChooseFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    /** Shows the number of checked goods on the confirm action. */
    public void refreshMenu(int count) {
        selectedCount = count;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        MenuItem confirm = menu.findItem(R.id.actionbar_save);
        confirm.setTitle(getString(R.string.item_sdk_confirm) + "(" + selectedCount + ")");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_save) {
            fragment.addTagToGoods();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
