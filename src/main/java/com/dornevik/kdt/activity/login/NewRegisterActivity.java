/*
 * Hosts NewRegisterFragment under an action bar with an up arrow. Back and up leave the screen
 * only while the fragment reports step 0. When a child screen returns result code 4 on request
 * code 3, it opens the main tab, sets result code 2 and finishes.
 */
package com.dornevik.kdt.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dornevik.kdt.KDTApplication;
import com.dornevik.kdt.R;
import com.dornevik.kdt.activity.TabMainActivity;
import com.tencent.stat.StatService;

public class NewRegisterActivity extends Activity {

    private NewRegisterFragment registerFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Result code 2 reaches a caller only if it started this activity for a result;
        // GuideActivity starts it with plain startActivity.
        if (3 == requestCode && 4 == resultCode) {
            Intent intent = new Intent(this, TabMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            
            setResult(2, new Intent());
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
        KDTApplication.getInstance().registerActivity(this);
        getActionBar().setTitle(getString(R.string.register_title));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setIcon(android.R.color.transparent);

        registerFragment = NewRegisterFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.new_register_container, registerFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KDTApplication.getInstance().unregisterActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Past step 0 the back key is consumed by returning true, so the user cannot leave
            // mid-registration this way.
            if (0 == registerFragment.getCurrentStep()) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home: {
            // Returns true in both cases, so the up press is consumed even when the screen stays
            // open past step 0.
            if (0 == registerFragment.getCurrentStep()) {
                finish();
            }
            return true;
        }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

}
