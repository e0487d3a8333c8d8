/*
 * Opens the image picker screen and keeps settings that the whole process shares. One eagerly made
 * instance holds the image loader that the picker screens fetch through getInstance(); it stays
 * null until setImageLoader is called. Each create() or builder() call starts a fresh Builder
 * whose setters record values and return the builder. A forResult or startForResult call then
 * turns the selection count, the camera flag, the crop flag and the preselected paths into extras
 * of an intent for ZanImagePickerActivity and starts it for a result. obtainResult reads the
 * picked media back from the returned intent.
 */
package com.youzan.mobile.zanim.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.mobile.picker.core.MediaEntity;
import com.youzan.mobile.zanim.picker.core.MediaOption;
import com.youzan.mobile.zanim.picker.core.listener.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the IM's media picker: holds the process-wide settings, such as the image loader
 * the picker's screens draw thumbnails with.
 */
public class PictureMedia {

    /**
     * Made when the class loads, so getInstance() never returns null and every caller shares one
     * loader.
     */
    private static final PictureMedia INSTANCE = new PictureMedia();

    private ImageLoader imageLoader;

    public static PictureMedia getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the loader every picker screen draws its images with; returns this for chaining.
     */
    public PictureMedia setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * A new picker request; the settings are chained and forResult opens the picker.
     */
    public static Builder create() {
        return new Builder();
    }

    /**
     * Same as create(): each call returns a new, independent Builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The media the picker returned in its result intent, one entity per picked file, in order;
     * empty when nothing was picked.
     */
    public static List<MediaEntity> obtainResult(Intent data) {
        return com.youzan.mobile.picker.PictureMedia.obtainResult(data);
    }

    /**
     * One picker request. The settings that the picker screen honours (how many items, the
     * camera entry, cropping, the preselected items) go into its intent.
     */
    public static class Builder {

        /**
         * Defaults: multiple selection of up to 9, camera entry shown, no cropping, no preselected
         * media; intent() turns them into max_pic_num 9, is_show_camera true and
         * choose_pic_not_crop true.
         */
        private int option = MediaOption.DEFAULT;
        private int selectionMode = MediaOption.MODE_MULTIPLE;
        private int mimeType;
        private int maxSelectNum = 9;
        private int minSelectNum;
        private int spanCount = 4;
        private boolean previewImage;
        private boolean previewVideo;
        private boolean previewAudio;
        private boolean showCamera = true;
        private boolean zoomAnim;
        private boolean compress;
        private boolean crop;
        private boolean gif;
        private int maxWidth;
        private int maxHeight;
        private int thumbWidth = 160;
        private int thumbHeight = 160;
        private int minCompressSize;
        private int previewRequestCode;
        private int maxVideoSeconds;
        private int maxFileSize;
        private List<MediaEntity> selectedMedia = new ArrayList<>();

        public Builder option(int option) {
            this.option = option;
            return this;
        }

        /**
         * mediaOption is another name for option; several setters below likewise come in pairs or
         * triples that write the same field, such as maxSelectNum and maxSelectable, or
         * thumbWidth, thumbnailWidth and overrideWidth.
         */
        public Builder mediaOption(int option) {
            this.option = option;
            return this;
        }

        public Builder selectionMode(int selectionMode) {
            this.selectionMode = selectionMode;
            return this;
        }

