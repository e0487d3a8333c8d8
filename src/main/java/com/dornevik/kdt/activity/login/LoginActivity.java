/*
 * Hosts LoginFragment and passes it whether this is the first login screen in the process, whether
 * it is a relogin, and the dialog title and message from the intent. A result of code 2 on request
 * 1 opens the main tab and closes this screen. Back sends the task to the background instead of
 * finishing.
 */
package com.dornevik.kdt.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dornevik.kdt.KDTApplication;
import com.dornevik.kdt.R;
import com.dornevik.kdt.activity.TabMainActivity;
import com.tencent.stat.StatService;

public class LoginActivity extends Activity {

    private LoginFragment loginFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result code 2 matches what NewLoginActivity sets after a successful
        // login.
        if (1 == requestCode && 2 == resultCode) {
            Intent intent = new Intent(this, TabMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        KDTApplication.getInstance().registerActivity(this);
        String dialogTitle = getIntent().getStringExtra("relogin_dialog_title");
        String dialogMessage = getIntent().getStringExtra("relogin_dialog_message");
        // A missing extra gives null, and "".equals(null) is false, so isRelogin is true unless
        // the title is exactly empty.
        boolean isRelogin = !"".equals(dialogTitle);
        loginFragment = LoginFragment.newInstance(!KDTApplication.loginScreenShown, isRelogin, dialogTitle, dialogMessage);
        getFragmentManager().beginTransaction().replace(R.id.login_container, loginFragment).commit();
        // Set after the fragment is created, so only the first screen in the process receives true
        // for the first argument.
        KDTApplication.loginScreenShown = true;
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		KDTApplication.getInstance().unregisterActivity(this);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // With false, the task moves back only if this activity is the task's root; the
            // activity is not finished either way.
            this.moveTaskToBack(false);//back 这里直接返回到后台，不finish()。
            return false;
        }
        return super.onKeyDown(keyCode, event);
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
