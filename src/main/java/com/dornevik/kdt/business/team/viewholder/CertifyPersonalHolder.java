/*
 * Switches the personal certification screen between a fast form, run by
 * CertifyPersonalWeixinHolder on the same root view, and a general form inside a
 * CertifyPersonalFragment placed in certify_personal_container. The two radio buttons behave as a
 * pair: checking one unchecks the other and either shows the fast layout and hides the fragment,
 * or the reverse. Fast mode is selected when views are bound. Activity results go to whichever
 * form is on screen, and showCertifyDetail picks the mode from a loaded model's certType.
 */
package com.dornevik.kdt.business.team.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.CertificationDetailModel;
import com.dornevik.kdt.business.team.ui.CertifyPersonalFragment;
import com.dornevik.kdt.business.team.widget.BaseLayoutHolder;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class CertifyPersonalHolder extends BaseLayoutHolder implements CompoundButton.OnCheckedChangeListener {

    private Activity activity;

    public CertifyPersonalFragment fragment;
    public CertifyPersonalWeixinHolder weixinHolder;

    public LinearLayout personalLayout;
    public RadioButton fastRadio;
    public RadioButton generalRadio;

    private ViewGroup selectorContainer;

    private View uploadLayout;

    /**
     * This flag is only passed on to the fragment through newInstance.
     */
    private boolean fastEnabled = false;

    public CertifyPersonalHolder(Activity activity, boolean fastEnabled) {
        this.activity = activity;
        this.fastEnabled = fastEnabled;
    }

    public void bindViews(View rootView) {
        if (!isBound()) {
            // The fast form binds to the same root view, so its fields come from this layout.
            weixinHolder = new CertifyPersonalWeixinHolder(activity);
            weixinHolder.bindViews(rootView);

            // The fragment is added with replace and commit, which runs the transaction
            // asynchronously rather than in this call.
            fragment = CertifyPersonalFragment.newInstance("", fastEnabled);
            ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.certify_personal_container, fragment).commit();

            personalLayout = (LinearLayout) rootView.findViewById(R.id.certify_type_personal_layout);

            selectorContainer = (ViewGroup) rootView.findViewById(R.id.personal_certify_selector_container);
            uploadLayout = rootView.findViewById(R.id.certify_type_upload_personal_info_layout);

            fastRadio = (RadioButton) rootView.findViewById(R.id.certify_type_personal_fast);
            generalRadio = (RadioButton) rootView.findViewById(R.id.certify_type_personal_general);
            fastRadio.setOnCheckedChangeListener(this);
            generalRadio.setOnCheckedChangeListener(this);
            // Checking this radio after the listeners are attached runs onCheckedChanged, which
            // applies fast mode: the fast layout is shown and the fragment hidden.
            fastRadio.setChecked(true);

            setBound(true);
        }
    }


    /**
     * true shows the mode selector and hides the upload layout; false does the reverse. The upload
     * layout id is the same one the fast form binds as infoLayout.
     */
    public void setSelectorVisible(boolean show) {
        if (show) {
            selectorContainer.setVisibility(View.VISIBLE);
            uploadLayout.setVisibility(View.GONE);
        } else {
            selectorContainer.setVisibility(View.GONE);
            uploadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AutoTrackHelper.trackViewOnClick(compoundButton);
        // Each checked radio unchecks the other. That triggers this callback again with isChecked
        // false, which does nothing, so the two never toggle each other in a loop.
        if (compoundButton == fastRadio) {
            if (isChecked) {
                generalRadio.setChecked(false);
                weixinHolder.layout.setVisibility(View.VISIBLE);
                ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            }
        } else if (compoundButton == generalRadio) {
            if (isChecked) {
                fastRadio.setChecked(false);
                weixinHolder.layout.setVisibility(View.GONE);
                ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction().show(fragment).commit();
            }
        }
    }

    public void setSubmitListener(View.OnClickListener listener) {
        weixinHolder.setSubmitListener(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing depends on fragment visibility: in general mode the fragment is shown and gets
        // the result; in fast mode it is hidden and the fast form handles it instead.
        if (fragment.isVisible()) {
            fragment.forwardActivityResult(requestCode, resultCode, data);
        } else {
            weixinHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showCertifyDetail(CertificationDetailModel model) {
        // certType 4 restores fast mode and fills the fast form; 3 restores general mode and hands
        // the model to the fragment. Any other value changes nothing.
        if (model.certType == 4) {
            generalRadio.setChecked(false);
            weixinHolder.layout.setVisibility(View.VISIBLE);
            ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            weixinHolder.fillDetail(model);
        } else if (model.certType == 3) {
            fastRadio.setChecked(false);
            generalRadio.setChecked(true);
            weixinHolder.layout.setVisibility(View.GONE);
            ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction().show(fragment).commit();
            fragment.setCertificationDetail(model);
        }
    }
}
