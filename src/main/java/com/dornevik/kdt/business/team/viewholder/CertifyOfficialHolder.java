/*
 * Shows the official-certification section and switches it between certified and uncertified
 * states. bindViews finds the views once, builds the title from HTML with an inline drawable, and
 * starts in the uncertified state; updateCertifyState can then be called again whenever the state
 * changes.
 */
package com.dornevik.kdt.business.team.viewholder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.widget.BaseLayoutHolder;

public class CertifyOfficialHolder extends BaseLayoutHolder {

    public ViewGroup certifyLayout;
    public TextView renameButton;

    private Activity activity;

    private TextView titleView;
    private TextView toastView;
    private TextView renameToastView;

    public CertifyOfficialHolder(Activity activity) {
        this.activity = activity;
    }

    public void bindViews(View rootView) {
        if (isBound()) {
            return;
        }
        certifyLayout = (ViewGroup) rootView.findViewById(R.id.certify_type_official_layout);
        renameButton = (TextView) rootView.findViewById(R.id.btn_rename);
        titleView = (TextView) rootView.findViewById(R.id.official_certification_title);
        toastView = (TextView) rootView.findViewById(R.id.official_certification_toast);
        renameToastView = (TextView) rootView.findViewById(R.id.official_certification_rename_toast);
        // The img src is the drawable's resource id as a decimal string; the ImageGetter parses it
        // back to an int and loads that drawable with its bounds set to its intrinsic size.
        titleView.setText(Html.fromHtml(activity.getString(R.string.certify_official_title, "<img src='" + R.drawable.official + "'/>"),
                new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        int imgId = Integer.parseInt(source);
                        Drawable drawable = activity.getResources().getDrawable(imgId);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                        return drawable;
                    }
                }
                , null));
        // Starts uncertified, so the rename button stays hidden until the certified state is set.
        updateCertifyState(false, null);
        setBound(true);
    }

    public void setRenameListener(View.OnClickListener listener) {
        renameButton.setOnClickListener(listener);
    }

    /**
     * Certified shows the rename button and the rename notice, hides the title and puts the team
     * name into the toast text; uncertified reverses all three and shows the fixed message.
     */
    public void updateCertifyState(boolean certified, String teamName) {
        renameButton.setVisibility(certified ? View.VISIBLE : View.GONE);

        if (certified) {
            toastView.setText(activity.getString(R.string.certify_official_toast, teamName));
        } else {
            toastView.setText(R.string.certify_official_message);
        }
        renameToastView.setVisibility(certified ? View.VISIBLE : View.GONE);
        titleView.setVisibility(certified ? View.GONE : View.VISIBLE);
    }
}
