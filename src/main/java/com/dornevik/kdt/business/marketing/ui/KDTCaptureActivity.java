/*
 * Wraps the library CaptureActivity as a QR scanning screen. Its behaviour depends on an integer
 * mode and an optional title, both read from intent extras before super.onCreate and read again
 * whenever setIntent replaces the intent. Each decoded string reaches onDecoded. It shows a
 * failure dialog for empty text, offers to hand the text back as the activity result in mode 0,
 * and passes it to VerifyCodeHelper in modes 1 and 2. Mode 2 also shows the verification panel and
 * the record menu item, which open the code-input and history screens. IntentBuilder writes the
 * same extra keys that readIntentExtras reads.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.verification.helper.VerifyCodeHelper;
import com.dornevik.kdt.business.verification.ui.VerifyCodeInputActivity;
import com.dornevik.kdt.business.verification.ui.VerifyHistoryListActivity;
import com.dornevik.kdt.medium.analytics.tracker.EventTracker;
import com.dornevik.kdt.medium.utils.DialogUtil;
import com.dornevik.kdt.medium.utils.StringUtil;
import com.youzan.scan.AbsFinderView;
import com.youzan.scan.CaptureActivity;
import com.youzan.scan.FinderView;

public class KDTCaptureActivity extends CaptureActivity {
    // 0: return the scanned text, 1 and 2: verify the scanned code, 2 also shows the verification views
    int qrCodeMode;

    /**
     * Cached by initToolbar; stays null if the layout has no toolbar_actionbar view.
     */
    protected Toolbar toolbar;

    @Override
    public int getLayoutID() {
        return R.layout.kdt_capture;
    }

    /**
     * Wires the toolbar every time a layout is set; the back arrow calls onBackPressed, so it acts
     * like the system back key.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Looks the toolbar up only while the cached field is null and makes it the support action bar
     * once found, so repeated calls reuse the same instance.
     */
    protected Toolbar initToolbar() {
        if (this.toolbar == null) {
            this.toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (this.toolbar != null) {
                setSupportActionBar(this.toolbar);
            }
        }
        return this.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before anything else, so qrCodeMode is already set when super.onCreate
        // and initVerificationView run.
        readIntentExtras();
        // The title bar is removed and the window made fullscreen before super.onCreate, because
        // Android rejects requestWindowFeature once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the verification views and capture fragment it looks up
        // already exist.
        initVerificationView();
    }

    /**
     * Panel holding the manual-input button; shown only in mode 2.
     */
    View verificationLayout;

    public void initVerificationView() {

        this.verificationLayout = this.findViewById(R.id.verification_layout);
        View btnInputView = this.findViewById(R.id.btn_input_verification_code);
        if (btnInputView != null) {
            btnInputView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openVerifyInput();
                }
            });
        }
        // Only mode 2 shows the panel; modes 0 and 1 hide it with GONE, so it takes no space.
        this.verificationLayout
                .setVisibility(2 == qrCodeMode ? View.VISIBLE
                        : View.GONE);
        // Offset in pixels from the dimension resource, captured as final for use inside the
        // posted runnable.
        final int yOffset = this.getResources()
                .getDimensionPixelSize(R.dimen.scanner_finder_y_offset);
        // The finder view exists only once the capture fragment has built its view.
        findViewById(R.id.capture_fragment).post(new Runnable() {
            @Override
            public void run() {
                // fragment is the capture fragment held by the base CaptureActivity.
                AbsFinderView finderView = fragment.getFinderView();
                // Only a FinderView accepts an offset; any other finder keeps its default
                // position.
                if (finderView instanceof FinderView) {
                    ((FinderView) finderView).setFinderOffset(0, yOffset);
                }
            }
        });
    }

    /**
     * Re-reads the extras so that a replaced intent updates the mode and title used by later
     * decodes.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Absent keys leave the current values untouched, so a launch without qrCodeMode keeps the
     * default 0 and returns the scanned text.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("qrCodeMode")) {
                qrCodeMode = bundle.getInt("qrCodeMode");
            }
            if (bundle.containsKey("titleResId")) {
                setTitle(bundle.getInt("titleResId"));
            }
        }
    }

    MenuItem recordMenuItem;

    /**
     * Inflates kdt_capture and shows the verification-record item only in mode 2; returning true
     * makes the menu appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.getMenuInflater().inflate(R.menu.kdt_capture, menu);
        recordMenuItem = menu.findItem(R.id.action_verification_record);
        recordMenuItem.setVisible(2 == qrCodeMode);
        return true;
    }

    /**
     * Handles only the record item and reports every other id as unhandled by returning false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();

        if (id == R.id.action_verification_record) {
            openVerifyLog();
            result = true;
        }

        return result;
    }

    /**
     * Logs the event before opening the input screen; REORDER_TO_FRONT brings an existing instance
     * of that screen forward instead of stacking a new one.
     */
    public void openVerifyInput() {
        EventTracker.track(this, "verify.input");
        Intent intent = new Intent(this, VerifyCodeInputActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Same pattern as openVerifyInput, for the verification history list.
     */
    void openVerifyLog() {
        EventTracker.track(this, "verify.log");
        Intent intent = new Intent(this, VerifyHistoryListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * The branches are checked in order: empty text first, whatever the mode; then mode 0; then
     * modes 1 and 2. A non-empty result in any other mode matches no branch, and nothing happens.
     */
    @Override
    public void onDecoded(final String result) {
        if (StringUtil.isEmpty(result)) {
            DialogUtil.showResourceDialogWithButtons(KDTCaptureActivity.this, R.string.scan_qrcode_failed,
                    R.string.cancel,
                    R.string.scan_qrcode_rescan,
                    new DialogUtil.ActionCallback() {
                        @Override
                        public void invoke() {
                            KDTCaptureActivity.this.finish();
                        }
                    },
                    new DialogUtil.ActionCallback() {
                        @Override
                        public void invoke() {
                            // Rescan restarts decoding on the same fragment instead of reopening
                            // the screen.
                            KDTCaptureActivity.this.fragment.startScanning(true);
                        }
                    }, false);
        } else if (this.qrCodeMode == 0) {
            // Example: in mode 0, decoding abc shows abc in the dialog; choosing use-result sets
            // RESULT_OK with key_qrcode_result set to abc and finishes.
            DialogUtil.showMixedDialogWithButtons(KDTCaptureActivity.this, R.string.scan_qrcode_success, result,
                    R.string.scan_qrcode_use_result,
                    R.string.scan_qrcode_rescan,
                    new DialogUtil.ActionCallback() {
                        @Override
                        public void invoke() {
                            Intent intent = new Intent();
                            intent.putExtra("key_qrcode_result", result);
                            setResult(Activity.RESULT_OK, intent);
                            KDTCaptureActivity.this.finish();
                        }
                    },
                    new DialogUtil.ActionCallback() {
                        @Override
                        public void invoke() {
                            KDTCaptureActivity.this.fragment.startScanning(true);
                        }
                    }, false);
        } else if (1 == qrCodeMode
                || 2 == qrCodeMode) {
            // Hands the text to VerifyCodeHelper; only onError does work here, while success and
            // cancel leave the screen as it is.
            VerifyCodeHelper.verify(this, 0, result, new VerifyCodeHelper.VerifyCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(String message) {
                    onPause();
                    // Shows the error message as the dialog text, with the same cancel and rescan
                    // choices as the empty-result dialog.
                    DialogUtil.showMixedDialogWithButtons(KDTCaptureActivity.this, R.string.scan_qrcode_failed, message,
                            R.string.cancel,
                            R.string.scan_qrcode_rescan,
                            new DialogUtil.ActionCallback() {
                                @Override
                                public void invoke() {
                                    KDTCaptureActivity.this.finish();
                                }
                            },
                            new DialogUtil.ActionCallback() {
                                @Override
                                public void invoke() {
                                    KDTCaptureActivity.this.fragment.startScanning(true);
                                }
                            }, false);
                }
            }, true);
        }
    }

    /**
     * Entry point for callers: chain the setters, then call start.
     */
    public static IntentBuilder newBuilder(final Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Collects the mode and title under the extra keys that readIntentExtras looks for.
     */
    public static class IntentBuilder {
        private Fragment fragment;
        private Context context;
        private Intent intent;

        public IntentBuilder(final Context context) {
            this.context = context;
            this.intent = new Intent(context, KDTCaptureActivity.class);
        }

        public IntentBuilder setQrCodeMode(int qrCodeMode) {
            intent.putExtra("qrCodeMode", qrCodeMode);
            return this;
        }

        public IntentBuilder setTitleResId(int resId) {
            intent.putExtra("titleResId", resId);
            return this;
        }

        /**
         * The result goes to whoever starts the screen: a set fragment receives onActivityResult,
         * an Activity context receives it itself, and any other context starts the screen without
         * a result, ignoring requestCode.
         */
        public void start(int requestCode) {
            if (null != fragment) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
