/*
 * Runs a network diagnosis against a URL list taken from resources and shows its progress. When
 * the diagnosis ends, the screen switches to a finish fragment and keeps the final log for viewing
 * or sharing. onCreate sets up the toolbar and the begin fragment, then starts LDNetDiagnoService
 * with this activity as the listener. The listener callbacks update the progress bar and log text
 * that onStart looks up. onDestroy stops the service.
 */
package com.youzan.check;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youzan.check.LDNetDiagnoService.LDNetDiagnoListener;
import com.youzan.check.LDNetDiagnoService.LDNetDiagnoService;
import com.youzan.check.statusbar.StatusBarFontHelper;
import com.youzan.check.util.Tools;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class BeginCheckActivity extends AppCompatActivity implements LDNetDiagnoListener {

    private ProgressBar progressBar;

    private TextView networkCheckBeginLog;

    /**
     * Last update line that contained the domain-check string; later update lines are shown
     * appended to it.
     */
    private String domainInfo;

    /**
     * Final diagnosis log; stays null until OnNetDiagnoFinished runs, so the view and share
     * handlers pass null before then.
     */
    private String mNetworkCheckLog;

    /**
     * Stays null when the layout has no toolbar, which is why onDestroy checks it.
     */
    private LDNetDiagnoService _netDiagnoService;

    /**
     * Passed on to CheckResultActivity so the result screen shows the same navigation icon.
     */
    private int mNavIconRes;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yz_check_begin);

        StatusBarFontHelper.setStatusBarMode(this, R.color.colorPrimary);

        Toolbar toolbar = (Toolbar) findViewById(R.id.diagno_toolbar);

        // Everything below, including starting the diagnosis, runs only when the layout contains
        // the toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // Falls back to the default back icon when the caller passed no icon extra.
            mNavIconRes = getIntent().getIntExtra("navigation.icon", R.mipmap.ic_action_back);

            toolbar.setNavigationIcon(mNavIconRes);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    BeginCheckActivity.this.finish();
                }
            });

            // The begin fragment stays in place while the diagnosis runs; OnNetDiagnoFinished
            // replaces it.
            getFragmentManager().beginTransaction()
                .replace(R.id.layout_yz_check_begin, new NetworkCheckBeginFragment())
                .commit();

            String[] _diagnosisURLList = getResources().getStringArray(R.array.youzan_url);
            // The last argument registers this activity as the listener, so the Updated and
            // Finished callbacks below receive the results.
            _netDiagnoService = new LDNetDiagnoService(getApplicationContext(),
                "yzcheck",
                "网络诊断应用",
                "1.0.0",
                "feedback@mail.example",
                "deviceID(option)",
                _diagnosisURLList,
                "",
                "",
                "",
                "", this);

            _netDiagnoService.setIfUseJNICTrace(true);
            _netDiagnoService.execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Views are looked up here rather than in onCreate; the callbacks guard on progressBar
        // being null, which it is until onStart has run.
        progressBar = (ProgressBar) findViewById(R.id.network_check_progress_bar);
        networkCheckBeginLog = (TextView) findViewById(R.id.network_check_begin_log);
    }

    @Override
    public void OnNetDiagnoFinished(String log) {
        if (progressBar != null) {
            // On completion the bar is set to the fixed value 31 and the text to "finish".
            progressBar.setProgress(31);
            networkCheckBeginLog.setText("finish");
        }

        // commitAllowingStateLoss lets the swap proceed even after the activity has saved its
        // state; commit() would throw IllegalStateException in that case.
        getFragmentManager().beginTransaction()
            .replace(R.id.layout_yz_check_begin, new NetworkCheckFinishFragment())
            .commitAllowingStateLoss();
        // Stored after the fragment swap; the lookup and share handlers read this field.
        mNetworkCheckLog = log;
    }

    @Override
    public void OnNetDiagnoUpdated(String log, String progress) {
        // Updates whose progress string is empty or not above 0 are dropped entirely, log text
        // included; a progress of "5" sets the bar to 5.
        if (!TextUtils.isEmpty(progress) && Integer.parseInt(progress) > 0) {
            if (progressBar != null) {
                progressBar.setProgress(Integer.parseInt(progress));

                // A line containing the domain-check text replaces domainInfo and is shown alone;
                // any other line is shown after the stored domain line.
                if (log.contains(getString(R.string.domain_check))) {
                    domainInfo = log;
                    networkCheckBeginLog.setText(log);
                } else {
                    networkCheckBeginLog.setText(domainInfo + log);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the diagnosis when the screen is destroyed; the service is null if the toolbar was
        // missing.
        if (_netDiagnoService != null) {
            _netDiagnoService.stopNetDialogsis();
        }
    }

    /**
     * Takes a View so it can serve as a click handler; forwards the navigation icon and the stored
     * log to the result screen.
     */
    public void onLookupCheckLog(View view) {
        Intent intent = new Intent(this, CheckResultActivity.class);
        intent.putExtra("navigation.icon", mNavIconRes);
        intent.putExtra(CheckResultActivity.NETWORK_CHECK_LOG, mNetworkCheckLog);
        startActivity(intent);
    }

    /**
     * Each share helper receives the stored log, which is null if the diagnosis has not finished.
     */
    public void onSendWeChat(View view) {
        Tools.sendWeChat(this, mNetworkCheckLog);
    }

    public void onSendEmail(View view) {
        Tools.sendEmail(this, mNetworkCheckLog);
    }

    public void onCopyLog(View view) {
        Tools.copyLog(this, mNetworkCheckLog);
    }
}
