/*
 * Saves an edited team name through a shop update request and lets the base editor finish only
 * after the server confirms. onSave rejects an empty name, cancels when nothing changed, and
 * otherwise sends the name under the team_name key while a progress bar covers the request. Error
 * codes for a duplicate name or missing certification open explanatory dialogs, and other errors
 * show the server message.
 */
package com.dornevik.kdt.business.team.ui;

import android.text.TextUtils;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.CertificationResult;
import com.dornevik.kdt.business.team.task.ShopTask;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.module.itemeditor.ItemEditorActivity;
import com.youzan.metroplex.RequestApi;

import java.util.HashMap;
import java.util.Map;

public class TeamNameEditActivity extends ItemEditorActivity {

    protected void updateTeamName(String key, String name) {
        Map<String, String> params = new HashMap<>();
        params.put(key, name);
        new ShopTask().updateShopQuietly(this, params, new BaseTaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result, int statusCode) {
                // A false result does nothing, leaving the editor open.
                if (result) {
                    ToastUtils.showResToast(TeamNameEditActivity.this, R.string.edit_success);
                    // Calls the base editor's onSave rather than this override, which would send
                    // the request again.
                    TeamNameEditActivity.super.onSave();
                }
            }

            @Override
            public void onRequestError(ErrorResponse response) {
                // handleRenameError returns true when it has shown its own dialog, so the generic
                // toast appears only for codes it does not handle.
                if (!handleRenameError(response.getCode())) {
                    ToastUtils.showTextToast(TeamNameEditActivity.this, response.getMsg());
                }
            }

            @Override
            public void onStart(RequestApi url) {
                showProgressBar();
            }

            @Override
            public void onFinish() {
                hideProgressBar();
            }
        });
    }

    @Override
    public void onSave() {
        final String name = editText.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showTextToast(this, getString(R.string.setting_team_name_can_not_empty));
        } else {
            // An unchanged name is treated as a cancel, so no request is sent.
            if (isContentChanged()) {
                updateTeamName("team_name", name);
            } else {
                onCancel();
            }
        }
    }

    private boolean handleRenameError(int code) {
        // 60112: the new name duplicates an existing one
        if (60112 == code) {
            DialogUtils.showResMessageNoListener(this, R.string.rename_fail_result_repeat,
                    R.string.know, true);
            return true;
        } else if (CertificationResult.needCertify(code)
                || CertificationResult.needOfficialCertify(code)) {
            // When both certification checks match, the ordinary-certification message wins
            // because needCertify is tested first.
            DialogUtils.showSequenceDialog(this,
                    getString(CertificationResult.needCertify(code) ? R.string.rename_fail_result_need_certify
                            : R.string.rename_fail_result_official_certify),
                    getString(R.string.know), null, null, null, true);
            return true;
        }

        return false;
    }

}
