/*
 * Pages through images, one full-size view per path. Each page is created on demand and removed
 * from the container when the pager drops it.
 */
package com.dornevik.kdt.business.customer.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.core.utils.ImageUtils;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

public class PreviewPicPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;

    private List<String> imagePaths;

    public PreviewPicPagerAdapter(Activity activity, ArrayList<String> imagePaths){
        inflater = activity.getLayoutInflater();

        this.imagePaths = imagePaths;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (imagePaths != null) {
            return imagePaths.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.fragment_preview_pic_pager_item, container, false);
        YzImgView imageView = (YzImgView) imageLayout.findViewById(R.id.fragment_preview_pic_pager_item_image);
        String imagePath = imagePaths.get(position);
        // Removes every occurrence of "!160x160.jpg", so "a.jpg!160x160.jpg" loads as "a.jpg".
        // Paths without it are left unchanged.
        imagePath = imagePath.replace("!160x160.jpg", "");
        imageView.load(ImageUtils.toFileUrl(imagePath));
        container.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so the match test is equality
        // with that view.
        return view.equals(object);
    }
}
