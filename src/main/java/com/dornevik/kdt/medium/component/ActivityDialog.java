/*
 * Shows a one-button message dialog as its own activity. DialogBuilder collects a message and a
 * button label, packs them into intent extras and starts ActivityDialog. onCreate reads the
 * strings back, puts them into the appcompat alert-dialog layout, and finishes the activity when
 * the button is tapped. The same two strings are written to the saved-instance bundle, so a
 * recreated activity restores them from there rather than from the intent.
 */
package com.dornevik.kdt.medium.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.medium.R;

@Deprecated
public class ActivityDialog extends AppCompatActivity {
    public static class DialogBuilder {
        private Context context;
        private String message;
        private String button1Text;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setButton1Text(String button1Text) {
            this.button1Text = button1Text;
            return this;
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets the builder start the dialog from a context that is not an
         * activity, such as an application context; Android rejects startActivity from such a
         * context without it.
         */
        public void show() {
            Intent intent = new Intent(context, ActivityDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // These extra keys must match the ones read in onCreate. Builder fields that were
            // never set are sent as null extras.
            intent.putExtra("KEY_MESSAGE", message);
            intent.putExtra("KEY_BUTTON1", button1Text);
            context.startActivity(intent);
        }
    }

    private String message;
    private String button1Text;

    private TextView messageView;
    private Button button1View;

    @Override
    @SuppressLint("PrivateResource")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout inflation below.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses appcompat's own alert-dialog layout, which is why the PrivateResource lint
        // warning is suppressed; the panel and android.R ids used below come from that layout.
        setContentView(R.layout.abc_alert_dialog_material);

        // A saved bundle takes precedence over the intent, so the text survives recreation such as
        // a rotation.
        if (null != savedInstanceState) {
            message = savedInstanceState.getString("KEY_MESSAGE_STATE");
            button1Text = savedInstanceState.getString("KEY_BUTTON1_STATE");
        } else {
            message = getIntent().getStringExtra("KEY_MESSAGE");
            button1Text = getIntent().getStringExtra("KEY_BUTTON1");
        }

        LinearLayout panelParent = (LinearLayout) findViewById(R.id.parentPanel);
        panelParent.setBackgroundResource(com.dornevik.kdt.R.color.white);
        // Hiding the custom and title panels leaves only the message area and the button bar
        // visible.
        findViewById(R.id.customPanel).setVisibility(View.GONE);
        findViewById(R.id.topPanel).setVisibility(View.GONE);

        messageView = (TextView) findViewById(android.R.id.message);
        button1View = (Button) findViewById(android.R.id.button1);

        messageView.setText(message);
        messageView.setTextColor(getResources().getColor(com.dornevik.kdt.R.color.item_text));
        button1View.setText(button1Text);
        // The button only closes the activity; no result is sent back to the caller.
        button1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys pair with the ones read back in onCreate; renaming one side alone would drop
        // the text after recreation.
        outState.putString("KEY_MESSAGE_STATE", message);
        outState.putString("KEY_BUTTON1_STATE", button1Text);
    }
}
