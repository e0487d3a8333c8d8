/*
 * Trades list screen that hosts TradesListPagerContainerFragment under a toolbar spinner and
 * passes spinner choices to it. Optional spinner and tab selections arrive as intent extras in
 * onCreate. restoreActionBar, called when the options menu is built, applies them once the
 * fragment's spinner data is ready, and otherwise shows the all-trades title. The spinner starts
 * disabled, and enableSpinner is the switch that turns it on or off.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.medium.base.activity.BaseSpinnerActivity;

public class TradesListPagerContainerActivity extends BaseSpinnerActivity
{
    /**
     * Extra keys for the spinner type and tab to preselect. onCreate reads them by their literal
     * values.
     */
    public static final String KEY_SPANNER_SELECTION = "keySpannerSelection";
    public static final String KEY_TAB_SELECTION = "keyTabSelection";
    public String mSpannerSelection;
    public String mTabSelection;
    private TradesListPagerContainerFragment pagerFragment;
    
    public void enableSpinner(final boolean enabled) {
        this.spinner.setEnabled(enabled);
    }
    
    @Override
    public void initSpinnerView() {
        super.initSpinnerView();
        this.enableSpinner(false);
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.common_activity);
        this.setTitle("");
        if (this.getIntent() != null) {
            this.mSpannerSelection = this.getIntent().getStringExtra("keySpannerSelection");
            this.mTabSelection = this.getIntent().getStringExtra("keyTabSelection");
        }
        Log.i("TradesListPagerContaine", "onCreate: mSpannerSelection: " + this.mSpannerSelection + " mTabSelection: " + this.mTabSelection);
        // pagerFragment is assigned here and is later read by onItemSelected and restoreActionBar.
        this.pagerFragment = TradesListPagerContainerFragment.newInstance(false);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, this.pagerFragment).commit();
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.trade_search_qrcode, menu);
        this.restoreActionBar();
        return true;
    }
    
    @Override
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        this.pagerFragment.onSpinnerItemSelected(position, id);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_search_trade) {
            // An existing search screen is brought to the front instead of stacking a new one.
            final Intent intent = new Intent(this, TradeSearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.startActivity(intent);
        }
        // The search item still falls through to the superclass, as every other item does.
        return super.onOptionsItemSelected(menuItem);
    }
    
    public void restoreActionBar() {
        if (this.pagerFragment.isSpinnerReady()) {
            this.setToolbarSpinnerAdapter(this.pagerFragment.getSpinnerAdapter());
            // Both extras must be non-empty. In that case the spinner jumps to the index
            // findTypeIndex returns for the spinner value, and the fragment keeps the tab to apply
            // later. If either is missing, the spinner shows the fragment's current index.
            if (!TextUtils.isEmpty(this.mSpannerSelection) && !TextUtils.isEmpty(this.mTabSelection)) {
                this.setToolbarSpinnerSelection(this.pagerFragment.findTypeIndex(this.mSpannerSelection));
                this.pagerFragment.setPendingTab(this.mSpannerSelection, this.mTabSelection);
            }
            else {
                this.setToolbarSpinnerSelection(this.pagerFragment.getCurrentIndex());
            }
        }
        else {
            this.setTitle(this.getString(R.string.trades_list_type_all));
        }
        this.showToolbarBackIcon();
    }
}
