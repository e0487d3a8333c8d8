/*
 * Requests a mini-program code image for a goods detail page from ShareService. Manager roles use
 * the headquarters kdt id as the shop id; other roles use the current kdt id. The alias is the
 * argument if one is given, or else is parsed from the url by extractAlias. The response passes
 * through NetCarmenObjectTransformer.
 */
package com.youzan.mobile.biz.retail.share.task;

import android.text.TextUtils;

import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.retail.common.http.NetFactory;
import com.youzan.mobile.biz.retail.common.http.transformer.NetCarmenObjectTransformer;
import com.youzan.mobile.biz.retail.http.retrofit.ShareService;
import com.youzan.mobile.biz.retail.share.smprogram.NewSmallProgram;
import com.youzan.mobile.biz.retail.utils.StoreUtil;

import rx.Observable;

public class ShareTask {

  public ShareTask(){}

  public Observable<NewSmallProgram> getSmallProgram(String url , String alias){
    String kdtId = String.valueOf(MobileItemModule.INSTANCE.getRetailInterface().getKdtId());
    String shopId = StoreUtil.INSTANCE.isManagerRole() ? String.valueOf(MobileItemModule.INSTANCE.getRetailInterface().getHqKdtId()):kdtId;
    String page = "packages/goods/detail/index";
    String aliasStr;
    // When no alias is given, the url must be non-null. If extraction also finds nothing, the
    // query becomes "alias=".
    if (!TextUtils.isEmpty(alias)) {
      aliasStr = "alias=" + alias;
    } else {
      alias = extractAlias(url);
      aliasStr = "alias=" + alias;
    }
    return NetFactory.createService(ShareService.class).createSmallProgramCode(
        shopId,page,aliasStr)
        .compose(new NetCarmenObjectTransformer());
  }

  /**
   * Example: "/v2/goods/detail/AbC?x=1" is lowercased and cut at "?" to give
   * "/v2/goods/detail/abc". The part after "goods/" is "detail/abc", and dropping "detail/" gives
   * "abc". Any uppercase in the alias is lost.
   */
  public String extractAlias(String url) {
    String alias = "";
    url = url.trim().toLowerCase();
    String[] paths = url.split("[?]");
    if (paths.length > 0) {
      if (paths[0] != null) {
        String path = paths[0];
        int askIndex = path.indexOf("goods/");
        // If "goods/" is absent, askIndex is -1 and no alias is taken,
        // so the alias stays an empty string.
        if (askIndex >= 0 && path.length() > askIndex + 6) {
          alias = path.substring(askIndex + 6).replace("detail/", "");
        }
      }
    }
    return alias;
  }

}
