/*
 * Binding adapter that loads imageUrl into a YzImgView unless it matches currentUrl.
 */
package com.youzan.mobile.biz.retail.databinding;

import android.databinding.BindingAdapter;
import android.text.TextUtils;

import com.youzan.yzimg.YzImgView;

public class YzImgViewAdapter {
    @BindingAdapter(value = {"currentUrl", "imageUrl"})
    public static void setImageUrl(YzImgView view, String currentUrl, String imageUrl){
        // TextUtils.equals treats two nulls as equal, so nothing is loaded in that case.
        if (TextUtils.equals(imageUrl,currentUrl)){
            return;
        }
        view.load(imageUrl);
    }
}
