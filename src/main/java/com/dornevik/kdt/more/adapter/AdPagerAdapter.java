/*
 * A pager adapter that creates one full-size image view per exhibition when the pager asks for a
 * page, loading that item's picture over a default placeholder. It removes the view when the pager
 * discards the page. A null list counts as zero pages. setExhibitions only swaps the list, so
 * callers must still call notifyDataSetChanged to refresh the pager.
 */
package com.dornevik.kdt.more.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.more.R;
import com.dornevik.kdt.overview.model.ExhibitionModel;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class AdPagerAdapter extends PagerAdapter {

    private List<ExhibitionModel> exhibitions;

    public AdPagerAdapter(List<ExhibitionModel> exhibitions) {
        setExhibitions(exhibitions);
    }

    public void setExhibitions(List<ExhibitionModel> exhibitions) {
        this.exhibitions = exhibitions;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem returns the YzImgView itself as the page key.
        container.removeView((YzImgView) object);
    }

    @Override
    public int getCount() {
        return exhibitions == null ? 0 : exhibitions.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        YzImgView imageView = new YzImgView(container.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(imageView);
        // The position must be within the current list, which getCount guarantees only while the
        // list is unchanged.
        ExhibitionModel exhibitionModel = exhibitions.get(position);
        imageView.setLoadingResource(R.drawable.default_image).load(exhibitionModel.itemPic);

        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, so identity comparison is enough.
        return view == object;
    }
}
