/*
 * Hosts AddBackgroundFragment and routes the results of the screens it opens. The fragment starts
 * the camera, the image picker and the color preview with this activity as caller, so their
 * results arrive in onActivityResult here. A chosen color is pushed back into the fragment and
 * returned to the caller. A camera or album image is first sent to MemberCardPreviewPhotoActivity,
 * and its result comes back under the album request code before being returned.
 */
package com.dornevik.kdt.business.cards.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dornevik.kdt.business.cards.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.utils.FileUtils;

import java.util.List;

/**
 * 添加背景页面
 *
 */
public class AddBackgroundActivity extends BackableActivity {

    /**
     * These request codes are shared with AddBackgroundFragment. RESULT_CODE_FOR_BACKGROUND_PHOTO
     * is the result code checked to detect a confirmed photo preview.
     */
    public static final int REQUEST_CODE_FOR_BACKGROUND_PHOTO_CAMERA = 2;
    public static final int REQUEST_CODE_FOR_BACKGROUND_PHOTO_ALBUM = 3;
    public static final int REQUEST_CODE_FOR_BACKGROUND_COLOR = 4;
    public static final int RESULT_CODE_FOR_BACKGROUND_PHOTO = 18;
    public static final String CARD_NAME = "AddBackgroundActivity_CARD_NAME";
    public static final String CARD_VALIDITY = "AddBackgroundActivity_CARD_VALIDITY";
    public static final String CARD_PRICE = "AddBackgroundActivity_CARD_PRICE";
    public static final String TITLE = "AddBackgroundActivity_TITLE";
    public static final String CURRENT_COLOR = "AddBackgroundActivity_CURRENT_COLOR";
    public static final String COLOR_LIST = "AddBackgroundActivity_COLOR_LIST";
    public static final String SELECT_PIC_COLOR = "AddBackgroundActivity_SELECT_PIC_COLOR";
    public static final String SELECT_PIC_FILE_PATH = "AddBackgroundActivity_SELECT_PIC_FILE_PATH";

    private String cardName;
    private String cardValidity;
    private String cardPrice;
    private AddBackgroundFragment fragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. The color comes back under the color preview's CURRENT_COLOR
        // key and is passed on to the caller under SELECT_PIC_COLOR.
        if (REQUEST_CODE_FOR_BACKGROUND_COLOR == requestCode && -1 == resultCode) {
            fragment.setCurrentColor(data.getStringExtra("MemberCardPreviewColorActivity_CURRENT_COLOR"));
            Intent mIntent = new Intent();
            mIntent.putExtra(SELECT_PIC_COLOR, data.getStringExtra("MemberCardPreviewColorActivity_CURRENT_COLOR"));
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        } else if (REQUEST_CODE_FOR_BACKGROUND_PHOTO_CAMERA == requestCode) {
            if (-1 == resultCode) {
                startPreviewPhoto("file://" + fragment.getPhotoPath());
            } else if (0 == resultCode && fragment.getPhotoPath() != null) {
                // On cancel (0), the file reserved for the photo is removed from the MediaStore
                // index, matched by its DATA column, and then from disk.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?",
                        new String[]{fragment.getPhotoPath()});
                FileUtils.deleteFile(fragment.getPhotoPath());
            }
        } else if (REQUEST_CODE_FOR_BACKGROUND_PHOTO_ALBUM == requestCode) {
            if (-1 == resultCode) {
                // Only the first picked URL is previewed. A missing or empty list leaves the
                // screen unchanged.
                List<String> mList = data.getStringArrayListExtra("selected_urls");
                if (mList != null && mList.size() > 0) {
                    startPreviewPhoto(mList.get(0));
                }
            } else if (RESULT_CODE_FOR_BACKGROUND_PHOTO == resultCode) {
                Intent mIntent = new Intent();
                mIntent.putExtra(SELECT_PIC_COLOR, data.getStringExtra(SELECT_PIC_FILE_PATH));
                setResult(Activity.RESULT_OK, mIntent);
                finish();
            }
        }
    }

    private void startPreviewPhoto(String path) {
        Intent intent = new Intent(this, MemberCardPreviewPhotoActivity.class);
        // REORDER_TO_FRONT brings an already running preview forward instead of stacking another
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("MemberCardPreviewPhotoActivity_PREVIEW_ORIGIN_URI", path);
        intent.putExtra("MemberCardPreviewPhotoActivity_CARD_NAME", cardName);
        intent.putExtra("MemberCardPreviewPhotoActivity_CARD_VALIDITY", cardValidity);
        intent.putExtra("MemberCardPreviewPhotoActivity_CARD_PRICE", cardPrice);
        startActivityForResult(intent, REQUEST_CODE_FOR_BACKGROUND_PHOTO_ALBUM);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        cardName = getIntent().getStringExtra(CARD_NAME);
        cardValidity = getIntent().getStringExtra(CARD_VALIDITY);
        cardPrice = getIntent().getStringExtra(CARD_PRICE);
        String title = getIntent().getStringExtra(TITLE);
        if (title != null) {
            setTitle(title);
        }
        // The fragment is built from the same intent extras. Its reference is kept because
        // onActivityResult reads its photo path and sets its color.
        fragment = AddBackgroundFragment.newInstance(cardName, cardValidity, cardPrice, getIntent().getStringExtra(CURRENT_COLOR),
                getIntent().getStringArrayExtra(COLOR_LIST));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment).commit();
    }

}
