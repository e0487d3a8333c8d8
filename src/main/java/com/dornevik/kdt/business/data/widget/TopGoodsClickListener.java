/*
 * Click handler bound to one position in a list of top goods. On a click it records the tap for
 * analytics, then opens that item's goods URL, tagged with the admin id, through the web support
 * service when that service is available.
 */
package com.dornevik.kdt.business.data.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dornevik.kdt.business.data.entity.Top5GoodModel;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.List;

/**
 * 销售排行榜商品点击事件
 */
public class TopGoodsClickListener implements View.OnClickListener {

    private Context context;
    private int position;
    private List<Top5GoodModel> goods;

    public TopGoodsClickListener(Context context, List<Top5GoodModel> models, int position) {
        this.context = context;
        this.position = position;
        this.goods = models;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // An empty list or a missing context ends here; position must still be inside the list, or
        // get throws.
        if (goods == null || goods.size() == 0 || context == null) {
            return;
        }

        Top5GoodModel good = goods.get(position);
        IWebSupport webSupport = CoreSupport.getSupport(IWebSupport.class);
        if (webSupport != null) {
            // Example: a goods URL ending in /item with admin id 42 becomes /item?oid=42.
            String url = good.getGoodsUrl() + "?oid=" + AccountsManager.getAdminId();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("webview_link_url", url);
            webSupport.openUrlWithIntent(context, url, intent);
        }
    }
}
