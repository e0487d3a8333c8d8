package com.youzan.mobile.picker;

import static com.dornevik.kdt.SignedInShop.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.mobile.picker.core.MediaEntity;
import com.youzan.mobile.picker.core.MediaOption;
import com.youzan.mobile.picker.core.MimeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The media picker as its image callers start it (the benefit card's face: one picture, camera
 * and crop offered), from a plain host rather than the benefit card screen. A picture kept
 * uncropped comes back as RESULT_OK, which is what every caller of PictureMedia waits for.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureMediaPickTest {

    @Test
    public void aPictureKeptAsItIsComesBackAsTheCallersWaitForIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MediaOption().setMimeType(MimeType.ofImage()).setSingleSelect(true).setEnableCamera(true)
                .setEnableCrop(true).startPicker(host, 3, 160);

        ShadowActivity.IntentForResult toPicker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ZanImagePickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        ZanImagePickerActivity picker = open(ZanImagePickerActivity.class, toPicker.intent);
        // its chooser hands back one picture; the picker asks crop or original: original
        ShadowActivity.IntentForResult toChooser = shadowOf(picker).getNextStartedActivityForResult();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add("file:///sdcard/DCIM/face.jpg");
        shadowOf(picker).receiveResult(toChooser.intent, 1002, new Intent().putStringArrayListExtra("selected_pic_uris", chosen));
        com.dornevik.kdt.SignedInShop.idle();
        android.support.v7.app.AlertDialog cropOrNot = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        cropOrNot.getListView().performItemClick(null, 1, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<MediaEntity> picked = PictureMedia.obtainResult(shadowOf(picker).getResultIntent());
        assertEquals(1, picked.size());
        assertEquals("file:///sdcard/DCIM/face.jpg", picked.get(0).getLocalPath());
    }
}
