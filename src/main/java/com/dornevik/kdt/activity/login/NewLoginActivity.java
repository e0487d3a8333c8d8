/*
 * Hosts NewLoginFragment under an action bar with an up arrow and no icon. When a child screen
 * returns result code 4 on request code 3, it opens the main tab, sets result code 2 for its
 * caller and finishes. GuideActivity starts this screen with request code 1 and closes itself on
 * that result.
 */
package com.dornevik.kdt.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dornevik.kdt.KDTApplication;
import com.dornevik.kdt.R;
import com.dornevik.kdt.activity.TabMainActivity;
import com.tencent.stat.StatService;

public class NewLoginActivity extends Activity { 

    private NewLoginFragment loginFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // setResult must come before finish() for the caller to receive code 2. CLEAR_TOP removes
        // activities above an existing main tab.
        if (3 == requestCode && 4 == resultCode) {
            Intent intent = new Intent(this, TabMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            
            setResult(2, new Intent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        KDTApplication.getInstance().registerActivity(this);
        getActionBar().setTitle(getString(R.string.login_title));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setIcon(android.R.color.transparent);

        loginFragment = NewLoginFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.new_login_container, loginFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KDTApplication.getInstance().unregisterActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The up arrow closes the screen without setting a result, so the caller receives no code
        // 2.
        case android.R.id.home: {
            finish();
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
