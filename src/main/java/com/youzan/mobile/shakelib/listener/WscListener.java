package com.youzan.mobile.shakelib.listener;

import android.content.Context;

public interface WscListener {
        /**
         * WSC 会话是否呈现在屏幕上
         * @return 这个会话由  {@link android.view.View#VISIBLE} or {@link android.view.View#INVISIBLE} 控制看不见时请返回 {@code false}
         */
        boolean isWscVisible();
        /**
         * Simulate native hybrid container handling url scheme.
         * <p> True: The handle is by yourself. WSC does not handle sessions </>
         * <p> False: The processor is WSC </>
         *
         * @param ctx
         * @param url
         * @return True: The handle is by yourself. WSC does not handle sessions </>
         * <p> False: The processor is WSC </>
         */
        boolean shouldIntercept(Context ctx, String url);
        /**
         * 是否启用WSC会话(客服即使通常呈现，但是调试或者其他理由不能使用)
         * @return true or other
         */
        boolean isWscEnabled();

        /**
         * WSC 会话 open() 时调用此回调
         * @param ctx Service Content
         * @param url
         */
        void dispatchCommand(Context ctx, String url);

        /**
         * 是否可以处理WSC传过来的 command
         * @param ctx Service Content
         * @param url
         */
        boolean canHandleUrl(Context ctx, String url);

}
