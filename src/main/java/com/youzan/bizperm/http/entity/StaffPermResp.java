/*
 * Gson data holder for the staff permission response: one response object with an admin id, a
 * kdtId and a map from biz name to lists of permission IDs. StaffPermResp2StaffPerm reads only the
 * map; @Keep preserves field names for Gson binding.
 */
package com.youzan.bizperm.http.entity;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.List;

@Keep
public class StaffPermResp {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    @Keep
    public static class ResponseBean {

        private HashMap<String, List<Long>> mapBizPerms;
        private long adminId;
        /**
         * Long fields missing from the JSON keep their default of 0.
         */
        private long kdtId;

        public long getAdminId() {
            return adminId;
        }

        public void setAdminId(long adminId) {
            this.adminId = adminId;
        }

        public long getKdtId() {
            return kdtId;
        }

        public void setKdtId(long kdtId) {
            this.kdtId = kdtId;
        }

        public HashMap<String, List<Long>> getMapBizPerms() {
            return mapBizPerms;
        }

        public void setMapBizPerms(HashMap<String, List<Long>> mapBizPerms) {
            this.mapBizPerms = mapBizPerms;
        }
    }
}
