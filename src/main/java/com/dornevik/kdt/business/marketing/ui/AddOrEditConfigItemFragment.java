/*
 * Edits the text of one marketing configuration item, and for some features a nickname and a valid
 * or invalid status, then returns the outcome to the host activity as an activity result.
 * newInstance sets the item and screen flags directly on fields. onCreateView builds the form from
 * them, calls refreshTips to pick the tip text, the help link and which controls show, and
 * pre-fills the editors. save validates the input and sets result code 2 with the edited values,
 * the delete dialog sets code 3, and both finish the host. The soft keyboard is shown shortly
 * after the view is built and hidden on pause.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingItem;
import com.dornevik.kdt.business.marketing.utils.WapUrls;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport;

import java.util.Timer;
import java.util.TimerTask;

public class AddOrEditConfigItemFragment extends BaseFragment {

    /**
     * Keys shared by the arguments bundle and the saved-state bundle.
     */
    private static final String STATE_CONTENT = "STATE_CONTENT";
    private static final String STATE_ID = "STATE_ID";

    private TextView tipsView;
    private EditText contentEdit;
    private EditText nickNameEdit;
    private View invalidContainer;
    private View nickNameLayout;
    private RadioGroup statusGroup;
    private RadioButton validButton;
    private RadioButton invalidButton;

    private Button saveButton;
    private InputMethodManager inputMethodManager;

    private String tips = "";

    private String content;            //内容
    private int itemId;                 //商品的配置ID
    private int listType;               //列表类型：送礼方：0，收礼方：1
    private int position;               //位置
    /**
     * Starts at 1, but newInstance overwrites it with the caller's status.
     */
    private int validStatus = 1; // 状态 0--无效 1--有效
    private AppMarketingTradingSettingItem item;
    private String actionBarTitle;      //来源：送礼、心愿单、下定
    private boolean showDelete;         //是否显示删除
    private boolean showNickName;

    /**
     * Help page opened by the tip link; refreshTips sets it for the three known features and
     * leaves it null otherwise.
     */
    private String moreUrl;

    public static AddOrEditConfigItemFragment newInstance(AppMarketingTradingSettingItem item,
                                                          int listType,
                                                          int position,
                                                          String actionBarTitle,
                                                          boolean showDelete,
                                                          boolean showNickName,
                                                          int validStatus) {
        // Flags and item go straight into fields rather than arguments, so they exist only in this
        // instance; item must not be null, since its text and id are read here.
        final AddOrEditConfigItemFragment myFragment = new AddOrEditConfigItemFragment();
        myFragment.item = item;
        myFragment.listType = listType;
        myFragment.position = position;
        myFragment.actionBarTitle = actionBarTitle;
        myFragment.showDelete = showDelete;
        myFragment.showNickName = showNickName;
        myFragment.validStatus = validStatus;
        Bundle args = new Bundle();
        args.putString(STATE_CONTENT, item.getText());
        // The id is stored as a long here and read back as an int in onCreate.
        args.putLong(STATE_ID, item.getItemId());
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            content = savedInstanceState.getString(STATE_CONTENT);
            // Restores only the content and id pair written by onSaveInstanceState.
            itemId = (int) savedInstanceState.getLong(STATE_ID);
        }
        // showInput and hideInput use this manager, so they need onCreate to have run.
        inputMethodManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_marketing_add_or_edit_config_item, container, false);
        tipsView = (TextView) rootView.findViewById(R.id.add_or_edit_tips);
        contentEdit = (EditText) rootView.findViewById(R.id.add_or_edit_edittext);
        nickNameEdit = (EditText) rootView.findViewById(R.id.nickname_edittext);
        invalidContainer = rootView.findViewById(R.id.container_invalidate);
        nickNameLayout = rootView.findViewById(R.id.nickname_layout);
        statusGroup = (RadioGroup) rootView.findViewById(R.id.marketing_status_group);
        validButton = (RadioButton) rootView.findViewById(R.id.marketing_status_valid);
        invalidButton = (RadioButton) rootView.findViewById(R.id.marketing_status_invalid);

        saveButton = (Button) rootView.findViewById(R.id.common_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        validButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Both buttons update validStatus when either flips: choosing invalid unchecks
                // valid (0) and checks invalid (!true gives 0), so the two listeners agree.
                validStatus = isChecked ? 1 : 0;
            }
        });
        invalidButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                validStatus = !isChecked ? 1 : 0;
            }
        });
        // refreshTips can make the delete container visible, so this hide must come after it for a
        // false showDelete to win.
        refreshTips();
        if(!showDelete){
            invalidContainer.setVisibility(View.GONE);
        }
        if (showNickName) {
            nickNameLayout.setVisibility(View.VISIBLE);
            if (null != item && null != item.getNickName()) {
                nickNameEdit.setText(item.getNickName());
                nickNameEdit.setSelection(item.getNickName().length());
            }
        }else{
            nickNameEdit.setVisibility(View.GONE);
        }
        invalidContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete asks for confirmation first; on OK it returns the item id with its
                // position and list so the host can drop the right row.
                DialogUtils.showResCancelDialog(activity, R.string.app_marketing_delete_confirm, R.string.ok, new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {

                        Intent intent = new Intent();
                        intent.putExtra(AppMarketingBaseActivity.CONFIG_CONTENT_ID, item.getItemId());
                        intent.putExtra(AppMarketingBaseActivity.CONFIG_CONTENT_DETAIL_POSITION, position);
                        intent.putExtra(AppMarketingBaseActivity.CONFIG_CONTENT_LIST_ID, listType);
                        // Result code 3 routes this Intent to handleRemoveResult in
                        // AppMarketingBaseActivity.
                        activity.setResult(AddOrEditConfigItemActivity.RESULT_CODE_CONFIG_DELETE, intent);
                        getHostActivity().finish();
                        getHostActivity().finish();

                    }
                }, true);
            }
        });
        hideProgress();
        // Pre-fills the editor with the current text and puts the cursor at its end; an added item
        // has no text and starts blank.
        if (null != item && null != item.getText()) {
            contentEdit.setText(item.getText());
            contentEdit.setSelection(item.getText().length());
        }


        //自动显示软键盘
        Timer timer = new Timer();
        // Runs showInput once, 300 ms later, on the Timer's own background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showInput();
            }
        }, 300);
        return rootView;
    }

    void refreshTips() {
        // The status choice starts hidden; only the pay or refinance branch shows it, and only
        // when the item already has text, that is, when editing rather than adding.
        statusGroup.setVisibility(View.GONE);
        if (actionBarTitle.equals(activity.getString(R.string.app_marketing_gift))) {
            if (listType == 0) {
                tips = activity.getString(R.string.app_marketing_add_or_edit_gift_giver_tips);
            } else if (listType == 1) {
                tips = activity.getString(R.string.app_marketing_add_or_edit_gift_receiver_tips);
            }
            moreUrl = WapUrls.getDetailUrl();
        } else if (actionBarTitle.equals(activity.getString(R.string.app_marketing_pay))
                || actionBarTitle.equals(activity.getString(R.string.app_marketing_refinance))) {
            if (null != item && !TextUtils.isEmpty(item.getText())) {
                statusGroup.setVisibility(View.VISIBLE);
                // The radio buttons mirror the status passed in; for example, 0 checks invalid.
                validButton.setChecked(validStatus == 1);
                invalidButton.setChecked(validStatus == 0);
                invalidContainer.setVisibility(View.VISIBLE);
            } else {
                // A new pay or refinance item has nothing to delete, so the delete row is hidden.
                invalidContainer.setVisibility(View.GONE);
            }
            if (listType == 0) {
                tips = activity.getString(R.string.app_marketing_add_or_edit_pay_starter_tips);
            } else if (listType == 1) {
                tips = activity.getString(R.string.app_marketing_add_or_edit_pay_receiver_tips);
            }
            moreUrl = WapUrls.getDetailUrlAlias();
        } else if (actionBarTitle.equals(activity.getString(R.string.app_marketing_wish_list))) {
            if (listType == 0) {
                tips = activity.getString(R.string.app_marketing_add_or_edit_wish_list_wisher_tips);
            } else if (listType == 1) {
                tips = activity.getString(R.string.app_marketing_add_or_edit_wish_list_payer_tips);
            }
            moreUrl = WapUrls.getFeatureUrl();
        }
        //自定义Spannable内容，带跳转链接
        final String moreString = activity.getString(R.string.app_marketing_click_more);
        // The clickable span runs from the end of the tips to the end of the string, covering the
        // space, the link text and the trailing space; with 3-character tips and a 4-character
        // link text the string is 9 long and the span covers 3 to 9.
        SpannableString moreSpan = new SpannableString(tips + " " + moreString + " ");
        int beforeLength = tips.length();
        int afterLength = moreSpan.length();
        moreSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                IWebSupport iWebSupport = CoreSupport.getSupport(IWebSupport.class);

                // Opens the page only when a web support service is registered and the fragment is
                // still attached.
                if (iWebSupport != null && getContext() != null) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("webview_link_url", moreUrl);
                    iWebSupport.openUrlWithIntent(getContext(), moreUrl, intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Draws the link in the marketing link colour without an underline.
                paint.setColor(activity.getResources().getColor(R.color.app_marketing_text_more));
                paint.setUnderlineText(false);
            }
        }, beforeLength, afterLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tipsView.setText(moreSpan, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void save() {
        Intent intent = new Intent();
        String strEntered = contentEdit.getText().toString();
        String strNickNameEntered = nickNameEdit.getText().toString();
        // Only an exactly empty entry is rejected; the nickname is checked after the content, and
        // only when its field is shown.
        if (strEntered.equals("")) {
            DialogUtils.showResMessageNoListener(getHostActivity(), R.string.app_marketing_save_empty_toast, R.string.know, false);
        } else if (showNickName && strNickNameEntered.equals("")) {
            DialogUtils.showResMessageNoListener(getHostActivity(), R.string.app_marketing_save_nick_name_empty_toast, R.string.know, false);
        } else {
            intent.putExtra(AppMarketingBaseActivity.CONFIG_CONTENT_ID, item.getItemId());
            intent.putExtra(AppMarketingBaseActivity.CONFIG_CONTENT, contentEdit.getText().toString());
            if (showNickName) {
                intent.putExtra(AppMarketingBaseActivity.CONFIG_CONTENT_NICK_NAME, nickNameEdit.getText().toString());
            } else {
                // Without the nickname field, the item's original nickname is passed back
                // unchanged so the caller keeps it.
                intent.putExtra(AppMarketingBaseActivity.CONFIG_CONTENT_NICK_NAME, item.getNickName());
            }
            intent.putExtra(AppMarketingBaseActivity.CONFIG_CONTENT_DETAIL_POSITION, position);
            intent.putExtra(AppMarketingBaseActivity.CONFIG_CONTENT_LIST_ID, listType);
            intent.putExtra(AppMarketingBaseActivity.CONFIG_CONTENT_IS_ALIVE, validStatus);
            // Result code 2 makes AppMarketingBaseActivity pass this Intent to handleEditResult.
            activity.setResult(AddOrEditConfigItemActivity.RESULT_CODE_CONFIG_EDIT_ADD, intent);
            getHostActivity().finish();
        }
    }

    public void showInput() {
        // The keyboard targets the nickname field when it is shown, and the content field
        // otherwise.
        if (showNickName) {
            inputMethodManager.showSoftInput(nickNameEdit, InputMethodManager.SHOW_FORCED);
        } else {
            inputMethodManager.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    public void hideInput() {
        if (showNickName) {
            inputMethodManager.hideSoftInputFromWindow(nickNameEdit.getWindowToken(), 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the keyboard from staying open when the screen leaves the foreground.
        hideInput();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // content and itemId are only filled in onCreate from an earlier saved state, so this
        // carries that same pair forward.
        outState.putString(STATE_CONTENT, content);
        outState.putLong(STATE_ID, itemId);
    }
}
