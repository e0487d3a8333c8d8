/*
 * Turns a menu permission response into one BizPerms group for each menu entry whose permission
 * map has a key for this converter's biz. The biz is fixed at construction: either passed in, or
 * taken from PermVerifier.currentBiz, with RETAIL used when that is null. Entries that are null,
 * have no map, or lack the key are skipped.
 */
package com.youzan.bizperm.http.converter;

import com.youzan.bizperm.Biz;
import com.youzan.bizperm.BizPerms;
import com.youzan.bizperm.PermVerifier;
import com.youzan.bizperm.StringUtil;
import com.youzan.bizperm.http.IConverter;
import com.youzan.bizperm.http.entity.MenuPermResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuPermResp2BizPermGroups implements IConverter<MenuPermResp, List<BizPerms>> {

    private final String biz;

    public MenuPermResp2BizPermGroups(String biz) {
        this.biz = biz;
    }

    public MenuPermResp2BizPermGroups() {
        // Read once here, so a later change of PermVerifier.currentBiz does not affect a converter
        // already built.
        biz = PermVerifier.currentBiz == null ? Biz.RETAIL.getName() : PermVerifier.currentBiz.getName();
    }

    @Override
    public List<BizPerms> convert(MenuPermResp from) {
        // Stays null until the first matching entry, so callers get null rather than an empty list
        // both for missing input and when no entry matches.
        List<BizPerms> list = null;
        if (from == null || from.getResponse() == null || from.getResponse().getPadMenuVOS() == null || from.getResponse().getPadMenuVOS().isEmpty())
            return list;

        for (MenuPermResp.ResponseBean.RetailMenuVOsBean menuVO : from.getResponse().getPadMenuVOS()) {
            if (menuVO != null) {
                HashMap<String, List<Long>> mapBizPerms = menuVO.getMapBizPerms();
                // Lookup uses the biz field, so the RETAIL fallback of the no-arg constructor
                // applies when no biz is current.
                if (mapBizPerms != null && !mapBizPerms.isEmpty() && mapBizPerms.containsKey(biz)) {
                    BizPerms group = new BizPerms();
                    group.setGroupID(menuVO.getMenuId());
                    group.setPermName(menuVO.getMenuName());
                    group.setBiz(biz);
                    List<Long> longs = menuVO.getMapBizPerms().get(biz);
                    group.setPermissions(StringUtil.join(longs, "0"));
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(group);
                }
            }
        }
        return list;
    }

}
