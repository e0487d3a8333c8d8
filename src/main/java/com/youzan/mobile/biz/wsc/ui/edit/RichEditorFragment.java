/*
 * Hosts a rich-text editor whose toolbar toggles bold, picks one of six preset text colors,
 * inserts images and hides the keyboard. Picked images go into the editor under their local paths
 * and are uploaded one at a time on a single background thread once an upload token has been
 * fetched; images added before the token arrives wait in a queue. Each finished upload, whether it
 * succeeded or failed, stores an entry keyed by local path in uploadedUrls and posts message 2 to
 * a handler on the fragment's thread. Submitting waits, behind a progress dialog if needed, until
 * that map holds as many entries as pendingCount. It then swaps the local paths in the HTML for
 * the uploaded URLs and finishes the host activity with the result.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.hulkeditor.CircleColorView;
import com.youzan.hulkeditor.HulkColorPicker;
import com.youzan.hulkeditor.HulkRichEditor;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.zui.YouzanPopupWindow;
import com.youzan.mobile.biz.wsc.component.progress.RoundProgressDialog;
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback;
import com.youzan.mobile.biz.wsc.http.DefaultTask;
import com.youzan.mobile.biz.wsc.module.qiniu.task.QiNiuTask;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.ui.image.ImagePickerActivity;
import com.youzan.mobile.biz.wsc.utils.BitmapUtil;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class RichEditorFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "rich_editor";
    /**
     * The first entry is the editor's default text color, and it is also used in place of the
     * #000000 the editor reports, so the picker can mark that color as selected.
     */
    private static final String[] presetColors = new String[] {
        "#595959",
        "#e53e35",
        "#29b5f0",
        "#10bf3c",
        "#d34b8b",
        "#ffb637",
    };
    private HulkRichEditor editor;
    private TextView bottomTipsView;
    private ImageButton boldButton;
    private ImageButton textColorButton;
    private ImageButton imageButton;
    private ImageButton hideKeyboardButton;
    private InputMethodManager inputMethodManager;
    private YouzanPopupWindow colorPopup = null;
    private ExecutorService uploadExecutor;
    /**
     * Local image paths added while no upload token is held; flushPendingUploads submits them and
     * clears the list once a token arrives.
     */
    private List<String> pendingUploads;
    /**
     * Failed uploads are stored with an empty string, so the map size counts every finished path,
     * and replaceImageUrls blanks that path in the HTML.
     */
    private Map<String, String> uploadedUrls; // key为图片原始路径, value为上传成功的地址
    private boolean boldEnabled;
    private String currentTextColor;
    private String bottomTips;
    private String uploadToken;
    /**
     * Number of distinct new image paths expected to finish; uploads are done when
     * uploadedUrls.size() equals it. Example: adding two new paths sets it to 2, and the second
     * stored result makes both sizes 2.
     */
    private int pendingCount;
    /**
     * Paths already added to pendingCount, so re-adding the same path does not raise the count
     * again.
     */
    private final Set<String> countedPaths = new HashSet<String>();

    private RoundProgressDialog progressDialog;

    /**
     * Applies the tapped circle's default color to the editor and closes the popup;
     * currentTextColor is not set here but updated later by the editor's decoration listener.
     */
    private View.OnClickListener colorPickListener = new View.OnClickListener() {
        @Override
        @AutoTrackInstrumented
        public void onClick(View v) {
            AutoTrackHelper.trackViewOnClick(v);
            int col = ((CircleColorView)v).getDefaultColor();
            editor.setTextColor(col);
            if (colorPopup != null && colorPopup.isShowing()) {
                colorPopup.dismissPopup();
            }
        }
    };
    private int taskCount;
    private int uploadIndex = 0;
    /**
     * Created together with the fragment, so it handles messages on the looper of the thread that
     * builds the fragment; upload threads post message 2 here so that finishWhenUploadsDone runs
     * on that thread.
     */
    private final MyHandler handler = new MyHandler(this);
    /**
     * Set by addImages to the first path of the first batch; showProgressDialog shows nothing
     * while it is null.
     */
    private String progressTitle = null;

    /**
     * Called from the token callback; submits every queued path to the executor, then empties the
     * queue so those paths are not submitted again from it.
     */
    private void flushPendingUploads() {
        if (pendingUploads != null && pendingUploads.size() > 0) {
            for (String p : pendingUploads) {
               uploadImage(p);
            }
            pendingUploads.clear();
        }
    }

    /**
     * Toolbar actions call this first so that formatting and insertions apply to a focused editor.
     */
    private void ensureEditorFocus() {
        if (!editor.isFocused()) {
            editor.focusEditor();
        }
    }

    /**
     * TaskCallback stores the returned token and flushes the queue. addImages calls this once per
     * path while no token is held, so several requests may be in flight; each success flushes, and
     * later ones find the queue empty.
     */
    private void fetchUploadToken() {
        new DefaultTask.Builder(getAttachActivity())
            .setUrl(QiNiuTask.getTokenUrl())
            .setCallback(new TaskCallback(this))
            .get();
    }

    /**
     * Allows up to nine images and hides the camera option only when PosUtils.mode is "weipos".
     */
    private void openImagePicker() {
        if (PosUtils.mode.equals("weipos")) {
            ImagePickerActivity.select(getAttachActivity(), new ImagePickerActivity.PickParamsHolder().setMaxCount(9).setShowCamera(false), 17);
        }else {
            ImagePickerActivity.select(getAttachActivity(), new ImagePickerActivity.PickParamsHolder().setMaxCount(9), 17);
        }
    }

    /**
     * shutdown lets already queued uploads keep running while refusing new ones; awaitTermination
     * with a zero timeout returns at once, so this never blocks the caller.
     */
    void shutdownExecutor() {
        if (uploadExecutor != null) {
            uploadExecutor.shutdown();
            try {
                uploadExecutor.awaitTermination(0, TimeUnit.NANOSECONDS);
            } catch (InterruptedException e) {
                LogUtils.debug(TAG, "executor awaitTermination interrupted exception.");
            }
        }
    }

    /**
     * Created lazily with a single thread, so uploads run one after another in submission order.
     */
    void ensureExecutor() {
        if (uploadExecutor == null) {
            uploadExecutor = Executors.newFixedThreadPool(1);
        }
    }

    void uploadImage(String p) {
        ensureExecutor();
        Runnable res = new UploadProcessor(p);
        uploadExecutor.execute(res);
    }

    /**
     * Logs the decoded HTML. If every counted path is not yet done, this only shows the progress
     * dialog, and finishing then happens in finishWhenUploadsDone when the last upload reports in.
     */
    public void submitEditorResult() {
        LogUtils.debug(TAG, "editor result:" + Uri.decode(editor.getHtml()));
        if (uploadedUrls.size() == pendingCount) {// 全部上传完成，立即返回
            finishWithHtml();
        } else {
            showProgressDialog();
        }
    }

    /**
     * Runs on the handler after each finished upload. When the counts match and the progress
     * dialog is showing, it completes the dialog and finishes from the dialog's dismiss listener,
     * so the result is returned after the dialog closes. If no dialog is showing, nothing happens
     * here, and submitEditorResult finishes directly when called.
     */
    private void finishWhenUploadsDone() {
        if (pendingCount == uploadedUrls.size()) {
            Dialog dialog = progressDialog;
            if (dialog != null && dialog.isShowing()) {
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishWithHtml();
                    }
                });
                progressDialog.complete();
            }
        }
    }

    /**
     * Replaces local paths with uploaded URLs, returns the HTML under RESULT_HTML with result code
     * 177, hides the keyboard and finishes the host activity.
     */
    private void finishWithHtml() {
        String html = replaceImageUrls(editor.getHtml());
        Intent result = new Intent();
        result.putExtra("RESULT_HTML", html);
        getAttachActivity().setResult(177, result);
        hideKeyboard();
        getAttachActivity().finish();
    }

    /**
     * Holds the fragment weakly so that a pending token request does not keep a destroyed fragment
     * alive. If the fragment is gone, or the reply lacks response.token, the reply is dropped and
     * queued paths stay queued.
     */
    private static final class TaskCallback extends BaseTaskCallback<JsonObject> {

        private WeakReference<RichEditorFragment> fragmentRef;

        public TaskCallback(RichEditorFragment fragment) {
            this.fragmentRef = new WeakReference<RichEditorFragment>(fragment);
        }

        @Override
        public void onSuccess(JsonObject obj, int requestId) {
            RichEditorFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (obj.has("response")) {
                    JsonObject response = obj.get("response").getAsJsonObject();
                    if (response.has("token") && response.get("token") != null) {
                        fragment.uploadToken = response.get("token").getAsString();
                        fragment.flushPendingUploads();
                    }
                }
            }
        }
    }

    /**
     * Runs on the upload executor for one local path: it compresses the image into the cache
     * directory, then uploads the compressed copy with the token unless the path already has a
     * result.
     */
    private class UploadProcessor implements Runnable {

        private String fileUrl;
        private String imagePath;

        UploadProcessor(String p) {
            imagePath = p;
        }

        @Override
        public void run() {
            LogUtils.debug(TAG, "start upload task:" + imagePath);
            final String path = imagePath;
            String compressImageUrl = BitmapUtil.compressImage(path, getAttachActivity().getCacheDir() + File.separator + System.currentTimeMillis() + ".jpg", 1000, 0, 0);
            File file = new File(compressImageUrl.replace("file://", ""));
            // A path that already has an entry in uploadedUrls skips the upload but still posts
            // message 2, so the count check runs again.
            if (!uploadedUrls.containsKey(path)) {
                UploadProcess uploadProcess = new UploadProcess();
                uploadProcess.setOnUploadProcessListener(new UploadProcess.OnUploadProcessListener() {
                    @Override
                    public void onUploadDone(int status, String message) {
                        LogUtils.debug(TAG, path + imagePath);
                        handleUploadResponse(status, message, path);
                    }

                    @Override
                    public void onUploadStart(int fileSizeTotal) {
                        LogUtils.debug(TAG, "start upload, file size:" + fileSizeTotal);
                    }

                    @Override
                    public void onUploadProgress(int progress) {

                    }
                });
                String url = QiNiuTask.uploadUrl;
                Map<String, String> map = new HashMap<>();
                // Every path reaches the executor only from flushPendingUploads after the token
                // was stored, or from addImages when the token is already non-empty.
                map.put("token", uploadToken);
                uploadProcess.uploadFile(file, "file", url, map);
            } else {
                // 如果已经上传过了，直接返回
                handler.sendEmptyMessage(2);
                LogUtils.debug(TAG, "image:" + path + " is already uploaded. url is" + uploadedUrls.get(path));
            }
        }

        /**
         * Any outcome other than status 1 with a JSON reply whose code is 0 and that has data,
         * including parse or type errors, stores an empty string. Each call therefore ends with
         * one map entry and one message 2, so the count can still reach pendingCount.
         */
        private void handleUploadResponse(int status, String message, String key) {
            JsonParser jsonParser = new JsonParser();
            try {
                if ((1 == status) && jsonParser.parse(message).isJsonObject()) {
                    JsonObject jsonObject = jsonParser.parse(message).getAsJsonObject();
                    if (jsonObject.has("code") && (jsonObject.get("code").getAsInt() == 0) && jsonObject.has("data")) {
                        fileUrl = jsonObject.get("data").getAsJsonObject().get("attachment_full_url").getAsString();
                        uploadedUrls.put(key, fileUrl);
                        handler.sendEmptyMessage(2);
                        LogUtils.debug(TAG, "uploadImgsMap add (" + key + "," + fileUrl + ")");
                    } else {
                        uploadedUrls.put(key, "");
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    uploadedUrls.put(key, "");
                    handler.sendEmptyMessage(2);
                }
            } catch (RuntimeException e) {
                uploadedUrls.put(key, "");
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Builds a new popup on each call with six preset circles; the circle matching
     * currentTextColor, compared case-insensitively, is shown checked. The popup is anchored to
     * the color button and shifted up by twice its measured height, e.g. -96 px for a 48 px
     * button.
     */
    @SuppressLint("DefaultLocale")
    private void showColorPicker() {
        colorPopup = new YouzanPopupWindow(getAttachActivity(), R.layout.item_sdk_layout_color_picker_popup, false);
        HulkColorPicker[] color_circles = new HulkColorPicker[presetColors.length];
        color_circles[0] = (HulkColorPicker) colorPopup.findView(R.id.rich_editor_pick_color1);
        color_circles[1] = (HulkColorPicker) colorPopup.findView(R.id.rich_editor_pick_color2);
        color_circles[2] = (HulkColorPicker) colorPopup.findView(R.id.rich_editor_pick_color3);
        color_circles[3] = (HulkColorPicker) colorPopup.findView(R.id.rich_editor_pick_color4);
        color_circles[4] = (HulkColorPicker) colorPopup.findView(R.id.rich_editor_pick_color5);
        color_circles[5] = (HulkColorPicker) colorPopup.findView(R.id.rich_editor_pick_color6);

        for (int i = 0; i < color_circles.length; i++) {
            color_circles[i].setCircleButtonClickListener(colorPickListener);
            color_circles[i].setColor(presetColors[i]);
            if (currentTextColor != null && currentTextColor.toLowerCase().equals(color_circles[i].getColorStr().toLowerCase())) {
                color_circles[i].setChecked(true);
            } else {
                color_circles[i].setChecked(false);
            }
        }

        colorPopup.setPopupBackground(new PaintDrawable(Color.TRANSPARENT));
        colorPopup.show(textColorButton, 0, -textColorButton.getMeasuredHeight() * 2);
    }

    /**
     * Does nothing while a dialog is already showing, so repeated submits do not stack dialogs. A
     * new dialog with a bar maximum of 1000 is created only when progressTitle is set.
     */
    private void showProgressDialog() {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (progressTitle != null) {
            progressDialog = new RoundProgressDialog(getAttachActivity());
            progressDialog.setMessage(progressTitle);
            progressDialog.show();
            progressDialog.getProgressBar().setMax(1000);
            progressDialog.setShowProgress(true);
            progressDialog.getProgressBar().start();
        }
    }

    /**
     * Returns true only when a showing popup was closed.
     */
    public boolean hideColorPicker() {
        if (colorPopup != null && colorPopup.isShowing()) {
            colorPopup.dismissPopup();
            return true;
        } else {
            return false;
        }
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(hideKeyboardButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Extracts a #RRGGBB color from the editor's state string. For "BOLD&TEXTCOLOR=#e53e35" the
     * parts split on & are scanned, the TEXTCOLOR part yields "#e53e35", and its length of 7
     * passes. "TEXTCOLOR=#fff" fails the length check and gives null, as does a string without
     * TEXTCOLOR; if several parts match, the last one wins.
     */
    private String parseTextColor(String styles) {
        String color = null;
        if (styles.contains("&")) {
            String[] ss = styles.split("&");
            for (String s : ss) {
                if (s.startsWith("TEXTCOLOR") && styles.split("=").length > 1) {
                    color = s.split("=")[1];
                }
            }
        } else {
            if (styles.startsWith("TEXTCOLOR") && styles.split("=").length > 1) {
                color = styles.split("=")[1];
            }
        }
        if (color != null && color.startsWith("#")) {
            if (color.length() == 7) {
                return color;
            }
        }
        return null;
    }

    /**
     * The whole HTML is URI-decoded first so local paths appear as plain text. Each stored path is
     * then replaced by its URL, or by an empty string if its upload failed.
     */
    private String replaceImageUrls(String html) {
        String result = Uri.decode(html);
        for (Map.Entry<String, String> entry : uploadedUrls.entrySet()) {
            LogUtils.debug(TAG, entry.getKey() + " replace " + entry.getValue());
            result = result.replace(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Bold flips the local flag and icon before calling toggleBold, and the decoration listener
     * later resets both from the state the editor reports. Every branch except hide-keyboard
     * focuses the editor first.
     */
    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.rich_editor_text_size) { // 加粗
            ensureEditorFocus();
            if (boldEnabled) {
                boldEnabled = false;
                boldButton.setImageResource(R.drawable.item_sdk_ic_rich_editor_font_bold_unselected);
            } else {
                boldEnabled = true;
                boldButton.setImageResource(R.drawable.item_sdk_ic_rich_editor_font_bold_selected);
            }
            editor.toggleBold();
        } else if (v.getId() == R.id.rich_editor_text_color) { // 文字颜色
            ensureEditorFocus();
            showColorPicker();
        } else if (v.getId() == R.id.rich_editor_text_image) { // 图片
            ensureEditorFocus();
            openImagePicker();
        } else if (v.getId() == R.id.rich_editor_hide_imm) { // 隐藏键盘
            hideColorPicker();
            hideKeyboard();
        }
    }

    /**
     * Static with a weak reference so that queued messages do not keep a destroyed fragment alive;
     * messages that arrive after the fragment is collected are ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<RichEditorFragment> fragmentRef;

        MyHandler(RichEditorFragment fragment) {
            this.fragmentRef = new WeakReference<RichEditorFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RichEditorFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // 2: 一张图片的上传已结束
                if (msg.what == 2) {
                    fragment.finishWhenUploadsDone();
                }
            }
        }
    }

    /**
     * Resets the counters and creates the result map and the queue, which must exist before
     * addImages runs or any upload reports in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingCount = 0;
        taskCount = 0;
        uploadIndex = 0;
        uploadedUrls = new HashMap<String, String>();
        pendingUploads = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.item_sdk_fragment_rich_editor, container, false);

        editor = (HulkRichEditor) rootView.findViewById(R.id.hulk_editor);
        bottomTipsView = (TextView) rootView.findViewById(R.id.hulk_editor_bottom_tips);
        boldButton = (ImageButton) rootView.findViewById(R.id.rich_editor_text_size);
        textColorButton = (ImageButton) rootView.findViewById(R.id.rich_editor_text_color);
        imageButton = (ImageButton) rootView.findViewById(R.id.rich_editor_text_image);
        hideKeyboardButton = (ImageButton) rootView.findViewById(R.id.rich_editor_hide_imm);

        boldButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        hideKeyboardButton.setOnClickListener(this);

        // Requested as soon as the view exists so that a token may be held by the time images are
        // added; images added without a token are queued.
        fetchUploadToken();
        ensureEditorFocus();

        editor.setEditorHeight(500);
        editor.setPlaceholder(getAttachActivity().getString(R.string.item_sdk_goods_edit_goods_description_editor_hint));
        editor.setDefaultTextColor(Color.parseColor(presetColors[0]));
        // Keeps currentTextColor and the bold button in sync with each state the editor reports. A
        // missing or malformed color clears currentTextColor, so no circle is checked in the
        // picker.
        editor.setOnDecorationChangeListener(new HulkRichEditor.OnDecorationStateListener() {
            @Override
            public void onStateChanged(String text, List<HulkRichEditor.Type> types) {
                LogUtils.debug(TAG, text);
                String color = parseTextColor(text);
                if (color != null) {
                    if (color.equals("#000000")) { // HTML返回的黑色并不是设定的默认黑色，所以替换一下
                        currentTextColor = presetColors[0];
                    } else {
                        currentTextColor = color;
                    }
                } else {
                    currentTextColor = null;
                }

                if (types.contains(HulkRichEditor.Type.BOLD)) {
                    boldEnabled = true;
                    boldButton.setImageResource(R.drawable.item_sdk_ic_rich_editor_font_bold_selected);
                } else {
                    boldEnabled = false;
                    boldButton.setImageResource(R.drawable.item_sdk_ic_rich_editor_font_bold_unselected);
                }
            }
        });
        editor.setHtml(initialHtml);
        // While the color popup is showing, a touch on the editor only closes the popup and is
        // consumed; otherwise the touch passes through to the editor.
        editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (colorPopup != null && colorPopup.isShowing()) {
                    colorPopup.dismissPopup();
                    return true;
                }
                return false;
            }
        });
        // The image is removed from the editor only; its entries in uploadedUrls and countedPaths
        // stay, and pendingCount is unchanged.
        editor.setRemoveImageListener(new HulkRichEditor.OnRemoveImageListener() {
            @Override
            public void onRemoveImage(String src) {
                // 编辑器中保存的是本地路径，直接按src删除
                editor.removeImage(src);
            }
        });
        // The tips bar is shown only when newInstance was given non-empty text.
        if (!StringUtils.isEmpty(bottomTips)) {
            bottomTipsView.setText(bottomTips);
            bottomTipsView.setVisibility(View.VISIBLE);
        } else {
            bottomTipsView.setVisibility(View.GONE);
        }
        // Assigned last; hideKeyboard and onDestroyView both use it.
        inputMethodManager = (InputMethodManager) getAttachActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        return rootView;
    }

    /**
     * Hides the keyboard, disables the editor and stops the executor from taking new uploads
     * before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        inputMethodManager.hideSoftInputFromWindow(hideKeyboardButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        editor.setEnabled(false);
        shutdownExecutor();
        super.onDestroyView();
    }

    /**
     * A null list is ignored. Each path is inserted into the editor and then either uploaded at
     * once or queued behind a token request. Example: with "a" already counted, adding ["a","b"]
     * raises pendingCount by 1 but still inserts and submits both paths.
     */
    public void addImages(List<String> paths) {
        if (paths == null) {
            return;
        }

        // Only the first batch added while nothing is pending sets progressTitle, so the dialog
        // message shows that batch's first path.
        if (pendingCount == 0 && paths.size() > 0) {
            progressTitle = paths.get(0);
        }

        // Already uploaded or already counted paths are excluded from pendingCount, so each path
        // is counted once and stored once.
        int newPathCount = 0;
        for (String imagePath : paths) {
            if (!uploadedUrls.containsKey(imagePath) && countedPaths.add(imagePath)) {
                newPathCount++;
            }
        }
        pendingCount += newPathCount;
        for (String imagePath : paths) {
            editor.insertImage(imagePath, "images");
            if (TextUtils.isEmpty(uploadToken)) {
                pendingUploads.add(imagePath);
                fetchUploadToken();
            } else {
                uploadImage(imagePath);
            }
        }
    }

    /**
     * Set only by newInstance and loaded into the editor in onCreateView.
     */
    private String initialHtml;

    /**
     * Writes both values straight onto the new instance, where onCreateView reads them.
     */
    public static RichEditorFragment newInstance(String initialHtml, String bottomTips) {
        RichEditorFragment newInstance = new RichEditorFragment();
        newInstance.initialHtml = initialHtml;
        newInstance.bottomTips = bottomTips;
        return newInstance;
    }

}
