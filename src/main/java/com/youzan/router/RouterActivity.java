/*
 * Trampoline activity: it takes the URI in its launching intent and forwards it, with the intent's
 * extras, through Navigator to the mapped activity. It then relays that activity's result to its
 * own caller.
 */
package com.youzan.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class RouterActivity extends AppCompatActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one passed to start below, so only the forwarded activity's
        // result is relayed.
        if (1 == requestCode) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = this.getIntent().getData();
        // Without a URI there is nothing to route, so the activity closes at once.
        if (uri == null) {
            finish();
            return;
        }

        Navigator.Builder builder = new Navigator.Builder(this);
        if (this.getIntent().getExtras() != null) {
            builder.withExtras(this.getIntent().getExtras());
        }
        try {
            builder.build().start(uri, 1);
        } catch (MappingNotFoundException ex) {
            finish();
        }
    }
}