        public Builder mimeType(int mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder mimeTypes(int mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder maxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            return this;
        }

        public Builder maxSelectable(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            return this;
        }

        public Builder minSelectNum(int minSelectNum) {
            this.minSelectNum = minSelectNum;
            return this;
        }

        public Builder minSelectable(int minSelectNum) {
            this.minSelectNum = minSelectNum;
            return this;
        }

        public Builder spanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public Builder previewImage(boolean previewImage) {
            this.previewImage = previewImage;
            return this;
        }

        public Builder previewVideo(boolean previewVideo) {
            this.previewVideo = previewVideo;
            return this;
        }

        public Builder previewAudio(boolean previewAudio) {
            this.previewAudio = previewAudio;
            return this;
        }

        public Builder showCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder zoomAnim(boolean zoomAnim) {
            this.zoomAnim = zoomAnim;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder maxImageWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder maxImageHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder thumbWidth(int thumbWidth) {
            this.thumbWidth = thumbWidth;
            return this;
        }

        public Builder thumbnailWidth(int thumbWidth) {
            this.thumbWidth = thumbWidth;
            return this;
        }

        public Builder overrideWidth(int thumbWidth) {
            this.thumbWidth = thumbWidth;
            return this;
        }

        public Builder thumbHeight(int thumbHeight) {
            this.thumbHeight = thumbHeight;
            return this;
        }

        public Builder thumbnailHeight(int thumbHeight) {
            this.thumbHeight = thumbHeight;
            return this;
        }

        public Builder overrideHeight(int thumbHeight) {
            this.thumbHeight = thumbHeight;
            return this;
        }

        public Builder crop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public Builder enableCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public Builder enableGif(boolean gif) {
            this.gif = gif;
            return this;
        }

        public Builder compress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Builder minCompressSize(int minCompressSize) {
            this.minCompressSize = minCompressSize;
            return this;
        }

        public Builder previewRequestCode(int previewRequestCode) {
            this.previewRequestCode = previewRequestCode;
            return this;
        }

        public Builder selectedMedia(List<MediaEntity> selectedMedia) {
            // A null list is replaced by an empty one, so intent() can always iterate
            // selectedMedia.
            this.selectedMedia = selectedMedia == null ? new ArrayList<MediaEntity>() : selectedMedia;
            return this;
        }

        public Builder maxVideoSeconds(int maxVideoSeconds) {
            this.maxVideoSeconds = maxVideoSeconds;
            return this;
        }

        public Builder videoMaxSeconds(int maxVideoSeconds) {
            this.maxVideoSeconds = maxVideoSeconds;
            return this;
        }

        public Builder maxFileSize(int maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        /**
         * Without video the picker offers images only.
         */
        public Builder videoEnabled(boolean videoEnabled) {
            // Only TYPE_ALL is narrowed. Since DEFAULT and TYPE_ALL are both 0, a builder still on
            // its default option goes from 0 to TYPE_IMAGE (1) on videoEnabled(false).
            // videoEnabled(true) changes nothing, so it does not bring back TYPE_ALL once the
            // option was narrowed.
            if (!videoEnabled && option == MediaOption.TYPE_ALL) {
                option = MediaOption.TYPE_IMAGE;
            }
            return this;
        }

        /**
         * Opens the picker from the activity; requestKey, which names the screen that asked, goes
         * into the picker's intent under "request_key".
         */
        public void startForResult(Activity activity, int requestCode, String requestKey) {
            // A null activity makes the call a no-op and no picker opens.
            if (activity == null) {
                return;
            }
            // The key is added on top of the extras that intent() already built.
            activity.startActivityForResult(intent(activity).putExtra("request_key", requestKey), requestCode);
        }

        /**
         * Opens the picker from the fragment; the result comes to its onActivityResult under
         * requestCode (read it with obtainResult). Nothing happens once the fragment is detached.
         */
        public void forResult(Fragment fragment, int requestCode, int designWidth) {
            // getContext() is null once the fragment is detached, and building the intent needs a
            // context to name the picker's package.
            if (fragment == null || fragment.getContext() == null) {
                return;
            }
            fragment.startActivityForResult(intent(fragment.getContext()), requestCode);
        }

        public void forResult(Activity activity, int requestCode, int designWidth) {
            if (activity == null) {
                return;
            }
            activity.startActivityForResult(intent(activity), requestCode);
        }

        /**
         * Builds the extras that every launch path shares; the activity and fragment overloads
         * start this intent as it is.
         */
        private Intent intent(Context context) {
            Intent intent = new Intent(context, ZanImagePickerActivity.class);
            // Single mode forces 1; otherwise the maximum is at least 1. So maxSelectNum 0 or -3
            // gives 1, and the default 9 gives 9.
            int max = selectionMode == MediaOption.MODE_SINGLE ? 1 : Math.max(1, maxSelectNum);
            intent.putExtra("max_pic_num", max);
            intent.putExtra("is_show_camera", showCamera);
            // The extra is phrased as "not crop", so the flag is inverted: crop(true) sends false,
            // and the default crop false sends true.
            intent.putExtra("choose_pic_not_crop", !crop);
            // the media picker's callers take a pick as RESULT_OK, not the image picker's own 3011
            intent.putExtra("result_code", Activity.RESULT_OK);
            // Only local paths are passed on, and null entities or entities without a local path
            // are skipped. For example, three preselected items of which one has no path yield two
            // paths.
            ArrayList<String> selected = new ArrayList<>();
            for (MediaEntity entity : selectedMedia) {
                if (entity != null && entity.getLocalPath() != null) {
                    selected.add(entity.getLocalPath());
                }
            }
            // With a maximum of 1 the picker gets a single path under selected_pic_uri: the first
            // one collected, or null when there is none. Otherwise the whole list goes under
            // selected_pic_uris, possibly empty.
            if (max == 1) {
                intent.putExtra("selected_pic_uri", selected.isEmpty() ? null : selected.get(0));
            } else {
                intent.putStringArrayListExtra("selected_pic_uris", selected);
            }
            return intent;
        }
    }
}
