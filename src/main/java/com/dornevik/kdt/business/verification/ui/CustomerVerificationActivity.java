/*
 * Hosts CustomerVerificationFragment for the customer and card number passed in the intent, and
 * owns a verification-record menu item. The item is visible only while the fragment's pager
 * reports page index 2 through onPageChanged. Tapping it opens VerifyRecordingActivity, filtered
 * by buyer id when one is known.
 */
package com.dornevik.kdt.business.verification.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.entity.CustomerInfo;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class CustomerVerificationActivity extends BackableActivity {
    private boolean recordMenuVisible;
    /**
     * Stays 0 when the intent carries no customer; 0 is then read as no buyer, and null is passed
     * to the record screen.
     */
    private long buyerId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.common_activity);
        this.setTitle(R.string.verify_verification);
        CustomerInfo customer = getIntent().getParcelableExtra("customer");

        if (customer != null) {
            buyerId = customer.getBuyerId();
        }

        CustomerVerificationFragment fragment = CustomerVerificationFragment.newInstance(customer,
                getIntent().getStringExtra("cardNo"));
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_verification_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_verification_record) {
            if (buyerId != 0) {
                VerifyRecordingActivity.go(this, String.valueOf(buyerId));
            } else {
                VerifyRecordingActivity.go(this, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Called by the fragment's page listener; invalidateOptionsMenu makes the system call
     * onPrepareOptionsMenu again to apply the new visibility. For example, selecting position 2
     * shows the item and any other position hides it.
     */
    public void onPageChanged(int position) {
        recordMenuVisible = position == 2;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_verification_record);
        // Returning false when the item is absent keeps the menu from being displayed.
        if(item == null)
            return false;
        item.setVisible(recordMenuVisible);
        return true;
    }
}
