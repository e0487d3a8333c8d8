/*
 * Maps each shop entry of a shop permission response to a ShopPerm carrying the ktdid given at
 * construction, the entry's menuItemId, and its abilityStatus as status. Returns null for a null
 * response or an empty list; otherwise one ShopPerm per entry, in list order.
 */
package com.youzan.bizperm.http.converter;

import com.youzan.bizperm.ShopPerm;
import com.youzan.bizperm.http.IConverter;
import com.youzan.bizperm.http.entity.ShopPermResp;

import java.util.ArrayList;
import java.util.List;

public class ShopPermResp2ShopPerm implements IConverter<ShopPermResp, List<ShopPerm>> {

    private String ktdid;

    public ShopPermResp2ShopPerm(String ktdid) {
        this.ktdid = ktdid;
    }

    @Override
    public List<ShopPerm> convert(ShopPermResp from) {
        if (from == null || from.getResponse() == null || from.getResponse().isEmpty()) return null;

        List<ShopPerm> shopPerms = new ArrayList<>();

        for (ShopPermResp.ShopBean shop : from.getResponse()) {
            ShopPerm shopPerm = new ShopPerm();
            shopPerm.setKtdid(ktdid);
            shopPerm.setMenuItemId(shop.getMenuItemId());
            shopPerm.setStatus(shop.getAbilityStatus());
            shopPerms.add(shopPerm);
        }

        return shopPerms;
    }

}
