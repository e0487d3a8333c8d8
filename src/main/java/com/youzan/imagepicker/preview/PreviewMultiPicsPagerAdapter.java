/*
 * Pager adapter that shows one image view per uri string, loading each string as a file uri. Pages
 * are created when the pager asks for them and removed when it destroys them. No page state is
 * saved.
 */
package com.youzan.imagepicker.preview;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.imagepicker.ImagePickerUtil;
import com.youzan.imagepicker.R;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class PreviewMultiPicsPagerAdapter extends PagerAdapter {
    private List<String> uris;
    private LayoutInflater inflater;

    public PreviewMultiPicsPagerAdapter(List<String> uris, Context context) {
        // The list is kept by reference, so removals made by the caller show up after it notifies
        // the pager.
        this.uris = uris;
        inflater = LayoutInflater.from(context);
    }

    /**
     * No change is signalled here; the caller must reset the adapter or call notifyDataSetChanged.
     */
    public void setUris(List<String> uris) {
        this.uris = uris;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View previewPagerItem = inflater.inflate(R.layout.fragment_preview_multi_pics_pager_item, container, false);
        final YzImgView imgView = (YzImgView) previewPagerItem.findViewById(R.id.pager_item_image);
        imgView.load(ImagePickerUtil.toFileUri(uris.get(position)));

        // The returned page view is also the key that isViewFromObject compares against.
        container.addView(previewPagerItem, 0);
        return previewPagerItem;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * No state is restored and saveState returns null, so pages are rebuilt from the uri list each
     * time.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
