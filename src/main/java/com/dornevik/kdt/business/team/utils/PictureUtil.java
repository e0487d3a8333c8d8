/*
 * Opens the picture chooser fragment only when external storage is mounted and writable, and
 * otherwise shows a storage-disabled toast; the uri argument becomes the fragment's master tag.
 */
package com.dornevik.kdt.business.team.utils;

import android.app.Activity;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.component.PicChooseFragment;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.utils.FileUtils;

import java.util.List;

public class PictureUtil {

    public static void openPicChooser(Activity activity, int pickLimit, List<String> selectedPaths,
                                      int requestCode, String uri, String demoImageUrl,
                                      String title) {
        if (FileUtils.isExternalStorageMounted() && !FileUtils.isExternalStorageReadOnly()) {
            String masterTag = uri;
            PicChooseFragment picChooseFragment = PicChooseFragment.newInstance(demoImageUrl, title, masterTag,
                    requestCode);
            // The preselected paths and the limit are applied after creation but before show, so
            // the chooser opens with them in place.
            picChooseFragment.addSelectedPaths(selectedPaths);
            picChooseFragment.setPickLimit(pickLimit);
            picChooseFragment.show(activity);
        } else {
            ToastUtils.showResToast(activity, R.string.sdcard_disabled);
        }
    }
}
