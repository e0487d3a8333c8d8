/*
 * Builds one action through chained calls, then runs it once in executeWithCallback, which
 * branches on the model's kind: native actions and web or Weex pages reach the callback at once,
 * and alerts reach it only through the confirm button in showAlert. The builder edits a single
 * ServerActionModel, and withActionModel swaps it out, so withActionType, withActionName and
 * withParameterStr calls made before that swap are lost. A null context or a model without an
 * action makes execution do nothing.
 */
package com.dornevik.kdt.medium.remote.action;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.dornevik.kdt.core.remote.action.ServerActionModel;
import com.dornevik.kdt.core.remote.action.ServerActionParameter;
import com.youzan.mobile.zanrouter.ZanURLRouter;

/**
 * Runs an action the server attached to a menu entry or a list button. Its tool type
 * ("goto_native:NAME", "goto_webview:web", "goto_webview:weex", "alert:NAME") says what to do:
 * a native action goes to the callback; a web or Weex page is opened (its parameter's detailUrl)
 * and the callback told; an alert shows the parameter's title and message, and its confirm
 * button goes to the callback.
 */
public class ServerActions {

    /** What the screen does for an action. */
    public interface ActionCallback {
        void onNativeAction(String actionName, Object parameter);

        void onWebViewAction(String actionName, String title, Object parameter);

        void onWeexAction(String url, Object parameter);

        void onAlertConfirm(String actionName, Object parameter);
    }

    /** An {@link ActionCallback} doing nothing, to override only the steps a screen needs. */
    public static abstract class ActionCallbackImp implements ActionCallback {
        @Override
        public void onNativeAction(String actionName, Object parameter) {
        }

        @Override
        public void onWebViewAction(String actionName, String title, Object parameter) {
        }

        @Override
        public void onWeexAction(String url, Object parameter) {
        }

        @Override
        public void onAlertConfirm(String actionName, Object parameter) {
        }
    }

    private final Context context;
    /**
     * Starts as an empty model so that the with-setters can be chained without supplying one
     * first.
     */
    private ServerActionModel model = new ServerActionModel();

    private ServerActions(Context context) {
        this.context = context;
    }

    public static ServerActions create(Context context) {
        return new ServerActions(context);
    }

    /**
     * A null model keeps the current one, so a caller can pass a possibly missing model straight
     * through.
     */
    public ServerActions withActionModel(ServerActionModel model) {
        if (model != null) {
            this.model = model;
        }
        return this;
    }

    public ServerActions withActionType(String actionType) {
        model.setActionType(actionType);
        return this;
    }

    public ServerActions withActionName(String actionName) {
        model.setActionName(actionName);
        return this;
    }

    public ServerActions withParameterStr(String parameterStr) {
        model.setParameterStr(parameterStr);
        return this;
    }

    public void executeWithCallback(final ActionCallback callback) {
        // Both guards return silently, and no callback method runs.
        if (context == null || !model.hasAction()) {
            return;
        }
        final String actionName = model.getActionName();
        // An empty parameter string gives a null parameter without calling getParameter, so every
        // branch below has to cope with null.
        final ServerActionParameter parameter = TextUtils.isEmpty(model.getParameterStr()) ? null : model.getParameter();
        if (model.isNativeAction()) {
            if (callback != null) {
                callback.onNativeAction(actionName, parameter);
            }
        } else if (model.isWebViewAction()) {
            String url = parameter == null ? null : parameter.detailUrl;
            boolean weex = model.isWebViewWeexAction();
            if (!TextUtils.isEmpty(url)) {
                ZanURLRouter.from(context)
                        .withUri((weex ? "wsc://weex?url=" : "wsc://webview?url=") + Uri.encode(url))
                        .navigate();
            }
            // The callback runs even when no page was opened.
            if (callback != null) {
                if (weex) {
                    callback.onWeexAction(url, parameter);
                } else {
                    callback.onWebViewAction(actionName, model.getTitle(), parameter);
                }
            }
        } else if (model.isAlertAction()) {
            showAlert(actionName, parameter, callback);
        }
    }

    /**
     * The dialog is built from the stored context, so that context must be one that can show
     * dialogs, such as an Activity.
     */
    private void showAlert(final String actionName, final ServerActionParameter parameter,
                           final ActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (parameter != null && !TextUtils.isEmpty(parameter.title)) {
            builder.setTitle(parameter.title);
        }
        if (parameter != null) {
            builder.setMessage(parameter.message);
        }
        // A missing confirm label falls back to the platform's OK text, while a missing cancel
        // label leaves out the negative button.
        String confirm = parameter != null && parameter.confirmAction != null ? parameter.confirmAction.name : null;
        String cancel = parameter != null && parameter.cancelAction != null ? parameter.cancelAction.name : null;
        builder.setPositiveButton(TextUtils.isEmpty(confirm) ? context.getString(android.R.string.ok) : confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onAlertConfirm(actionName, parameter);
                        }
                    }
                });
        if (!TextUtils.isEmpty(cancel)) {
            // A null listener only dismisses the dialog, so cancelling never reaches the callback.
            builder.setNegativeButton(cancel, null);
        }
        builder.show();
    }
}
