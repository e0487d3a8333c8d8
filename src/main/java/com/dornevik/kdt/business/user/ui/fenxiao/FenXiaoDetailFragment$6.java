/*
 * Success handler for the socket fans detail request that sendNotice makes when no conversation id
 * is known yet. It copies expiry state from the conversation map into the fragment. It then either
 * stores the returned conversation id and opens the chat, or routes a not found toast through
 * ToastAspect the same way FenXiaoDetailFragment$2 does.
 */
package com.dornevik.kdt.business.user.ui.fenxiao;

import android.text.TextUtils;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;

import io.reactivex.functions.Consumer;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FenXiaoDetailFragment$6 implements Consumer<Map<String, Object>> {
    final FenXiaoDetailFragment fragment;
    private static JoinPoint.StaticPart showJoinPoint = null;

    FenXiaoDetailFragment$6(FenXiaoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Map<String, Object> result) throws Exception {
        String conversationId = (String)result.get("conversation_id");
        Map<String, Object> conversation = (Map)result.get("conversation");
        // A missing conversation map leaves the fragment's earlier expiry values in place.
        if(conversation != null) {
            // Unboxing throws NullPointerException when is_expired is absent from the map.
            this.fragment.expired = (Boolean)conversation.get("is_expired");
            this.fragment.expireInfo = (String)conversation.get("expire_info");
        }

        if(TextUtils.isEmpty(conversationId)) {
            Toast toast = Toast.makeText(fragment.getContext(), "not found conversationId", Toast.LENGTH_SHORT);
            JoinPoint point = Factory.makeJP(showJoinPoint, this, toast);
            // Toast.show() is routed through ToastAspect
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] args = new Object[]{this, toast, point};
            aspect.handleToastText(new FenXiaoDetailFragment$6$AjcClosure1(args).linkClosureAndJoinPoint(4112));
        } else {
            // Storing the id first lets openConversation pass its empty check and sends later
            // sendNotice calls down the path that already has an id.
            this.fragment.fansInfo.setConversationId(conversationId);
            this.fragment.openConversation();
        }
    }

    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("FenXiaoDetailFragment.java", FenXiaoDetailFragment$6.class);
        showJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 254);
    }

    static final void showToast(FenXiaoDetailFragment$6 callback, Toast toast, JoinPoint point) {
        toast.show();
    }
}
