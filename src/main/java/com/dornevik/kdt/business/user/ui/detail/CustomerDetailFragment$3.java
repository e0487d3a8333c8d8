/*
 * Observes the IM fans-detail lookup that ensureConversationAndRun(0) starts, and finishes that
 * action on the fragment. For a result it copies the conversation's expiry flag and text into the
 * fragment. It then either shows a not-found toast, or stores the conversation id in fansInfo and
 * calls performAction with the action given at construction. Errors show their message as a toast.
 * Each toast goes through ToastAspect: the show call is wrapped in a closure and paired with a
 * join point built from static parts that are created once in the static initializer.
 */
package com.dornevik.kdt.business.user.ui.detail;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.youzan.mobile.remote.response.ErrorResponseException;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CustomerDetailFragment$3 extends ToastObserver<Map<String, Object>> {
    /**
     * Describes a Toast.show call site. initJoinPoints fills it once, and Factory.makeJP pairs it
     * with this observer and a toast.
     */
    private static JoinPoint.StaticPart toastPointNotFound = null;
    private static JoinPoint.StaticPart toastPointError = null;
    final CustomerDetailFragment fragment;
    /**
     * The performAction code to run once the conversation id is known.
     */
    final int action;

    static {
        initJoinPoints();
    }

    CustomerDetailFragment$3(CustomerDetailFragment fragment, Context context, int action) {
        super(context);
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onNext(Map<String, Object> map) {
        super.onNext(map);
        String conversationId = (String) map.get("conversation_id");
        Map conversation = (Map) map.get("conversation");
        if (conversation != null) {
            // Expects is_expired to hold a Boolean whenever conversation is present, because
            // unboxing a missing value throws. openChat later reads both fields.
            this.fragment.conversationExpired = ((Boolean) conversation.get("is_expired")).booleanValue();
            this.fragment.expireInfo = (String) conversation.get("expire_info");
        }
        // The expiry data is stored before this check, so it is kept even when no id comes back
        // and the action is skipped.
        if (TextUtils.isEmpty(conversationId)) {
            Toast toast = Toast.makeText(getContext(), "not found conversationId", Toast.LENGTH_SHORT);
            ToastAspect.aspectOf().handleToastText(new CustomerDetailFragment$3$AjcClosure1(new Object[]{this, toast, Factory.makeJP(toastPointNotFound, this, toast)}).linkClosureAndJoinPoint(4112));
            return;
        }
        // This must come before performAction, because openChat reads the conversation id from
        // fansInfo and only navigates when it is non-empty.
        this.fragment.fansInfo.setConversationId(conversationId);
        this.fragment.performAction(this.action);
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        super.onSubscribe(disposable);
    }

    @Override
    public void onResponseError(ErrorResponseException errorResponseException) {
        super.onResponseError(errorResponseException);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        try {
            // The toast needs a message and a live context; otherwise the error is only passed to
            // the superclass.
            if (!(e == null || e.getMessage() == null || getContext() == null)) {
                Toast toast = Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
                ToastAspect.aspectOf().handleToastText(new CustomerDetailFragment$3$AjcClosure3(new Object[]{this, toast, Factory.makeJP(toastPointError, this, toast)}).linkClosureAndJoinPoint(4112));
            }
        } catch (Throwable e1) {
            // Any failure while building or showing the toast is printed and not rethrown, so the
            // error path cannot throw again.
            e1.printStackTrace();
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CustomerDetailFragment.java", CustomerDetailFragment$3.class);
        toastPointNotFound = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 437);
        toastPointError = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 457);
    }

    static final void showNotFoundToast(CustomerDetailFragment$3 observer, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    static final void showErrorToast(CustomerDetailFragment$3 observer, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }
}
