/*
 * Gson data holder for the shop permission response, whose response key is a JSON array of
 * entries, each with a menu item id and an integer ability status. @Keep preserves the field names
 * Gson matches against the JSON keys.
 */
package com.youzan.bizperm.http.entity;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class ShopPermResp {

    private List<ShopBean> response;

    public List<ShopBean> getResponse() {
        return response;
    }

    public void setResponse(List<ShopBean> response) {
        this.response = response;
    }

    @Keep
    public static class ShopBean {

        private int abilityStatus;
        private long menuItemId;

        public int getAbilityStatus() {
            return abilityStatus;
        }

        public void setAbilityStatus(int abilityStatus) {
            this.abilityStatus = abilityStatus;
        }

        public long getMenuItemId() {
            return menuItemId;
        }

        public void setMenuItemId(long menuItemId) {
            this.menuItemId = menuItemId;
        }
    }
}
