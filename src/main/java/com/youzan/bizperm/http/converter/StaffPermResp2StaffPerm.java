/*
 * Builds a single StaffPerm from a staff permission response, stamping it with the bid, staffId
 * and biz given at construction and taking its permissions from the response map's entry for that
 * biz.
 */
package com.youzan.bizperm.http.converter;

import com.youzan.bizperm.StaffPerm;
import com.youzan.bizperm.StringUtil;
import com.youzan.bizperm.http.IConverter;
import com.youzan.bizperm.http.entity.StaffPermResp;

import java.util.List;

public class StaffPermResp2StaffPerm implements IConverter<StaffPermResp, StaffPerm> {

    private final String bid;
    private final String staffId;
    private final String biz;

    public StaffPermResp2StaffPerm(String bid, String staffId, String biz) {
        this.bid = bid;
        this.staffId = staffId;
        this.biz = biz;
    }

    @Override
    public StaffPerm convert(StaffPermResp from) {
        // The key checked is the stored biz field, which is also written to the result.
        if (from != null && from.getResponse() != null && from.getResponse().getMapBizPerms() != null
                && !from.getResponse().getMapBizPerms().isEmpty() && from.getResponse().getMapBizPerms().containsKey(biz)) {
            StaffPerm staffPerm = new StaffPerm();
            staffPerm.setBid(bid);
            staffPerm.setStaffId(staffId);
            staffPerm.setBiz(biz);
            List<Long> permissions = from.getResponse().getMapBizPerms().get(biz);
            staffPerm.setPermissions(StringUtil.join(permissions, "0"));
            return staffPerm;
        }
        // Reached when the input, its response or its map is null, the map is empty, or the biz
        // key is absent, so callers must handle a null result.
        return null;
    }
}
