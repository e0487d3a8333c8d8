/*
 * Callback that a native responder implements; ResponderManager invokes it with the tapped view
 * and the respond data.
 */
package com.youzan.hybridweb.responder;

import android.view.View;

public interface UIRespondInterface {
    void onRespond(View view, String data);
}
