/*
 * Gson data holder for the menu permission response: a response object with a version number and a
 * list of menu entries, each with an id, a name and a map from biz name to permission IDs. Gson
 * binds by field name, so fields must match the JSON keys; @Keep stops shrinking tools from
 * renaming or removing them.
 */
package com.youzan.bizperm.http.entity;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.List;

@Keep
public class MenuPermResp {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    @Keep
    public static class ResponseBean {

        /**
         * If the JSON lacks this key, the field stays null, which the menu converter treats as no
         * entries.
         */
        private List<RetailMenuVOsBean> padMenuVOS;
        private int version;

        public List<RetailMenuVOsBean> getPadMenuVOS() {
            return padMenuVOS;
        }

        public void setPadMenuVOS(List<RetailMenuVOsBean> padMenuVOS) {
            this.padMenuVOS = padMenuVOS;
        }


        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Keep
        public static class RetailMenuVOsBean {

            /**
             * MenuPermResp2BizPermGroups looks up its biz name here; an entry without that key is
             * dropped.
             */
            private HashMap<String, List<Long>> mapBizPerms;
            private long menuId;
            private String menuName;

            public HashMap<String, List<Long>> getMapBizPerms() {
                return mapBizPerms;
            }

            public void setMapBizPerms(HashMap<String, List<Long>> mapBizPerms) {
                this.mapBizPerms = mapBizPerms;
            }

            public long getMenuId() {
                return menuId;
            }

            public void setMenuId(long menuId) {
                this.menuId = menuId;
            }

            public String getMenuName() {
                return menuName;
            }

            public void setMenuName(String menuName) {
                this.menuName = menuName;
            }
        }
    }
}
