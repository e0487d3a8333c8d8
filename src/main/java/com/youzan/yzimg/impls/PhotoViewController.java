package com.youzan.yzimg.impls;

import com.facebook.imagepipeline.image.ImageInfo;
import com.youzan.yzimg.photoview.Attacher;

/**
 * The controller of a zoomable photo view: each image shown resets the zoom to that image's size.
 */
public class PhotoViewController extends FrescoController {

    private Attacher attacher;

    public void setAttacher(Attacher attacher) {
        this.attacher = attacher;
    }

    @Override
    protected void onImageSet(ImageInfo imageInfo) {
        if (attacher != null && imageInfo != null) {
            attacher.update(imageInfo.getWidth(), imageInfo.getHeight());
        }
    }
}
