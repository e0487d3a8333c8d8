/*
 * Banner page holder that shows each BannerItem's image. createView must run before onBind,
 * because it sets the bannerImage field that onBind loads into. The field holds only the most
 * recently created view.
 */
package com.dornevik.kdt.overview.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ms.banner.holder.BannerViewHolder;
import com.dornevik.kdt.overview.R;
import com.dornevik.kdt.overview.remote.response.ShopHomepageBannerResponse;
import com.youzan.yzimg.YzImgView;

public class WscBannerViewHolder implements BannerViewHolder<ShopHomepageBannerResponse.BannerItem>{
    private YzImgView bannerImage;

    @Override
    public void onBind(Context context, int position, ShopHomepageBannerResponse.BannerItem data) {
        // Only imageUrl is used; the title, url and bannerIdSalt are not shown here.
        bannerImage.load(data.imageUrl);
    }

    @Override
    public View createView(Context context) {
        // With a null parent, the layout_* attributes on the layout's root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_banner,null);
        bannerImage = (YzImgView) view.findViewById(R.id.banner_img);
        return view;
    }
}
