/*
 * Weex image loader that handles only EnYzImageView targets. It loads the URL through
 * loadWithListener and reports success or failure to the strategy's ImageListener, if one is set.
 * Other ImageView types and empty URLs are ignored, so no listener is called for them.
 */
package com.youzan.weex.extend.adapter;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.youzan.weex.extend.component.EnYzImageView;
import com.youzan.yzimg.Listener;

public class YZImageAdapter implements IWXImgLoaderAdapter {
    @Override
    public void setImage(final String url, final ImageView imageView, WXImageQuality quality,
                         final WXImageStrategy strategy) {
        if (imageView instanceof EnYzImageView) {
            if (TextUtils.isEmpty(url)){
                return;
            }
            EnYzImageView mImageView = (EnYzImageView) imageView;
            mImageView.loadWithListener(url, new Listener() {

                @Override
                public void onFailure(Throwable e) {
                    // strategy must not be null, since both callbacks fetch its listener.
                    WXImageStrategy.ImageListener imageListener = strategy.getImageListener();
                    if (imageListener != null) {
                        imageListener.onImageFinish(url, imageView, false, null);
                    }
                }

                @Override
                public void onImageLoaded() {
                    WXImageStrategy.ImageListener imageListener = strategy.getImageListener();
                    // All success work, including setting the natural size and starting animation,
                    // is skipped when no listener is set.
                    if (imageListener != null) {
                        int width = getProgress(), height = getMaxSize();
                        ((EnYzImageView) imageView).setNaturalSize(width,height);
                        imageListener.onImageFinish(url, imageView,true, null);
                        // An animated image exposes an Animatable through the controller once
                        // loaded; starting it plays the animation.
                        DraweeController controller = ((EnYzImageView) imageView).getController();
                        if (controller != null) {
                            Animatable animatable = controller.getAnimatable();
                            if (animatable != null) {
                                animatable.start();
                            }
                        }
                    }
                }
            });

        }
    }
}
