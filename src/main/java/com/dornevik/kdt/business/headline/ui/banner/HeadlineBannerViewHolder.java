/*
 * Supplies banner slides built from a headline entity. createView inflates one item layout and
 * keeps its image and title views in fields, and onBind then fills those same views, so createView
 * must run on an instance before its onBind.
 */
package com.dornevik.kdt.business.headline.ui.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ms.banner.holder.BannerViewHolder;
import com.dornevik.kdt.R;
import com.dornevik.kdt.business.headline.remote.response.HeadlineBannerEnity;
import com.youzan.yzimg.YzImgView;

public class HeadlineBannerViewHolder implements BannerViewHolder<HeadlineBannerEnity> {
    /**
     * Both view fields are null until createView assigns them, and each later onBind writes into
     * them.
     */
    private YzImgView image;
    private TextView  title;

    @Override
    public void onBind(Context context, int position, HeadlineBannerEnity enity) {
        image.load(enity.getImg());
        title.setText(enity.getTitle());
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.headline_banner_item, null);
        image = (YzImgView) view.findViewById(R.id.img);
        image.setPlaceholder(0);
        title = (TextView) view.findViewById(R.id.title);
        return view;
    }
}
