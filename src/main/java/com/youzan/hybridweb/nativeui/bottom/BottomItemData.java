/*
 * Holder for one bottom button's title, icon URL and responder info, read back from a clicked
 * view's tag.
 */
package com.youzan.hybridweb.nativeui.bottom;

import com.youzan.hybridweb.responder.RespondInfo;

public class BottomItemData {
    public String title;
    public String iconUrl;
    public RespondInfo respondInfo;

    public BottomItemData(String title, String iconUrl, RespondInfo respondInfo) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.respondInfo = respondInfo;
    }
}
