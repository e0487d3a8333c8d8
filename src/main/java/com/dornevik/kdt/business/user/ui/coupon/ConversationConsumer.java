/*
 * Handles the result of the fans-detail request made after a coupon is picked. It clears the
 * fragment's progress and copies the conversation's expiry fields into the fragment. If no
 * conversation id came back, it builds a toast and passes its display, as a join point and
 * closure, to ToastAspect. Otherwise it opens the chat screen through the URL router. The message
 * goes to that screen as news data when it looks like JSON, or as text to edit when it does not.
 */
package com.dornevik.kdt.business.user.ui.coupon;

import android.text.TextUtils;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import io.reactivex.functions.Consumer;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 发送卡券之后聊天事件处理
 */
class ConversationConsumer implements Consumer<Map<String, Object>> {
    /**
     * Supplies the context and fansInfo, and receives the expired and expireInfo values that this
     * consumer writes before it navigates.
     */
    final UserCouponListFragment fragment;
    /**
     * The chat content returned by the coupon picker; looksLikeJson decides which extra carries
     * it.
     */
    final String message;

    ConversationConsumer(UserCouponListFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void accept(Map<String, Object> stringObjectMap) throws Exception {
        // Runs before any other branch, so the spinner shown in onActivityResult is hidden even
        // when the method returns early.
        fragment.hideProgress();

        String conversationId = (String) stringObjectMap.get("conversation_id");
        Map<String, Object> conversation = (Map<String, Object>) stringObjectMap.get("conversation");
        if (conversation != null) {
            // When the nested map is absent, expired and expireInfo keep their earlier values. The
            // cast unboxes is_expired, so the key must hold a Boolean.
            fragment.expired = (boolean) conversation.get("is_expired");
            fragment.expireInfo = (String) conversation.get("expire_info");
        }

        // A null or empty id stops the flow: a toast is shown and no navigation happens.
        if (TextUtils.isEmpty(conversationId)) {
            Toast toast = Toast.makeText(fragment.getContext(), "not found conversationId", Toast.LENGTH_SHORT);
            // Toast 的显示交给 ToastAspect 处理
            JoinPoint joinPoint = Factory.makeJP(toastPointcut, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] closureState = {this, toast, joinPoint};
            // The array order must match the casts in ConversationConsumer$AjcClosure1.run.
            aspect.handleToastText(new ConversationConsumer$AjcClosure1(closureState).linkClosureAndJoinPoint(4112));
            return;
        }

        // A message such as {"id":1} contains a brace and is sent as news data; plain text such as
        // hello goes to edit_content instead.
        if (fragment.looksLikeJson(message)) {
            ZanURLRouter.from(fragment.getContext())
                    .setAction("android.intent.action.VIEW")
                    .putExtra("title", fragment.fansInfo.getNickname())
                    .putExtra("conversationId", TextUtils.isEmpty(
                            fragment.fansInfo.getConversationId())
                            ? conversationId
                            : fragment.fansInfo.getConversationId())
                    .putExtra("channel", "dkf")
                    .putExtra("expired", fragment.expired)
                    .putExtra("expire_info", fragment.expireInfo)
                    .putExtra("need_send_msg_data", message)
                    .putExtra("need_send_msg_data_type", "news")
                    .setUri("youzan://im/conversation")
                    .go();
        } else {
            // Unlike the JSON branch, this one sends no expire_info and no message type.
            ZanURLRouter.from(fragment.getContext())
                    .setAction("android.intent.action.VIEW")
                    .putExtra("title", fragment.fansInfo.getNickname())
                    .putExtra("conversationId", TextUtils.isEmpty(
                            fragment.fansInfo.getConversationId())
                            ? conversationId
                            : fragment.fansInfo.getConversationId())
                    .putExtra("expired", fragment.expired)
                    .putExtra("channel", "dkf")
                    .putExtra("edit_content", message)
                    .setUri("youzan://im/conversation")
                    .go();
        }
    }

    /**
     * Assigned once in the static block below and shared by every toast this class builds.
     */
    private static JoinPoint.StaticPart toastPointcut = null;

    static {
        Factory factory = new Factory("UserCouponListFragment.java", ConversationConsumer.class);
        // Describes a method-call join point on Toast.show returning void, built from the Factory
        // so that ToastAspect can match it.
        toastPointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 128);
    }

    /**
     * The body the closure runs; it shows the toast that accept built.
     */
    static final void showToast(ConversationConsumer consumer, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }
}
