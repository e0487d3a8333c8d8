package com.dornevik.kdt.business.settings.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.dornevik.kdt.business.settings.R;
import com.dornevik.kdt.medium.base.activity.BaseActivity;
import com.youzan.mobile.yzcoverage.CoverageFragment;

/**
 * The shake settings' coverage entry (wsc://main/coverage): hosts the test-coverage tool's
 * CoverageFragment, which draws its own title bar with back and "生成".
 */
public class CoverageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.common_fragment_container);
        setContentView(container);

        if (getSupportFragmentManager().findFragmentById(R.id.common_fragment_container) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.common_fragment_container, new CoverageFragment())
                    .commit();
        }
    }
}
