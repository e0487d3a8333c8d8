package com.youzan.mobile.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.mobile.picker.core.MediaConfig;
import com.youzan.mobile.picker.core.MediaEntity;
import com.youzan.mobile.picker.core.MediaOption;
import com.youzan.mobile.picker.core.listener.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the media picker: the process-wide settings (the image loader the picker's screens
 * draw thumbnails with) live in one instance.
 */
public class PictureMedia {

    private static final PictureMedia INSTANCE = new PictureMedia();

    private static final MediaConfig CONFIG = new MediaConfig();

    public static PictureMedia getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the loader every picker screen draws its images with; returns this for chaining.
     */
    public PictureMedia setImageLoader(ImageLoader imageLoader) {
        CONFIG.setImageLoader(imageLoader);
        return this;
    }

    public ImageLoader getImageLoader() {
        return CONFIG.getImageLoader();
    }

    public MediaConfig getConfig() {
        return CONFIG;
    }

    /**
     * Opens the app's image picker with the option's limits; the chosen media come back to the
     * fragment's onActivityResult under requestCode, read with obtainResult.
     */
    public void startPicker(Fragment fragment, MediaOption option, int requestCode, int designWidth) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        fragment.startActivityForResult(pickerIntent(fragment.getContext(), option), requestCode);
    }

    public void startPicker(Activity activity, MediaOption option, int requestCode, int designWidth) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(pickerIntent(activity, option), requestCode);
    }

    public void startPicker(Activity activity, MediaOption option, int designWidth, int requestCode, int themeStyle) {
        startPicker(activity, option, requestCode, designWidth);
    }

    private static Intent pickerIntent(Context context, MediaOption option) {
        Intent intent = new Intent(context, ZanImagePickerActivity.class);
        int max = option.isSingleSelect() ? 1 : Math.max(1, option.getMaxCount());
        intent.putExtra("max_pic_num", max);
        intent.putExtra("is_show_camera", option.isEnableCamera());
        intent.putExtra("choose_pic_not_crop", !option.isEnableCrop());
        // The media picker's callers take a pick as RESULT_OK, not the image picker's own 3011
        intent.putExtra("result_code", Activity.RESULT_OK);
        ArrayList<String> selected = new ArrayList<>();
        if (option.getMediaList() != null) {
            for (MediaEntity entity : option.getMediaList()) {
                if (entity != null && entity.getLocalPath() != null) {
                    selected.add(entity.getLocalPath());
                }
            }
        }
        if (max == 1) {
            intent.putExtra("selected_pic_uri", selected.isEmpty() ? null : selected.get(0));
        } else {
            intent.putStringArrayListExtra("selected_pic_uris", selected);
        }
        return intent;
    }

    /**
     * The media a picker returned in its result intent: one entity per picked uri, in order;
     * empty when nothing was picked.
     */
    public static List<MediaEntity> obtainResult(Intent data) {
        List<MediaEntity> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<String> uris = data.getStringArrayListExtra("selected_pic_uris");
        if (uris == null) {
            String single = data.getStringExtra("selected_pic_uri");
            uris = new ArrayList<>();
            if (single != null) {
                uris.add(single);
            }
        }
        for (String uri : uris) {
            // the picker answers uris ("file:///..."); an entity's path is the file's own path
            MediaEntity entity = MediaEntity.newBuilder().path(Uri.parse(uri).getPath()).mimeType("image/jpeg").build();
            entity.setLocalPath(uri);
            result.add(entity);
        }
        return result;
    }
}
