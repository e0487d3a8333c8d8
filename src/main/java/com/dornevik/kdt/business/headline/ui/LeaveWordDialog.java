/*
 * Bottom-anchored dialog that posts a comment on one piece of content through
 * HeadlineService.publishLeaveWord. The publish button is enabled only while the input has text,
 * and it is also disabled while a request is in flight. Closing goes through closeDialog: a
 * successful post clears the stored draft, and other closes save the current text under
 * leave_word_cache_key, which onCreate puts back into the input. The context must be an Activity,
 * because closing casts it to hide the keyboard.
 */
package com.dornevik.kdt.business.headline.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.R;
import com.dornevik.kdt.business.headline.remote.HeadlineService;
import com.dornevik.kdt.business.headline.remote.response.HeadlineLeaveWordResponse;
import com.dornevik.kdt.core.util.KeyboardUtil;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import io.reactivex.disposables.Disposable;

public class LeaveWordDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private long contentId = 0;
    private HeadlineService headlineService;
    private EditText inputText;
    private CheckBox anonymousCheckBox;
    private TextView publishButton;
    private FinishCommentListener finishListener;

    /**
     * The title-less window is requested here, before onCreate calls setContentView, because
     * Android rejects the request after content is set.
     */
    public LeaveWordDialog(@NonNull Context context, long contentId) {
        super(context, R.style.leaveWordDialog);
        this.context = context;
        this.contentId = contentId;
        initWindow();
        headlineService = CarmenServiceFactory.createService(HeadlineService.class);
    }

    /**
     * Sends plain dismissals, including cancel, through closeDialog(false) so the text is saved as
     * a draft; closeDialog then calls super.dismiss(), which does not come back here.
     */
    @Override
    @Deprecated
    public void dismiss() {
        closeDialog(false);
    }

    @Override
    @Instrumented
    @AutoTrackInstrumented
    public void onClick(View view) {
        AutoTrackHelper.trackViewOnClick(view);
        VdsAgent.onClick(this, view);
        // Only the publish button is handled; the request takes the checkbox state and the text as
        // they are at the moment of the tap.
        if (view.getId() == R.id.tv_publish) {
            headlineService
                    .publishLeaveWord(contentId, anonymousCheckBox.isChecked(), VdsAgent.trackEditTextSilent(inputText).toString())
                    .compose(new RemoteTransformer<>(getContext()))
                    .subscribe(new ToastObserver<HeadlineLeaveWordResponse>(getContext()) {
                        // Success needs a non-null reply whose getResponse() is true: the listener
                        // runs first, then closeDialog(true) empties the input and the stored
                        // draft. A false reply shows the failure toast and closes, keeping the
                        // text.
                        @Override
                        public void onNext(HeadlineLeaveWordResponse headlineLeaveWordResponse) {
                            super.onNext(headlineLeaveWordResponse);
                            if (headlineLeaveWordResponse != null && headlineLeaveWordResponse.getResponse()) {
                                ToastUtil.show(getContext(), getContext().getString(R.string.leaveword_success));
                                if (finishListener != null) {
                                    finishListener.onCommentFinished();
                                }
                                closeDialog(true);
                            } else {
                                ToastUtil.show(getContext(), getContext().getString(R.string.leaveword_fail));
                                closeDialog(false);
                            }
                        }

                        // Runs after onNext, so after a success the input is already empty and the
                        // button ends up disabled.
                        @Override
                        public void onComplete() {
                            updatePublishState(inputText);
                            super.onComplete();
                        }

                        // Disabling the button as soon as the request starts stops a second tap
                        // from sending the same comment again until the text is checked again.
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            publishButton.setEnabled(false);
                        }

                        @Override
                        public void onErrorResponse(ErrorResponseException exception) {
                            super.onErrorResponse(exception);

                            ToastUtil.show(getContext(), getContext().getString(R.string.leaveword_fail));
                            updatePublishState(inputText);
                            // Like a false result in onNext, a server error keeps the text as a
                            // draft, because false is passed here.
                            closeDialog(false);

                        }
                    });
        }
    }

    /**
     * After setContentView finds the views, updatePublishState ties the button to the text: at
     * start, on every edit and after a draft is restored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_leave_word_layout);

        inputText = (EditText) findViewById(R.id.input);
        anonymousCheckBox = (CheckBox) findViewById(R.id.checkbox_leave_word);
        publishButton = (TextView) findViewById(R.id.tv_publish);
        publishButton.setOnClickListener(this);
        updatePublishState(inputText);

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing to do.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing to do.
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePublishState(inputText);
            }
        });

        // Restore an unsent draft kept from a previous dismissal
        String cache = PrefUtils.getInstance().getString("leave_word_cache_key");
        // setText also fires afterTextChanged, and setting the selection to the text length puts
        // the cursor after the restored draft; a 12-character draft leaves it at 12.
        if (!TextUtils.isEmpty(cache)) {
            inputText.setText(cache);
            inputText.setSelection(VdsAgent.trackEditTextSilent(inputText).length());
            updatePublishState(inputText);
        }
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Empty input gets the disabled background and a disabled button; any text, even one space,
     * counts as non-empty and enables it.
     */
    private void updatePublishState(EditText editText) {
        if (editText == null ||
                VdsAgent.trackEditTextSilent(editText) == null ||
                TextUtils.isEmpty(VdsAgent.trackEditTextSilent(editText).toString())) {
            publishButton.setBackgroundResource(R.drawable.bg_leave_word_publish_disable);
            publishButton.setEnabled(false);
        } else {
            publishButton.setBackgroundResource(R.drawable.bg_leave_word_publish);
            publishButton.setEnabled(true);
        }
    }

    public void setFinishCommentListener(FinishCommentListener listener) {
        finishListener = listener;
    }

    /**
     * Hides the keyboard through the stored context cast to Activity, then settles the draft.
     * false saves the current text, even an empty one, and onCreate skips an empty draft. true
     * stores an empty string and clears the field.
     */
    public void closeDialog(boolean commentFinished) {
        KeyboardUtil.hideSoftInput((Activity) context);
        if (!commentFinished) {
            PrefUtils.getInstance().put("leave_word_cache_key", VdsAgent.trackEditTextSilent(inputText).toString());
        } else {
            PrefUtils.getInstance().put("leave_word_cache_key", "");
            inputText.setText("");
        }
        // Calls super.dismiss() rather than dismiss(), because the override would call closeDialog
        // again.
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The attributes are set after super.show(), so the shown window sits at the bottom, spans
        // the full width with the decor padding removed and fits its height to the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);

        // The keyboard is asked for once the window is shown, with focus on the input, so typing
        // can start at once.
        showSoftInput(context, inputText);

    }

    /** Focuses the input and asks the input method to show the keyboard for it. */
    private static void showSoftInput(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
