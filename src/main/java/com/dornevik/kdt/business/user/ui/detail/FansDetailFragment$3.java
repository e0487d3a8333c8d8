/*
 * Handles the result map of the fans-detail request that handleAction starts when the user sends a
 * notice. It copies the conversation's expiry flag and text into the fragment. It then either
 * reports a missing conversation id with a toast routed through ToastAspect, or stores the id in
 * the fragment's FansInfo and dispatches the pending action. The join-point descriptor for that
 * toast is built once, when the class loads, and reused for every call.
 */
package com.dornevik.kdt.business.user.ui.detail;

import android.text.TextUtils;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;

import io.reactivex.functions.Consumer;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FansDetailFragment$3 implements Consumer<Map<String, Object>> {

    final FansDetailFragment fragment;
    /**
     * Action code handed back to dispatchAction once an id arrives; handleAction passes 0, which
     * opens the chat.
     */
    final int action;

    FansDetailFragment$3(FansDetailFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void accept(Map<String, Object> result) throws Exception {
        try {
            String conversationId = (String) result.get("conversation_id");
            Map<String, Object> conversation = (Map<String, Object>) result.get("conversation");
            // Expiry fields change only when a conversation entry is present; otherwise the
            // fragment keeps its earlier values, with expired starting as false.
            if (null != conversation) {
                fragment.expired = (boolean) conversation.get("is_expired");
                fragment.expireInfo = (String) conversation.get("expire_info");
            }
            if (TextUtils.isEmpty(conversationId)) {
                // the toast is shown through ToastAspect
                Toast toast = Toast.makeText(fragment.getContext(), "not found conversationId", Toast.LENGTH_SHORT);
                JoinPoint joinPoint = Factory.makeJP(toastShowJoinPoint, this, toast);
                ToastAspect aspect = ToastAspect.aspectOf();
                Object[] closureState = {this, toast, joinPoint};
                aspect.handleToastText(new FansDetailFragment$3$AjcClosure1(closureState).linkClosureAndJoinPoint(4112));
            } else {
                // The id must be stored before dispatching, because openChat reads it from
                // fansInfo and returns early when it is empty.
                fragment.fansInfo.setConversationId(conversationId);
                fragment.dispatchAction(action);
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves accept unchanged instead of being wrapped.
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("all")
    private static JoinPoint.StaticPart toastShowJoinPoint;

    static {
        initToastJoinPoints();
    }


    private static void initToastJoinPoints() {
        Factory factory = new Factory("FansDetailFragment.java", FansDetailFragment$3.class);
        toastShowJoinPoint = factory.makeSJP(
                "method-call", factory.makeMethodSig(
                        "1", "show", "android.widget.Toast", "", "", "", "void"), 400
        );
    }


    /**
     * Reached from FansDetailFragment$3$AjcClosure1.run; this is where the toast is actually
     * shown.
     */
    static final void showToastText(FansDetailFragment$3 consumer, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
