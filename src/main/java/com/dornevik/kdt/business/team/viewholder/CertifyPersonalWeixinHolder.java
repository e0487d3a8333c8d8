/*
 * Drives the fast personal-certification form: card type, name, ID number and SMS code, with no
 * photos. bindViews looks the views up once. setSubmitListener attaches the caller's submit
 * handler to the button and two title views. Picking a card type opens IdentifierCardTypeActivity
 * with request code 177; the result, forwarded to onActivityResult, reaches setCardType when the
 * result code is 194, and setCardType updates the type label and the per-type input hints.
 * validateInput checks the fields in order and shows a dialog for the first one that fails.
 */
package com.dornevik.kdt.business.team.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.CertificationDetailModel;
import com.dornevik.kdt.business.team.ui.IdentifierCardTypeActivity;
import com.dornevik.kdt.business.team.widget.BaseLayoutHolder;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.widget.SmsCertifyCodeView;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.ListItemButtonView;

public class CertifyPersonalWeixinHolder extends BaseLayoutHolder implements View.OnClickListener {

    public EditText nameInput;
    public EditText idNumInput;
    public Button submitButton;
    public TextView uploadTitleText;

    public ListItemButtonView cardTypeItem;
    public SmsCertifyCodeView smsCodeView;

    /**
     * One-based index into the certify_idcard_* arrays; 1 to 7 is valid. The constructor replaces
     * the initial 0 with 1.
     */
    private int cardType = 0;

    public LinearLayout layout;

    public RelativeLayout infoLayout;
    public TextView infoTitleText;

    private Activity activity;

    public CertifyPersonalWeixinHolder(Activity activity) {
        this.activity = activity;
        cardType = 1;
    }

    @Override
    public void bindViews(View rootView) {
        // The isBound guard keeps repeat calls from looking views up again.
        if (!isBound()) {
            nameInput = (EditText) rootView.findViewById(R.id.certify_personal_fast_name_input);
            idNumInput = (EditText) rootView.findViewById(R.id.certify_personal_fast_idnum_input);
            submitButton = (Button) rootView.findViewById(R.id.certify_button_wxpay_test);
            uploadTitleText = (TextView) rootView.findViewById(R.id.certify_type_upload_personal_info_title);
            layout = (LinearLayout) rootView.findViewById(R.id.certify_type_personal_fast_layout);

            smsCodeView = (SmsCertifyCodeView) rootView.findViewById(R.id.certify_personal_fast_sms_code_item);

            infoLayout = (RelativeLayout) rootView.findViewById(R.id.certify_type_upload_personal_info_layout);
            // This uses the same view id as uploadTitleText, so both fields refer to the same view
            // when it is found.
            infoTitleText = (TextView) rootView.findViewById(R.id.certify_type_upload_personal_info_title);

            setBound(true);
        }
    }

    /**
     * 验证页面数据
     */
    public boolean validateInput() {
        // The order is type, name, ID number, then SMS code. Only the first failure shows a dialog
        // and returns false.
        if (this.cardType < 1 || this.cardType > 7) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.certify_team_identity_card_type_empty_msg,
                    R.string.know,
                    false);
            return false;
        }

        if (StringUtils.isEmpty(getName())) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.certify_team_identity_card_name_empty_msg,
                    R.string.know,
                    false);
            return false;
        }

        if (StringUtils.isEmpty(getIdNum())) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.certify_team_identity_card_num_format_wrong_msg,
                    R.string.know,
                    false);
            return false;
        }
        if (StringUtils.isEmpty(getSmsCode())) {
            DialogUtils.showResMessageNoListener(activity, R.string.certify_smscode_empty_msg,
                    R.string.know,
                    false);
            return false;
        }

        return true;
    }

    /**
     * Trimming makes whitespace-only input count as empty in validateInput.
     */
    public String getName() {
        return nameInput.getText().toString().trim();
    }

    public String getSmsCode() {
        return smsCodeView.getText();
    }

    public String getIdNum() {
        return idNumInput.getText().toString().trim();
    }

    public int getCardType() {
        return cardType;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View view) {
        AutoTrackHelper.trackViewOnClick(view);
        // The current type is passed so the picker can show it as chosen. Request code 177 differs
        // from the general form's 178, so each form acts only on its own picker result.
        if (view == cardTypeItem) {
            Intent intent = new Intent();
            intent.setClass(
                    activity,
                    IdentifierCardTypeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("choosed_card_type", cardType);
            // 177: 快速认证选择证件类型请求码
            activity.startActivityForResult(
                    intent,
                    177);
        }
    }

    public void setCardType(int cardType) {
        // For 1 to 7 the type is stored and its label shown; for example, 2 picks
        // certify_idcard_type[1]. Any other value blanks the label and keeps the stored type. The
        // name and ID hints are then read by the argument's index, not the stored type's.
        if (cardType <= 0 || cardType >= 8) {
            cardTypeItem.setHint("");
        } else {
            String[] cardTypes = activity.getResources().getStringArray(R.array.certify_idcard_type);
            this.cardType = cardType;
            this.cardTypeItem.setHint(cardTypes[this.cardType - 1]);
        }

        String[] nameTips = this.activity.getResources().getStringArray(R.array.certify_idcard_type_name_hint);
        String[] numberTips = this.activity.getResources().getStringArray(R.array.certify_idcard_type_number_hint);
        this.nameInput.setHint(nameTips[cardType - 1]);
        this.idNumInput.setHint(numberTips[cardType - 1]);
    }

    /**
     * The caller's one listener goes on three views, so tapping any of them starts the same submit
     * action.
     */
    public void setSubmitListener(View.OnClickListener listener) {
        this.uploadTitleText.setOnClickListener(listener);
        this.submitButton.setOnClickListener(listener);
        this.infoTitleText.setOnClickListener(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 177 with result code 194 is handled; the chosen type is read from the
        // "choosed_card_type" extra.
        if (177 == requestCode) {
            // 194: 证件类型已选择的结果码
            if (194 == resultCode) {
                int result = data.getIntExtra("choosed_card_type", -1);
                setCardType(result);
            }
        }
    }

    /**
     * Copies only the name and number from the model; the card type and SMS code are left as they
     * are.
     */
    public void fillDetail(CertificationDetailModel detailModel) {
        nameInput.setText(detailModel.idCardName);
        idNumInput.setText(detailModel.idCardNo);
    }

    public void setIdNum(String idNum) {
        idNumInput.setText(idNum);
    }

    public void setSmsCodeInfo(String mobile, String actionType) {
        smsCodeView.configure(mobile, actionType);
    }

    /**
     * Stores the value with no range check and no label or hint update, unlike setCardType.
     */
    public void setCardTypeValue(int cardType) {
        this.cardType = cardType;
    }

    public void setName(String name) {
        nameInput.setText(name);
    }
}
