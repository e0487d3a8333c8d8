/*
 * Shows local images in a grid grouped by folder, lets the user pick up to a limit, and can launch
 * the camera. loadLocalImages queries the media store on a worker thread, fills folderImages keyed
 * by parent directory name plus an all-images entry, and posts a message. MyHandler then builds
 * the folder list on the main thread and either opens the all-images folder in single-pick mode or
 * fills the spinner, whose selection loads a folder into the grid. The adapter reports selection
 * changes and taps back here; these update the preview button and the host's done control, or open
 * the preview screen. Camera capture is started from the host activity, so its result is handled
 * there.
 */
package com.youzan.imagepicker.choosepic;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.youzan.imagepicker.ImagePickerUtil;
import com.youzan.imagepicker.R;
import com.youzan.imagepicker.internal.UriCache;
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片的网格页面，按文件夹浏览本地图片，并可拍照
 */
public class ChoosePicFragment extends Fragment implements ChoosePicGridAdapter.OnSelectedPicUrisChangedListener,
        ChoosePicGridAdapter.OnTakePhotoItemClickListener, ChoosePicGridAdapter.OnShowImageItemClickListener, PermissionCallbacks {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ChoosePicGridAdapter adapter;
    private TextView previewView;
    private int maxPicNum;
    private Spinner folderSpinner;
    private FolderListSpinnerAdapter folderAdapter;
    /**
     * Name of the folder in view; set to the all-images label in onAttach, and it decides whether
     * the camera tile appears.
     */
    private String currentFolder;
    private Activity activity;
    private Thread loadThread;
    /**
     * One entry per folder holding cover, name and count, with all-images first; index i matches
     * folderNames index i and the spinner position.
     */
    private List<ImageItem> imageItems = new ArrayList<>();

    /**
     * Written on the loader thread and read on the main thread after the completion message
     * arrives.
     */
    private HashMap<String, List<String>> folderImages = new HashMap<>(); // 所有文件夹
    private List<String> folderNames = new ArrayList<>();
    /**
     * The list currently given to the adapter and passed to the preview screen as the images to
     * page through.
     */
    private List<String> currentImages = new ArrayList<>();//当前文件夹
    //已选择的图片
    private ArrayList<String> selectedPicUris = new ArrayList<>();
    private static final int WHAT_PIC_LOADED_COMPLETE = 0;
    private static final int WHAT_PIC_LOADED_ERROR = 1;
    /**
     * Built with the no-argument constructor while the fragment is created, so its messages run on
     * that thread; onDestroy sets it to null so a late scan has nowhere to post.
     */
    @Nullable
    private Handler handler = new MyHandler(this);
    /**
     * Set in onTakePhotoClick; other code reads the copy stored in preferences under
     * "state_pic_path".
     */
    private String picPath = "";

    private boolean showCamera = true;
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * The query keeps only image rows with size above zero, newest first by date_added, so each
     * folder list and the all list are newest first and a folder's first entry is its newest
     * image.
     */
    private void loadLocalImages() {
        loadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Uri mImageUri = MediaStore.Files.getContentUri("external");
                ContentResolver mContentResolver = activity.getContentResolver();
                List<String> columns = new ArrayList<>();
                columns.add(MediaStore.Files.FileColumns._ID);
                columns.add(MediaStore.Files.FileColumns.DATA);
                columns.add(MediaStore.Files.FileColumns.DISPLAY_NAME);
                columns.add(MediaStore.Files.FileColumns.DATE_ADDED);
                columns.add(MediaStore.Files.FileColumns.MIME_TYPE);
                columns.add(MediaStore.Files.FileColumns.SIZE);
                columns.add(MediaStore.Files.FileColumns.WIDTH);
                columns.add(MediaStore.Files.FileColumns.HEIGHT);
                columns.add("latitude");
                columns.add("longitude");
                columns.add("duration");
                Cursor mImageCursor = mContentResolver.query(mImageUri, columns.toArray(new String[columns.size()]),
                        MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " AND "
                                + MediaStore.Files.FileColumns.SIZE + ">0", null, "date_added DESC");

                // A null cursor means the query failed; the error message is only logged by the
                // handler, so the grid stays empty.
                if (mImageCursor == null) {
                    // Copying the field into a local means the value checked is the one sent to,
                    // even if onDestroy clears the field meanwhile on the main thread.
                    Handler h = handler;
                    if (h != null) {
                        h.sendEmptyMessage(WHAT_PIC_LOADED_ERROR);
                    }
                    return;
                }
                List<String> allImages = new ArrayList<>();
                while (mImageCursor.moveToNext()) {
                    String path = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    String mineType = mImageCursor.getString(mImageCursor.getColumnIndex(columns.get(4)));
                    // Skips rows with no path, a missing or empty file (File.length() gives 0 for
                    // both), no MIME type, or a GIF type; index 4 of columns is MIME_TYPE.
                    if (path == null || new File(path).length() == 0 || mineType == null || mineType.endsWith("gif") || mineType.endsWith("GIF")) {
                        continue;
                    }
                    File file = new File(path);
                    if (file.length() == 0 || file.isDirectory()) {
                        continue;
                    }
                    // Grouping uses only the parent directory's name, so /a/Camera and /b/Camera
                    // share one "Camera" list; a path with no parent goes under "image".
                    String folderName;
                    File parentFile = file.getParentFile();
                    if (parentFile == null) {
                        folderName = "image";
                    } else {
                        folderName = parentFile.getName();
                    }
                    if (!folderImages.containsKey(folderName)) {
                        List<String> tempImages = new ArrayList<>();
                        tempImages.add("file://" + path);
                        folderImages.put(folderName, tempImages);//以文件夹为维度保存图片
                    } else {
                        folderImages.get(folderName).add("file://" + path);
                    }
                    allImages.add("file://" + path);

                }
                // The all list is stored under the localized all-images label, the key that
                // updateAdapterMode, buildImageItems and onFolderSelected look for.
                folderImages.put(activity.getString(R.string.all_local_image), allImages);
                Handler h = handler;
                if (h != null) {
                    h.sendEmptyMessage(WHAT_PIC_LOADED_COMPLETE);
                }
                mImageCursor.close();
            }
        });
        loadThread.start();
    }

    /**
     * Camera tile only in the all-images folder and only when showCamera is on; for example
     * showCamera true with folder "Camera" gives no tile.
     */
    private void updateAdapterMode() {
        if (showCamera) {
            if (getString(R.string.all_local_image).equals(currentFolder)) {
                adapter.setShowTakePhoto(true);
            } else {
                adapter.setShowTakePhoto(false);
            }

        } else {
            adapter.setShowTakePhoto(false);
        }
    }

    private void setPreviewEnabled(boolean enabled) {
        previewView.setClickable(enabled);
        previewView.setEnabled(enabled);
        if (enabled) {
            previewView.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            previewView.setTextColor(getResources().getColor(R.color.unenable_text_color));
        }
    }

    /**
     * Reads from default preferences rather than picPath, so the path is still found if the
     * fragment is recreated while the camera is open; gives "" when no photo was started.
     */
    @Nullable
    public String getSavedPicPath() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return sp.getString("state_pic_path", "");

    }


    /**
     * Returns the live list reference, which onSelectedPicUrisChanged and setSelectedPicUris
     * replace.
     */
    public ArrayList<String> getSelectedPicUris() {
        return selectedPicUris;
    }

    /**
     * Builds folderNames parallel to imageItems; with no images it saves a placeholder picture to
     * the image directory and adds one all-images entry with count 0, so the spinner has at least
     * one row.
     */
    public void updateFolderSpinner() {
        List<String> items = new ArrayList<>();
        if (imageItems.size() > 0) {
            for (int i = 0; i < imageItems.size(); i++) {
                items.add(i, imageItems.get(i).getFolderName());
            }
        } else {
            String path = ImagePickerUtil.saveRawResource(activity, ImagePickerUtil.getImageDir(activity) + "choose_multiple_pics_no_pic.jpg", R.mipmap.image_loaded_error);
            items.add(0, getString(R.string.all_local_image));
            imageItems.add(0, new ImageItem("file://" + path, getString(R.string.all_local_image), 0));
        }
        folderAdapter.setFolders(imageItems);
        folderNames.clear();
        folderNames.addAll(items);
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * Carries request code 103, the same code used below when asking for the camera permission.
     */
    @AfterPermissionGranted(103)
    @Override
    public void onTakePhotoClick() {
        if (ZanPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
            // The new file path is stored in preferences before launching, because the result is
            // read back through getSavedPicPath.
            picPath = ImagePickerUtil.createImageFile(activity);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sp.edit().putString("state_pic_path", picPath).apply();
            boolean available = isCameraAvailable(activity);
            if (available) {
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                Uri uri = Uri.parse("file://" + picPath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", new File(uri.getPath()));
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Checks that some app handles the capture intent before starting it, showing the
                // camera-disabled toast otherwise.
                List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resInfoList.size() > 0) {
                    // Started from the host activity with request 1021, so
                    // ChoosePicActivity.onActivityResult receives the photo result.
                    activity.startActivityForResult(intent, 1021);
                } else {
                    Toast.makeText(activity, R.string.camera_disable, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, R.string.camera_disable, Toast.LENGTH_SHORT).show();
            }
        } else {
            ZanPermissions.requestPermissions(this, getString(R.string.rationale_camera), 103, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // currentFolder needs a Context for getString, so it is set once attached.
        if (context instanceof Activity) {
            activity = (Activity) context;
            currentFolder = getString(R.string.all_local_image);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        maxPicNum = bundle.getInt("max_pic_num");
        selectedPicUris = bundle.getStringArrayList("selected_pic_uris");
        showCamera = bundle.getBoolean("is_show_camera");
        screenOrientation = bundle.getInt("screen_orientation");
        // Orientation sets the grid width: 3 columns for portrait and 5 for any other value; the
        // same count goes to the adapter and the spacing decoration.
        int column = screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 3 : 5;
        View root = inflater.inflate(R.layout.fragment_image_picker_choose_pic, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.fragment_recyclerView);
        layoutManager = new GridLayoutManager(activity, column);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChoosePicGridAdapter(activity, showCamera, column);
        // The adapter keeps this list reference until onFolderSelected hands it a new folder list.
        adapter.setPicUris(currentImages);
        adapter.setOnSelectedPicUrisChangedListener(this);
        // A recreated picker passes the earlier picks in, so the grid starts with them marked.
        adapter.setSelectedPicUris(selectedPicUris);
        adapter.setSelectMode(maxPicNum);
        adapter.setOnTakePhotoItemClickListener(this);
        adapter.setOnShowImageItemClickListener(this);
        recyclerView.setAdapter(adapter);
        int spacing = getResources().getDimensionPixelSize(R.dimen.pic_grid_column_spacing);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(column, spacing, true));
        // In single-pick mode the bottom bar is hidden and the spinner, its adapter and the
        // preview button are never created; the handler opens the all-images folder directly
        // instead.
        if (maxPicNum == 1) {
            root.findViewById(R.id.choose_pic_grid_bottom_container).setVisibility(View.GONE);
        } else {
            folderSpinner = root.findViewById(R.id.bottom_spinner);
            folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                @AutoTrackInstrumented
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    AutoTrackHelper.trackListView(parent, view, position);

                    // position indexes both folderNames and imageItems, which updateFolderSpinner
                    // keeps in step.
                    folderAdapter.setSelectedIndex(position);
                    currentFolder = folderNames.get(position);
                    onFolderSelected(position);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            folderAdapter = new FolderListSpinnerAdapter(activity, R.layout.dark_theme_actionbar_spinner_dropdown_item,
                    R.id.spinner_text, folderNames);

            folderAdapter.setFolders(imageItems);
            folderSpinner.setAdapter(folderAdapter);
            previewView = root.findViewById(R.id.selected_pic_preview);

            previewView.setOnClickListener(new View.OnClickListener() {

                @Override
                @AutoTrackInstrumented
                public void onClick(View view) {
                    AutoTrackHelper.trackViewOnClick(view);
                    // Opens the preview on the selection alone, starting at the first picked
                    // image.
                    if (selectedPicUris.size() > 0) {
                        PreviewMultiPicsPagerActivity.start(activity, maxPicNum, selectedPicUris,
                                selectedPicUris, 0);
                    }
                }
            });
            // Shows the passed-in selection count at once and passes it on to the host's done
            // control.
            updatePreviewButton(selectedPicUris.size());
        }
        // The scan starts after the adapter and spinner exist, since the completion message uses
        // them.
        loadLocalImages();
        return root;
    }

    @AutoTrackInstrumented
    @Override
    public void onDestroy() {
        AutoTrackHelper.trackFragmentDestroy(this);
        super.onDestroy();
        // Dropping queued messages and the handler stops a scan that finishes after destroy from
        // touching this fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ZanPermissions.checkDeniedPermissionsNeverAskAgain(activity, getString(R.string.rationale_camera_again), R.string.settings, android.R.string.cancel, perms, null);
        Log.d("ChoosePicFragment", "onPermissionsDenied:" + requestCode + ":" + perms);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("ChoosePicFragment", "onPermissionsGranted:" + requestCode + ":" + perms);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding lets ZanPermissions dispatch the outcome to this fragment's
        // PermissionCallbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to ZanPermissions
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Falls back to the all-images key when imageItems is empty, which covers single-pick mode
     * with no images, where no placeholder entry is added.
     */
    private void onFolderSelected(int position) {
        String s = imageItems.size() > 0 ? imageItems.get(position).getFolderName() : getString(R.string.all_local_image);
        currentImages = folderImages.get(s);
        new UriCache(getContext(), currentImages).save();
        adapter.setPicUris(currentImages);
        updateAdapterMode();
        adapter.notifyDataSetChanged();
    }

    /**
     * Size 3 fills the preview format with 3 and enables the button; size 0 shows the plain
     * preview label disabled. The host must be a ChoosePicActivity or the cast throws.
     */
    private void updatePreviewButton(int size) {
        if (size > 0) {
            previewView.setText(String.format(getResources().getString(R.string.preview_with_selected_pic_num), size));
            setPreviewEnabled(true);
        } else {
            previewView.setText(R.string.preview);
            setPreviewEnabled(false);
        }
        ((ChoosePicActivity) activity).setMenuText(size, maxPicNum);
    }

    /**
     * Used by the host when a changed selection comes back; the list object is shared with the
     * adapter, then the preview button and done control are refreshed and the grid is redrawn.
     */
    public void setSelectedPicUris(ArrayList<String> selectedPicUris) {
        this.selectedPicUris = selectedPicUris;
        adapter.setSelectedPicUris(selectedPicUris);
        updateAdapterMode();
        int size = this.selectedPicUris.size();
        updatePreviewButton(size);
        adapter.notifyDataSetChanged();
    }

    /**
     * The argument keys here must match those read in onCreateView.
     */
    public static ChoosePicFragment newInstance(ArrayList<String> selectedFiles, int maxNum, boolean isShowCamera, int screenOrientation) {
        ChoosePicFragment fragment = new ChoosePicFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("selected_pic_uris", selectedFiles);
        args.putInt("max_pic_num", maxNum);
        args.putBoolean("is_show_camera", isShowCamera);
        args.putInt("screen_orientation", screenOrientation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs both the camera system feature and at least one camera reported by
     * android.hardware.Camera.
     */
    private static boolean isCameraAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && Camera.getNumberOfCameras() > 0;
    }

    /**
     * Makes one ImageItem per non-empty folder, with its first (newest) path as cover. HashMap
     * order is unspecified, so only the all-images entry is moved to index 0 and the rest keep
     * hash order. With no images the all list is empty and skipped, giving an empty result that
     * updateFolderSpinner replaces with a placeholder.
     */
    private java.util.List<ImageItem> buildImageItems(HashMap<String, List<String>> folderImages) {
        List<ImageItem> result = new ArrayList<>();
        if (folderImages.size() == 0) {
            Toast.makeText(activity, R.string.no_local_image, Toast.LENGTH_LONG).show();
            return result;
        }
        for (Map.Entry<String, java.util.List<String>> entry : folderImages.entrySet()) {
            String folder = entry.getKey();
            List<String> images = entry.getValue();
            if (images.size() == 0) {
                continue;
            }
            result.add(new ImageItem(images.get(0), folder, images.size()));
        }
        //add all pic first
        for (int i = 0; i < result.size(); i++) {
            ImageItem t = result.get(i);
            if (activity.getString(R.string.all_local_image).equals(t.getFolderName())) {
                result.remove(i);
                result.add(0, t);
                break;
            }
        }

        return result;
    }


    /**
     * Adapter callback; adopts the adapter's list and refreshes the preview button and the done
     * control.
     */
    @Override
    public void onSelectedPicUrisChanged(ArrayList<String> selectedPicUris) {
        this.selectedPicUris = selectedPicUris;
        updatePreviewButton(selectedPicUris.size());
    }

    @Override
    public void onImageClick(List<String> datas, List<String> selectedDatas, int position) {
        // Single pick returns the tapped URI as result 1003 under "selected_pic_uri" and closes
        // the host at once.
        if (maxPicNum == 1) {
            Intent intent = new Intent();
            int pos;
            // With the camera tile shown, adapter position 0 is the tile, so position 3 maps to
            // datas index 2.
            if (adapter.isShowTakePhoto()) {
                pos = position - 1;
                intent.putExtra("selected_pic_uri", datas.get(pos));
            } else {
                pos = position;
                intent.putExtra("selected_pic_uri", datas.get(pos));
            }
            activity.setResult(1003, intent);
            activity.finish();
        } else {
            if (adapter.isShowTakePhoto()) {
                int pos = position - 1;
                PreviewMultiPicsPagerActivity.start(activity, maxPicNum, currentImages, selectedPicUris, pos);//注意这里adapter中的pos和实际的image的pos之间相差1
            } else {
                PreviewMultiPicsPagerActivity.start(activity, maxPicNum, currentImages, selectedPicUris, position);
            }

        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive.
     */
    static class MyHandler extends Handler {
        private final WeakReference<ChoosePicFragment> fragmentRef;

        public MyHandler(ChoosePicFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChoosePicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case WHAT_PIC_LOADED_COMPLETE:
                        // Runs on the main thread after the scan, so folderImages is complete
                        // here; single pick goes straight to the first folder, while multi pick
                        // fills the spinner and relies on its selection listener to load the grid.
                        fragment.imageItems = fragment.buildImageItems(fragment.folderImages);
                        if (fragment.maxPicNum == 1) {
                            fragment.onFolderSelected(0);

                        } else {
                            fragment.updateFolderSpinner();
                        }
                        break;
                    case WHAT_PIC_LOADED_ERROR:
                        Log.e("MirageImagePicker", "image scanning failed");
                        break;
                }
            }
        }
    }
}
