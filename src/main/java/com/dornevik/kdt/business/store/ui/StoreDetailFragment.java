/*
 * Creates or edits one offline store: it loads an existing store by id, lets the user edit name,
 * phone, address, pictures, opening hours, store type and local-delivery settings, then posts them
 * to the add or update endpoint, or deletes the store. A save starts in validateAndSave, which
 * builds the upload list on a worker thread and posts message 11 to MyHandler. From there a new
 * store always goes through the picture upload and createStore. An edited store goes through
 * saveStore, which posts the update itself when no picture is new, or uploads the new ones and
 * then calls updateStore. storeId of 0 marks create mode, storeEntity stays null until the detail
 * request returns, and submitting blocks overlapping saves. handleSaveResponse and deleteStore
 * finish the host activity, with result code 2 (an edited store, when local delivery is supported)
 * or 3 (a deleted store).
 */
package com.dornevik.kdt.business.store.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.business.store.entity.ItemImgEntity;
import com.dornevik.kdt.business.store.entity.MultiStoreEntity;
import com.dornevik.kdt.business.store.entity.MultiStoreStateEntity;
import com.dornevik.kdt.business.store.entity.OpeningTimeSectionsEntity;
import com.dornevik.kdt.business.store.entity.SelectedTagEntity;
import com.dornevik.kdt.business.store.entity.StoreAddress;
import com.dornevik.kdt.business.store.entity.StoreInfo;
import com.dornevik.kdt.business.store.entity.StoreServiceTime;
import com.dornevik.kdt.business.store.entity.StoreTimeSettingEntity;
import com.dornevik.kdt.business.store.entity.TimeSectionEntity;
import com.dornevik.kdt.business.store.task.StoreTask;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.DefaultTask;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.module.qiniu.QiNiuCallBack;
import com.dornevik.kdt.medium.module.qiniu.QiNiuService;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.permission.WscPermissions;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.utils.image.BitmapUtil;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;
import com.youzan.mobile.rigorimagedragview.event.ItemAddCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemClickCallback;
import com.dornevik.kdt.medium.module.image.ImagePickerActivity;
import com.youzan.mobile.zui.ItemSwitchView;
import com.youzan.mobile.zui.ListItemButtonView;
import com.youzan.mobile.zui.ListItemTextView;
import com.youzan.mobile.zui.progress.RoundProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线下门店 编辑或新建
 */
public class StoreDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key used both in saved instance state and in the factory arguments; the value is the
     * picture URI list, written as an ArrayList.
     */
    private static final String STATE_SELECTED_PICURIS = "STATE_SELECTED_PICURIS";
    /**
     * Key for the store id in both saved state and arguments; an id of 0 puts the whole screen in
     * create mode.
     */
    private static final String STATE_STOREID = "STATE_STOREID";
    /**
     * Arguments flag; when true onCreateView shows the open-state button and the business-hours
     * switch. newInstance always sets it to true, while newInstanceWithImages takes it from its
     * caller.
     */
    private static final String STATE_IS_MULTI_STORE = "is_multi_store";

    //新加的选中之后的图片
    private List<String> selectedPicUris;

    private EditText storeNameInput;
    private EditText phoneInput;
    private TextView addressView;
    private ListItemButtonView serviceTimeView;
    private EditText descriptionInput;
    private TextView saveButton;
    private View addressLayout;
    private EditText phoneZoneInput;

    /**
     * Delivery section; its visibility together with deliverInCitySwitch decides
     * isLocalDeliveryEnabled, so hiding it also stops the delivery values from being sent.
     */
    private LinearLayout deliverLayout;
    private ItemSwitchView deliverInCitySwitch;
    private ListItemTextView deliveryDistanceView;
    private ListItemTextView deliveryMoneyView;
    private ListItemTextView deliveryFeeView;
    private ListItemButtonView tagButton;
    /**
     * Holds the three delivery amount fields; the switch listener in onCreateView shows it only
     * while deliverInCitySwitch is on.
     */
    private LinearLayout deliverEditLayout;
    private ListItemButtonView openStateButton;

    private InputMethodManager inputMethodManager;
    private RoundProgressDialog progressDialog;
    /**
     * Mirror the two store-type toggles and are sent as "1" or "0" on every save; both start
     * false, which validateAndSave relies on for new stores.
     */
    private boolean isStore = false;
    private boolean isSelfFetch = false;
    /**
     * Set in validateAndSave and cleared in onFinish of the add and update requests and in
     * onUploadError; the picture grid ignores taps while it is true.
     */
    private boolean submitting = false;

    //营业方式 editView
    private TextView offlineTypeView;
    /**
     * Its state is sent as only_business_hours_open and copied into timeSetting just before each
     * request is built.
     */
    private TextView selfPickTypeView;
    private ItemSwitchView hoursOpenSwitch;

    // 门店图片网格
    private DraggableGridFragment imageGridFragment;
    //门店id
    private long storeId;
    /**
     * Address picked in this session, parsed by setAddressJson. When null, createStore sends empty
     * location fields while updateStore and saveStore fall back to the loaded storeEntity values.
     */
    private StoreAddress storeAddress;
    private String addressText;
    /**
     * Chosen on each address tap, "create" when storeId is 0 and otherwise "edit", and passed to
     * WapUrls to select the map page.
     */
    private String storeMode = "create";
    /**
     * Set only by newInstanceWithImages and applied in onCreateView through setAddressJson; it is
     * not written to saved state.
     */
    private String addressJson;
    /**
     * Tap counters for the offline and self-pickup toggles; validateAndSave reads their parity to
     * tell whether a new store has any type selected, and onDestroy resets them.
     */
    private long offlineClicks = 0L;
    private long selfPickClicks = 0L;

    // list tag
    private List<SelectedTagEntity> selectedTags;
    /**
     * Comma-joined ids rebuilt by setSelectedTags and sent as tag_ids, but only when the shop
     * supports local delivery.
     */
    private String tagIds = "";
    /**
     * Set in loadStoreState from the shop state (status 1). It gates the tag row, the delivery
     * section, the delivery request keys and whether an edit returns a result to the caller.
     */
    private boolean supportsLocalDelivery = false;
    /**
     * Open state as text: "1" shows the open label and "2" hides the hours widgets. Defaults to
     * "1" for a new store; onActivityResult parses it with Integer.parseInt, so it must stay
     * numeric.
     */
    private String businessHoursType;

    /**
     * Store returned by loadStoreDetail; null for a new store and until the detail request
     * succeeds, which hasUnsavedChanges and validateAndSave use to tell the two modes apart.
     */
    private MultiStoreEntity storeEntity;
    /**
     * Structured opening-time setting for whitelisted shops; it comes from the loaded store or
     * from the editor result (request 22) and is sent as JSON in biz_time_setting.
     */
    private StoreTimeSettingEntity timeSetting;

    /**
     * Tag row, made visible only when the shop supports local delivery.
     */
    private View tagContainer;

    /**
     * Comma-joined image URLs built just before an add or update request; MyHandler clears it at
     * the start of each save.
     */
    private String imageUrls = "";
    /**
     * Comma-joined URLs of pictures the edited store already had and still keeps; built in
     * saveStore and placed first by updateStore.
     */
    private String keptImageUrls = "";
    /**
     * Reassigned to the grid's current URIs in buildUploadList, then cleared before an upload
     * round and filled with the returned attachment URLs.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    private List<String> storeImages;
    /**
     * Original URLs still present in the grid; a new list is only created when storeId is
     * non-zero, and only the edit path reads it.
     */
    private List<String> keptImages;
    /**
     * Compressed cache files for pictures that are not among originalImages; an empty list lets
     * saveStore skip the upload.
     */
    private List<String> pendingUploadPaths;
    /**
     * Copy of the store's image URLs as loaded, used to split the grid into kept and new pictures.
     */
    private List<String> originalImages;

    /**
     * Set from outside through setDataChanged and folded into hasUnsavedChanges.
     */
    private boolean dataChanged;

    /**
     * Legacy per-weekday service times, serialized to JSON as business_hours_advanced on every
     * save.
     */
    private ArrayList<StoreServiceTime> serviceTimes = new ArrayList<>();
    /**
     * Both dividers are hidden together with the service-time row and hours switch when the open
     * state is "2".
     */
    private View serviceTimeDivider;
    private View hoursDescDivider;

    //消息机制
    private Handler handler = new MyHandler(this);

    private boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * True only when the delivery section is shown and its switch is on. When false, all three
     * delivery amounts go out as "0" and their empty-field checks in validateAndSave are skipped.
     */
    private boolean isLocalDeliveryEnabled() {
        return deliverLayout.getVisibility() == View.VISIBLE && deliverInCitySwitch.isChecked();
    }

    /**
     * Compares only the picture counts of the loaded store and the grid, so reordering pictures or
     * swapping one for another gives false. storeEntity must already be loaded.
     */
    private boolean hasImageCountChanged() {
        return storeEntity.images.size() != imageGridFragment.getDataItems().size();
    }

    /**
     * Turns the service-time list into a JSON array string through Gson's tree model. A null or
     * empty list gives an empty string, and that is what the save requests send as
     * business_hours_advanced in that case.
     */
    private String serializeServiceTimes(List<StoreServiceTime> serviceTimes) {
        if (serviceTimes != null && serviceTimes.size() > 0) {
            Gson gson = new Gson();
            JsonElement serviceTimeElements = gson.toJsonTree(
                    serviceTimes, new TypeToken<List<StoreServiceTime>>() {
                    }.getType());
            // A list serializes to a JSON array, so this branch is the normal path; the empty
            // string below covers any other tree shape.
            if (serviceTimeElements.isJsonArray()) {
                JsonArray serviceTimeArray = serviceTimeElements.getAsJsonArray();
                return serviceTimeArray.toString();
            }
        }
        return "";
    }

    /**
     * Turns a decimal typed by the user into an integer string by multiplying it by scale and
     * dropping the fraction. For example "1.5" with 1000 gives "1500", "12.34" with 100 gives
     * "1234", and "1.2345" with 1000 gives 1234.5, truncated to "1234". Empty text, or text that
     * does not parse as a double, yields "0".
     */
    private static String scaleToInteger(String value, int scale) {
        if (TextUtils.isEmpty(value)) {
            return "0";
        } else {
            try {
                // BigDecimal.valueOf goes through Double.toString, so 12.34 stays exactly 12.34
                // and the product is 1234.00 rather than a value just below it. intValue keeps
                // only the low 32 bits when the product is outside the int range.
                BigDecimal scaledValue = BigDecimal.valueOf(Double.parseDouble(value))
                        .multiply(BigDecimal.valueOf(scale));
                int scaledValueInt = scaledValue.intValue();
                return String.valueOf(scaledValueInt);
            } catch (NumberFormatException e1) {
                return "0";
            }
        }
    }

    /**
     * Acts only when the reply has a response object whose is_success is true; otherwise the
     * screen stays open. A new store shows a toast and finishes. An edited store finishes with no
     * result when local delivery is unsupported; when it is supported, it returns result code 2
     * with storeEntity, updated from the current toggles and name, under extra_store_item.
     */
    private void handleSaveResponse(int statusCode, JsonObject result) {
        if (result.has("response")) {
            JsonObject response = result.get("response").getAsJsonObject();
            boolean isSuccess = response.get("is_success").getAsBoolean();
            if (isSuccess) {
                Activity activity = this.activity;
                // The reply may arrive after the fragment has lost its activity; nothing is shown
                // or finished then.
                if (activity == null) {
                    return;
                }
                // storeId 0 means the add endpoint answered, so there is no existing entry to hand
                // back.
                if (0 == storeId) {
                    ToastUtils.showResToast(activity, R.string.add_store_success);
                } else {
                    ToastUtils.showResToast(activity, R.string.update_store_success);
                    if (!supportsLocalDelivery) {
                        // 支持同城配门店编辑时返回上个页面需要刷新
                        activity.finish();
                        return;
                    }
                    Intent data = new Intent();

                    // Only these four fields are refreshed from the form; every other field of the
                    // returned entity keeps its loaded value.
                    storeEntity.isSelfFetch = isSelfFetch ? "1" : "0";
                    storeEntity.isStore = isStore ? "1" : "0";
                    storeEntity.supportLocalDelivery = deliverInCitySwitch.isChecked() ? "1" : "0";
                    storeEntity.storeName = storeNameInput.getText().toString();

                    data.putExtra("extra_store_item", storeEntity);
                    this.activity.setResult(2, data);
                }
                this.activity.finish();
            }
        }
    }

    /**
     * Shows a one-entry list whose only item is delete; choosing it (index 0) asks for
     * confirmation before deleteStore runs. The list dialog is dismissed whichever way it is used.
     */
    public void showDeleteDialog() {
        List<String> items = new ArrayList<>();
        items.add(activity.getString(R.string.delete));
        DialogUtils.showListDialog(activity, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (0 == which) {
                    DialogUtils.showConfirmDialog(getHostActivity2(),
                            R.string.delete_store_confirm,
                            R.string.confirm,
                            new DialogUtils.OnClickListener() {
                                @Override
                                public void onAction() {
                                    deleteStore();
                                }
                            }, true);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the store id to the delete endpoint. The param names pull response.is_success out as a
     * Boolean. On true, a toast is shown and the activity finishes with result code 3; on false,
     * only the progress dialog is hidden.
     */
    private void deleteStore() {
        Map<String, String> headers = new HashMap<>();
        headers.put("id", storeId + "");
        new DefaultTask.Builder(activity)
                .setPath("kdt.offline/1.0.0/delete")
                .setParamNames(new String[]{"response", "is_success"})
                .setHeaders(headers)
                .setCallback(new BaseTaskCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result, int statusCode) {
                        if (result) {
                            ToastUtils.showToast(getHostActivity2(), activity.getString(R.string.delete_success));
                            activity.setResult(3);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onStart(RequestApi request) {
                        super.onStart(request);
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                }).executePost();
    }

    /**
     * Builds the opening-time summary from timeSetting for whitelisted shops, one line per section
     * that has time ranges. Range type 1 shows 全天 (all day) alone, and type 2 prefixes every line
     * with 每天. Otherwise a 7-day list shows 每天, five days without 周六 and 周日 show 工作日, exactly 周六
     * and 周日 show 周末, and any other list is joined with 、. Shops off the whitelist, or a null
     * setting, show 请设置时间.
     */
    private void updateOpeningHoursText() {
        StringBuilder builder = new StringBuilder();
        if (timeSetting != null && StoreInfo.getInstance().getInWhiteList()) {
            List<OpeningTimeSectionsEntity> sections = timeSetting.getOpeningSections();
            if (timeSetting.getTimeRangeType() == 1) {
                builder.append("全天");
            } else if (sections != null && sections.size() > 0) {
                for (OpeningTimeSectionsEntity entity : sections) {
                    List<String> weekDays = entity.getWeekDays();
                    List<TimeSectionEntity> sectionList = entity.getTimeSections();
                    // A section without time ranges adds nothing, not even its weekdays.
                    if (sectionList == null || sectionList.size() <= 0) continue;

                    if (timeSetting.getTimeRangeType() == 2) {
                        builder.append("每天");
                    } else {
                        if (weekDays != null && weekDays.size() > 0) {
                            if (weekDays.size() == 7) {
                                builder.append("每天");
                            } else if (weekDays.size() == 5
                                    && !weekDays.contains("周六")
                                    && !weekDays.contains("周日")) {
                                builder.append("工作日");
                            } else if (weekDays.size() == 2
                                    && weekDays.contains("周六") && weekDays.contains("周日")) {
                                builder.append("周末");
                            } else {
                                for (String day : weekDays) {
                                    builder.append(day).append("、");
                                }
                            }
                        }
                        // Replaces the trailing 、 of a joined weekday list with a space, so [周一,
                        // 周三] becomes "周一、周三 " before the times follow. The check looks at the
                        // whole builder, which ends with a newline after any earlier section, so
                        // it only affects this section's list.
                        if (builder.toString().endsWith("、")) {
                            builder = new StringBuilder(builder.substring(0, builder.length() - 1) + " ");
                        }
                    }
                    for (TimeSectionEntity timeSectionEntity : sectionList) {
                        // A range with dayCross 1 closes on the next day, so 22:00 to 02:00 prints
                        // as "22:00-次日02:00"; each range is followed by a space.
                        builder.append(timeSectionEntity.getOpenTime() + "-" + (timeSectionEntity.getDayCross() == 1 ? "次日" : "") + timeSectionEntity.getCloseTime());
                        builder.append(" ");
                    }
                    builder.append("\n");
                }
            }
        } else {
            builder = new StringBuilder("请设置时间");
        }
        serviceTimeView.setText(builder.toString());
    }

    /**
     * Runs on the worker thread started by validateAndSave. It reads the grid's current URIs and
     * splits them into kept pictures, which equal an entry of originalImages and are reused as
     * URLs, and new pictures, which are compressed into the cache directory as <index>.jpg for
     * upload. For a new store every picture counts as new. Example: originals [u1, u2] and grid
     * [u2, /x.jpg] give keptImages [u2] and one pending file named 1.jpg.
     */
    private void buildUploadList() {
        //最新一次更改完成之后图片的url数组
        List<DraggableData> draggableDatas = imageGridFragment.getDataItems();
        List<String> current = new ArrayList<>();
        for (DraggableData draggableData : draggableDatas) {
            current.add(draggableData.getUri());
        }
        pendingUploadPaths = new ArrayList<>();
        // uploadedUrls now refers to the grid list; both upload paths clear it before filling it
        // with server URLs.
        uploadedUrls = current;
        // originalImages is filled by loadStoreDetail, so the edit path expects the detail request
        // to have succeeded before a save.
        if (0 != storeId) {
            keptImages = new ArrayList<>();
        }

        for (int i = 0; i < current.size(); i++) {
            boolean hasFound = false;
            if (0 != storeId) {
                for (int j = 0; j < originalImages.size(); j++) {
                    if (originalImages.get(j).equals(current.get(i))) {
                        hasFound = true;
                        keptImages.add(originalImages.get(j));
                        break;
                    }
                }
            }
            if (!hasFound) {
                // The file name comes from the grid position, so every save writes to the same
                // cache names, for example 0.jpg for the first picture.
                String imagePath = BitmapUtil.compressImage(current.get(i), getHostActivity2().getCacheDir() + File.separator + i
                        + ".jpg", 1000, 0, 0);
                // A picture for which compressImage returns an empty string is left out of the
                // upload, and so out of the saved store.
                if (!"".equals(imagePath)) {
                    pendingUploadPaths.add(imagePath);
                }
            }
        }
    }

    /**
     * Uploads every pending file with QiNiuService, then creates or updates the store. Each upload
     * callback appends the returned attachment_url when the reply has code 0; a reply with another
     * code adds nothing. The request is sent once uploadIndex equals the number of pending files.
     * An upload error clears submitting so the user can save again, and the dismiss listener
     * passes the final result to handleSaveResponse.
     */
    private void uploadImagesThenCreate() {
        progressDialog = new RoundProgressDialog(activity);
        // Starts from an empty list so only URLs returned in this round end up in the request.
        uploadedUrls.clear();
        new QiNiuService(activity)
                .setFilePaths(pendingUploadPaths)
                .setProgressDialog(progressDialog)
                .setDismissListener(new QiNiuService.QiNiuInterface.ProgressDismissListener() {
                    @Override
                    public void onDismissed(Exception e, JsonObject result) {
                        handleSaveResponse(e == null ? 200 : -1, result);
                    }
                })
                .setCallBack(new QiNiuCallBack() {
                    @Override
                    public void onUploadSuccess(JsonObject jsonObject, int uploadIndex) {
                        if (jsonObject != null && jsonObject.has("code") && jsonObject.get("code").getAsInt() == 0) {
                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            String attachmentUrl = data.get("attachment_url").getAsString();
                            uploadedUrls.add(attachmentUrl);
                        }
                        if (uploadIndex == pendingUploadPaths.size()) {
                            if (storeId != 0) {
                                updateStore();
                            } else {
                                createStore();
                            }
                        }
                    }

                    @Override
                    public void onUploadError(ErrorResponse errorResponse) {
                        super.onUploadError(errorResponse);
                        submitting = false;
                    }
                }).start();
    }

    /**
     * Collects the form into the add request. Without a picked address the location fields go out
     * as empty strings. Images are the uploaded URLs joined with commas, for example [a, b, c]
     * gives "a,b,c". The delivery keys and tag_ids are only added when the shop supports local
     * delivery. onFinish hides the progress and clears submitting whether the request succeeded or
     * not.
     */
    private void createStore() {
        String name = storeNameInput.getText().toString();
        String phone1 = phoneZoneInput.getText().toString();
        String phone2 = phoneInput.getText().toString();
        String province = storeAddress != null ? storeAddress.getProvince() : "";
        String city = storeAddress != null ? storeAddress.getCity() : "";
        String area = storeAddress != null ? storeAddress.getDistirct() : "";
        String county = storeAddress != null ? storeAddress.getAreaCode() : "";
        String address = storeAddress != null ? storeAddress.getAddress() : "";
        String serviceTime = serializeServiceTimes(serviceTimes);
        String description = descriptionInput.getText().toString();
        String lng = storeAddress != null ? storeAddress.getLng() : "";
        String lat = storeAddress != null ? storeAddress.getLat() : "";
        String onlyBusinessHoursOpen = hoursOpenSwitch.isChecked() ? "1" : "0";
        // Keeps the setting object's flag in step with the switch before it is serialized further
        // down.
        if (null != timeSetting) {
            timeSetting.setOnlyBusinessTimeOpen(hoursOpenSwitch.isChecked());
        }
        // Rebuilt from scratch so a value from an earlier attempt is not appended to.
        imageUrls = "";
        for (int j = 0; j < uploadedUrls.size(); j++) {
            if (j != (uploadedUrls.size() - 1)) {
                imageUrls += uploadedUrls.get(j) + ",";
            } else {
                imageUrls += uploadedUrls.get(j);
            }
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("name", name);
        headers.put("phone1", phone1);
        headers.put("phone2", phone2);
        headers.put("province", province);
        headers.put("city", city);
        headers.put("area", area);
        headers.put("county_id", county);
        headers.put("address", address);
        headers.put("image", imageUrls);
        headers.put("business_hours_advanced", serviceTime);
        headers.put("description", description);
        headers.put("lng", lng);
        headers.put("lat", lat);
        headers.put("is_self_fetch", isSelfFetch ? "1" : "0");
        headers.put("is_store", isStore ? "1" : "0");
        headers.put("business_hours_type", businessHoursType);
        headers.put("only_business_hours_open", onlyBusinessHoursOpen);
        // The local variable shadows the field; the serialized setting is only attached for
        // whitelisted shops.
        String timeSetting = new Gson().toJson(this.timeSetting);
        if (null != timeSetting && StoreInfo.getInstance().getInWhiteList()) {
            headers.put("biz_time_setting", timeSetting);
        }

        if (supportsLocalDelivery) {
            boolean isOpen = isLocalDeliveryEnabled();
            headers.put("support_local_delivery", isOpen ? "1" : "0");
            // Distance is sent multiplied by 1000 and both amounts by 100, the same factors
            // loadStoreDetail divides by; with delivery off all three are "0".
            headers.put("local_delivery_scope", isOpen ?
                    scaleToInteger(deliveryDistanceView.getText(), 1000) : "0");
            headers.put("local_delivery_start_amount", isOpen ?
                    scaleToInteger(deliveryMoneyView.getText(), 100) : "0");
            headers.put("local_delivery_fee", isOpen ?
                    scaleToInteger(deliveryFeeView.getText(), 100) : "0");
            headers.put("tag_ids", tagIds);
        }

        new DefaultTask.Builder(activity)
                .setPath("kdt.offline/1.0.0/add")
                .setHeaders(headers)
                .setCallback(new BaseTaskCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result, int statusCode) {
                        handleSaveResponse(statusCode, result);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                        submitting = false;
                    }
                }).executePost();
    }

    /**
     * Same request as createStore, sent to the update endpoint with the id from storeEntity. When
     * no new address was picked, the loaded address fields are sent. It runs after an upload
     * round, so the image list is the kept URLs followed by the new ones.
     */
    private void updateStore() {
        String name = storeNameInput.getText().toString();
        String phone1 = phoneZoneInput.getText().toString();
        String phone2 = phoneInput.getText().toString();
        String province = storeAddress != null ? storeAddress.getProvince() : storeEntity.province;
        String city = storeAddress != null ? storeAddress.getCity() : storeEntity.city;
        String area = storeAddress != null ? storeAddress.getDistirct() : storeEntity.area;
        String county = storeAddress != null ? storeAddress.getAreaCode() : storeEntity.county;
        String address = storeAddress != null ? storeAddress.getAddress() : storeEntity.address;
        String serviceTime = serializeServiceTimes(serviceTimes);
        String description = descriptionInput.getText().toString();
        String lng = storeAddress != null ? storeAddress.getLng() : storeEntity.lng;
        String lat = storeAddress != null ? storeAddress.getLat() : storeEntity.lat;
        String onlyBusinessHoursOpen = hoursOpenSwitch.isChecked() ? "1" : "0";
        if (null != timeSetting) {
            timeSetting.setOnlyBusinessTimeOpen(hoursOpenSwitch.isChecked());
        }
        imageUrls = "";
        // Produces the kept list plus a comma ahead of the new URLs; for example kept "u1,u2" and
        // uploaded [n1] give "u1,u2,n1". When nothing is kept, only the uploaded URLs are sent.
        if (!StringUtils.isEmpty(keptImageUrls)) {
            imageUrls = keptImageUrls + "," + imageUrls;
        }
        for (int j = 0; j < uploadedUrls.size(); j++) {
            if (j != (uploadedUrls.size() - 1)) {
                imageUrls += uploadedUrls.get(j) + ",";
            } else {
                imageUrls += uploadedUrls.get(j);
            }
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("id", storeEntity.storeId);
        headers.put("name", name);
        headers.put("phone1", phone1);
        headers.put("phone2", phone2);
        headers.put("province", province);
        headers.put("city", city);
        headers.put("area", area);
        headers.put("county_id", county);
        headers.put("address", address);
        headers.put("image", imageUrls);
        headers.put("business_hours_advanced", serviceTime);
        headers.put("description", description);
        headers.put("lng", lng);
        headers.put("lat", lat);
        headers.put("is_self_fetch", isSelfFetch ? "1" : "0");
        headers.put("is_store", isStore ? "1" : "0");
        headers.put("business_hours_type", businessHoursType);
        headers.put("only_business_hours_open", onlyBusinessHoursOpen);
        String timeSetting = new Gson().toJson(this.timeSetting);
        if (null != timeSetting && StoreInfo.getInstance().getInWhiteList()) {
            headers.put("biz_time_setting", timeSetting);
        }

        if (supportsLocalDelivery) {
            boolean isOpen = isLocalDeliveryEnabled();
            headers.put("support_local_delivery", isOpen ? "1" : "0");
            headers.put("local_delivery_scope", isOpen ?
                    scaleToInteger(deliveryDistanceView.getText(), 1000) : "0");
            headers.put("local_delivery_start_amount", isOpen ?
                    scaleToInteger(deliveryMoneyView.getText(), 100) : "0");
            headers.put("local_delivery_fee", isOpen ?
                    scaleToInteger(deliveryFeeView.getText(), 100) : "0");
            headers.put("tag_ids", tagIds);
        }

        new DefaultTask.Builder(activity)
                .setPath("kdt.offline/1.0.0/update")
                .setHeaders(headers)
                .setCallback(new BaseTaskCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result, int statusCode) {
                        handleSaveResponse(statusCode, result);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                        submitting = false;
                    }
                }).executePost();
    }

    /**
     * Edit-mode save called from MyHandler. It first joins keptImages into keptImageUrls. When no
     * picture needs uploading it posts the update at once with only the kept URLs. Otherwise it
     * uploads the pending files and lets updateStore send the request. keptImages exists here
     * because buildUploadList creates it whenever storeId is non-zero.
     */
    private void saveStore() {
        String name = storeNameInput.getText().toString();
        String phone1 = phoneZoneInput.getText().toString();
        String phone2 = phoneInput.getText().toString();
        String province = storeAddress != null ? storeAddress.getProvince() : storeEntity.province;
        String city = storeAddress != null ? storeAddress.getCity() : storeEntity.city;
        String area = storeAddress != null ? storeAddress.getDistirct() : storeEntity.area;
        String county = storeAddress != null ? storeAddress.getAreaCode() : storeEntity.county;
        String address = storeAddress != null ? storeAddress.getAddress() : storeEntity.address;
        String serviceTime = serializeServiceTimes(serviceTimes);
        String description = descriptionInput.getText().toString();
        String lng = storeAddress != null ? storeAddress.getLng() : storeEntity.lng;
        String lat = storeAddress != null ? storeAddress.getLat() : storeEntity.lat;
        // Rebuilt on every save from the current keptImages, for example [u1, u2] becomes "u1,u2".
        keptImageUrls = "";
        String onlyBusinessHoursOpen = hoursOpenSwitch.isChecked() ? "1" : "0";
        if (null != timeSetting) {
            timeSetting.setOnlyBusinessTimeOpen(hoursOpenSwitch.isChecked());
        }
        for (int i = 0; i < keptImages.size(); i++) {
            if (i != (keptImages.size() - 1)) {
                keptImageUrls += keptImages.get(i) + ",";
            } else {
                keptImageUrls += keptImages.get(i);
            }
        }
        // No new pictures: the request is built here, with keptImageUrls as the whole image list
        // and storeId as the id.
        if (pendingUploadPaths.size() == 0) {

            Map<String, String> headers = new HashMap<>();
            headers.put("name", name);
            headers.put("phone1", phone1);
            headers.put("phone2", phone2);
            headers.put("province", province);
            headers.put("city", city);
            headers.put("area", area);
            headers.put("county_id", county);
            headers.put("address", address);
            headers.put("image", keptImageUrls);
            headers.put("business_hours_advanced", serviceTime);
            headers.put("description", description);
            headers.put("lng", lng);
            headers.put("lat", lat);
            headers.put("id", storeId + "");
            headers.put("is_self_fetch", isSelfFetch ? "1" : "0");
            headers.put("is_store", isStore ? "1" : "0");
            headers.put("business_hours_type", businessHoursType);
            headers.put("only_business_hours_open", onlyBusinessHoursOpen);
            String timeSetting = new Gson().toJson(this.timeSetting);
            if (null != timeSetting && StoreInfo.getInstance().getInWhiteList()) {
                headers.put("biz_time_setting", timeSetting);
            }

            if (supportsLocalDelivery) {
                boolean isOpen = isLocalDeliveryEnabled();
                headers.put("support_local_delivery", isOpen ? "1" : "0");
                String distance = deliveryDistanceView.getText();
                headers.put("local_delivery_scope", isOpen ? scaleToInteger(distance, 1000) : "0");
                String money = deliveryMoneyView.getText();
                headers.put("local_delivery_start_amount", isOpen ? scaleToInteger(money, 100) : "0");
                String fee = deliveryFeeView.getText();
                headers.put("local_delivery_fee", isOpen ? scaleToInteger(fee, 100) : "0");
                headers.put("tag_ids", tagIds);
            }

            new DefaultTask.Builder(activity)
                    .setPath("kdt.offline/1.0.0/update")
                    .setHeaders(headers)
                    .setCallback(new BaseTaskCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject result, int statusCode) {
                            handleSaveResponse(statusCode, result);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hideProgress();
                            submitting = false;
                        }
                    }).executePost();
        } else {
            // New pictures exist: same upload flow as uploadImagesThenCreate, after which
            // updateStore puts the uploaded URLs after keptImageUrls.
            progressDialog = new RoundProgressDialog(activity);
            uploadedUrls.clear();
            new QiNiuService(activity)
                    .setFilePaths(pendingUploadPaths)
                    .setProgressDialog(progressDialog)
                    .setDismissListener(new QiNiuService.QiNiuInterface.ProgressDismissListener() {
                        @Override
                        public void onDismissed(Exception e, JsonObject result) {
                            handleSaveResponse(e == null ? 200 : -1, result);
                        }
                    })
                    .setCallBack(new QiNiuCallBack() {
                        @Override
                        public void onUploadSuccess(JsonObject jsonObject, int uploadIndex) {
                            if (jsonObject != null && jsonObject.has("code") && jsonObject.get("code").getAsInt() == 0) {
                                JsonObject data = jsonObject.get("data").getAsJsonObject();
                                String attachmentUrl = data.get("attachment_url").getAsString();
                                uploadedUrls.add(attachmentUrl);
                            }
                            if (uploadIndex == pendingUploadPaths.size()) {
                                if (storeId != 0) {
                                    updateStore();
                                } else {
                                    createStore();
                                }
                            }
                        }

                        @Override
                        public void onUploadError(ErrorResponse errorResponse) {
                            super.onUploadError(errorResponse);
                            submitting = false;
                        }
                    }).start();
        }
    }


    /**
     * Records the self-pickup toggle and restyles its label as checked (red text and checked
     * background) or unchecked. TargetApi 16 covers View.setBackground.
     */
    @TargetApi(16)
    private void setSelfFetchChecked(boolean selfFetch) {
        isSelfFetch = selfFetch;
        if (selfFetch) {
            selfPickTypeView.setTextColor(activity.getResources().getColor(R.color.view_action_red));
            selfPickTypeView.setBackground(activity.getResources().getDrawable(R.drawable.store_type_checked_bg));
        } else {
            selfPickTypeView.setTextColor(activity.getResources().getColor(R.color.item_text_hint));
            selfPickTypeView.setBackground(activity.getResources().getDrawable(R.drawable.store_type_unchecked_bg));
        }
    }

    /**
     * Records the offline-store toggle and restyles its label. Turning it on also shows the
     * delivery section when the shop supports local delivery. Turning it off does not hide the
     * section; onClick does that before calling here.
     */
    @TargetApi(16)
    private void setOfflineChecked(boolean isOffline) {
        isStore = isOffline;
        if (isOffline) {
            offlineTypeView.setTextColor(activity.getResources().getColor(R.color.view_action_red));
            offlineTypeView.setBackground(activity.getResources().getDrawable(R.drawable.store_type_checked_bg));
            setDeliverVisible(supportsLocalDelivery);
        } else {
            offlineTypeView.setTextColor(activity.getResources().getColor(R.color.item_text_hint));
            offlineTypeView.setBackground(activity.getResources().getDrawable(R.drawable.store_type_unchecked_bg));
        }
    }

    /**
     * Hiding the section also makes isLocalDeliveryEnabled false, so no delivery amounts are sent.
     */
    private void setDeliverVisible(boolean supportsLocalDelivery) {
        if (supportsLocalDelivery) {
            deliverLayout.setVisibility(View.VISIBLE);
        } else {
            deliverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the image picker from the host activity with the grid's current URIs preselected, at
     * most 4 pictures and a 1:1 crop ratio, using request code 1.
     */
    private void addPic() {
        List<DraggableData> draggableDatas = imageGridFragment.getDataItems();
        ArrayList<String> current = new ArrayList<>();
        for (DraggableData draggableData : draggableDatas) {
            current.add(draggableData.getUri());
        }

        if (PosUtils.mode.equals("weipos")) {
            ImagePickerActivity.select(activity, new ImagePickerActivity
                    .PickParamsHolder()
                    .setSelectedItems(current)
                    .setMaxCount(4)
                    .setXRatio(1)
                    .setYRatio(1)
                    .setSelectedItems(current), 1);
        } else {
            ImagePickerActivity.select(activity, new ImagePickerActivity
                    .PickParamsHolder()
                    .setSelectedItems(current)
                    .setMaxCount(4)
                    .setXRatio(1)
                    .setYRatio(1)
                    .setSelectedItems(current), 1);
        }
    }

    /**
     * Writes the legacy service-time summary. Each group lists its weekdays joined by 、, then a
     * space and its time range, and groups are separated by a fullwidth semicolon. For example
     * [周一, 周二] 09:00-18:00 and [周六] 00:00-00:00 give "周一、周二 09:00-18:00；周六 " followed by the
     * all-day text. Groups without weekdays are skipped. A null or empty list shows the title in
     * the hint colour.
     */
    private void updateServiceTimeText() {
        if (serviceTimes != null && serviceTimes.size() > 0) {
            StringBuilder builder = new StringBuilder();
            int count = serviceTimes.size();
            for (int i = 0; i < count; i++) {
                StoreServiceTime serviceTime = serviceTimes.get(i);
                List<String> weekdays = serviceTime.getWeekday();
                if (weekdays == null || weekdays.size() == 0) {
                    continue;
                }
                int weekdayCount = weekdays.size();
                for (int w = 0; w < weekdayCount; w++) {
                    builder.append(weekdays.get(w));
                    if (w < weekdayCount - 1) {
                        builder.append("、");
                    } else {
                        builder.append(" ");
                    }
                }
                String time = serviceTime.getOpenTime() + "-" + serviceTime.getCloseTime();
                // "00:00-00:00" --> 全天开放
                if (time.equals("00:00-00:00")) {
                    builder.append(activity.getString(R.string.store_setting_time_allday));
                } else {
                    builder.append(time);
                }
                // 最后一组不加分号
                if (i < count - 1) {
                    builder.append("\uFF1B");
                }
            }
            serviceTimeView.setText(builder.toString());
            serviceTimeView.setTextColor(activity.getResources().getColor(R.color.item_text));
        } else {
            serviceTimeView.setText(activity.getString(R.string.store_setting_service_time_title));
            serviceTimeView.setTextColor(activity.getResources().getColor(R.color.item_text_hint));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 17 comes from the open-state chooser. The returned state updates
        // businessHoursType and the time setting's type. State "2" hides the hours switch, service
        // time and both dividers, and any other state shows them. The hours switch is turned on in
        // both cases.
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                businessHoursType = data.getStringExtra("state");
                if (null != timeSetting) {
                    // The chooser's state must be numeric text, or Integer.parseInt throws.
                    timeSetting.setType(Integer.parseInt(businessHoursType));
                }
                openStateButton.setText(businessHoursType.equals("1")
                        ? R.string.store_open
                        : R.string.store_close);
                // 状态为 2 时隐藏营业时间
                if (businessHoursType.equals("2")) {
                    hoursOpenSwitch.setSwitchChecked(true);
                    hoursOpenSwitch.setVisibility(View.GONE);
                    serviceTimeView.setVisibility(View.GONE);
                    serviceTimeDivider.setVisibility(View.GONE);
                    hoursDescDivider.setVisibility(View.GONE);
                } else {
                    hoursOpenSwitch.setSwitchChecked(true);
                    hoursOpenSwitch.setVisibility(View.VISIBLE);
                    serviceTimeView.setVisibility(View.VISIBLE);
                    serviceTimeDivider.setVisibility(View.VISIBLE);
                    hoursDescDivider.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 22) {
            // Request 22 comes from the opening-time editor. Its setting replaces timeSetting, and
            // storeEntity is pointed at the same object so the entity returned after an edit
            // carries it.
            if (data != null) {
                StoreTimeSettingEntity setting = data.getParcelableExtra("res");
                if (null != setting) {
                    timeSetting = setting;
                    if (null != storeEntity) {
                        storeEntity.timeSetting = timeSetting;
                    }
                    updateOpeningHoursText();
                }
            }
        }
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v == saveButton) {
            validateAndSave();
        } else if (v == addressLayout) {
            // The map page opens with the current coordinates as JSON: those of the picked address
            // if any, otherwise the loaded store's, otherwise empty strings. It is started without
            // a request code.
            if (storeId == 0) {
                storeMode = "create";
            } else {
                storeMode = "edit";
            }
            Intent intent = new Intent(activity,
                    StoreMapWebviewActivity.class);
            intent.putExtra("webview_link_url", WapUrls.getTeamPhysicalUrl(storeMode));
            String lng;
            String lat;
            if (null != storeAddress) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("lng", storeAddress.getLng());
                jsonObject.addProperty("lat", storeAddress.getLat());
                intent.putExtra("webview_get_data_js", jsonObject.toString());
            } else {
                lng = storeEntity != null ? storeEntity.lng : "";
                lat = storeEntity != null ? storeEntity.lat : "";
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("lng", lng);
                jsonObject.addProperty("lat", lat);
                intent.putExtra("webview_get_data_js", jsonObject.toString());
            }
            startActivity(intent);
        } else if (v == serviceTimeView) {
            // Whitelisted shops edit the structured setting through this fragment (request 22,
            // handled in onActivityResult). Other shops edit the legacy list under request 16,
            // started on the host activity, so that result goes to the activity's onActivityResult
            // rather than this fragment's.
            if (StoreInfo.getInstance().getInWhiteList()) {
                Intent openingTime = new Intent(getContext(), StoreOpeningTimeEditActivity.class);
                if (null != timeSetting) {
                    openingTime.putExtra("args", timeSetting);
                }
                startActivityForResult(openingTime, 22);
            } else {
                Intent intent = new Intent(activity, StoreSettingServiceTimeListActivity.class);
                intent.putExtra("service_time_list", serviceTimes);
                activity.startActivityForResult(intent, 16);
            }
        } else if (v == offlineTypeView) {
            // The counter is bumped before the toggle so validateAndSave can count taps.
            // Visibility is set from the old isStore value, so turning the type on shows the
            // section and turning it off hides it, and only when the shop supports local delivery.
            offlineClicks++;
            if (supportsLocalDelivery) {
                setDeliverVisible(!isStore);
            }
            setOfflineChecked(!isStore);
        } else if (v == selfPickTypeView) {
            selfPickClicks++;
            setSelfFetchChecked(!isSelfFetch);
        } else if (v == tagButton) {
            Intent intent = new Intent(activity, MultiStoreTagListActivity.class);
            // Tag selection runs under request 19 on the host activity with the current tags;
            // selectedTags is cast to ArrayList for the extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putParcelableArrayListExtra("extra_multi_store_selected_tags", (ArrayList<? extends Parcelable>) selectedTags);
            activity.startActivityForResult(intent, 19);
        } else if (v == openStateButton) {
            // The chooser receives the current state and answers under request 17 to this
            // fragment.
            Intent intent = new Intent(activity, StoreOpenChooseActivity.class);
            intent.putExtra("state_type", businessHoursType);
            startActivityForResult(intent, 17);
        }
    }

    /**
     * Saved-state values are read before super.onCreate. The argument id is only used while
     * storeId is still 0, so a restored id, or one set by newInstanceWithImages, takes precedence.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        inputMethodManager =
                (InputMethodManager) getHostActivity2()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (savedInstanceState != null) {
            // The restored URIs reach the grid through setImages in onCreateView.
            selectedPicUris = savedInstanceState.getStringArrayList(STATE_SELECTED_PICURIS);
            storeId = savedInstanceState.getLong(STATE_STOREID);
        }
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && storeId == 0) {
            storeId = bundle.getLong(
                    STATE_STOREID, 0);
        }
    }

    /**
     * Binds all views, wires the click listeners, decides editability from permissions and adds
     * the picture grid. It then applies the factory-supplied address and pictures and either loads
     * the store (non-zero id) or applies new-store defaults. getArguments must be non-null, which
     * both factory methods ensure.
     */
    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.fragment_store_detail, container, false);
        storeNameInput = (EditText) root.findViewById(R.id.store_name);
        phoneInput = (EditText) root.findViewById(R.id.store_phone_number);
        addressView = (TextView) root.findViewById(R.id.store_address);
        serviceTimeView = (ListItemButtonView) root.findViewById(R.id.store_service_time);
        descriptionInput = (EditText) root.findViewById(R.id.store_recommendation);
        saveButton = (TextView) root.findViewById(R.id.save_store);
        addressLayout = root.findViewById(R.id.store_address_layout);
        phoneZoneInput = (EditText) root.findViewById(R.id.store_phone_zone);
        offlineTypeView = (TextView) root.findViewById(R.id.store_type_offline);
        selfPickTypeView = (TextView) root.findViewById(R.id.store_type_self_pick);

        //local deliver
        deliverLayout = (LinearLayout) root.findViewById(R.id.multi_store_deliver_layout);
        deliverInCitySwitch = (ItemSwitchView) root.findViewById(R.id.deliver_in_city);
        deliveryDistanceView = (ListItemTextView) root.findViewById(R.id.edit_distance);
        deliveryMoneyView = (ListItemTextView) root.findViewById(R.id.edit_money);
        deliveryFeeView = (ListItemTextView) root.findViewById(R.id.local_delivery_fee);
        tagButton = (ListItemButtonView) root.findViewById(R.id.multi_store_tag);
        deliverEditLayout = (LinearLayout) root.findViewById(R.id.edit_deliver_layout);
        tagContainer = root.findViewById(R.id.multi_store_tag_container);

        openStateButton = (ListItemButtonView) root.findViewById(R.id.store_is_open);
        hoursOpenSwitch = (ItemSwitchView) root.findViewById(R.id.store_hours_open);
        serviceTimeDivider = root.findViewById(R.id.service_time_hours_open_divider);
        hoursDescDivider = root.findViewById(R.id.hours_open_desc_divider);

        // Shown only for multi-store use; otherwise both keep the visibility they were inflated
        // with.
        if (getArguments().getBoolean(STATE_IS_MULTI_STORE, false)) {
            openStateButton.setVisibility(View.VISIBLE);
            hoursOpenSwitch.setVisibility(View.VISIBLE);
        }

        saveButton.setOnClickListener(this);
        serviceTimeView.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        offlineTypeView.setOnClickListener(this);
        selfPickTypeView.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        openStateButton.setOnClickListener(this);
        //local deliver
        deliverInCitySwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @AutoTrackInstrumented
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                AutoTrackHelper.trackViewOnClick(compoundButton);
                // The amount fields are visible only while the delivery switch is on.
                if (checked) {
                    deliverEditLayout.setVisibility(View.VISIBLE);
                } else {
                    deliverEditLayout.setVisibility(View.GONE);
                }
            }
        });

        // An account under permission control that holds this permission can edit. Otherwise the
        // store-tab detail permission decides; without it every input is disabled, the save button
        // is hidden and a notice is shown.
        if (UserPermissionManage.getInstance().isPermissionControlled() && WscPermissions.hasPermission(105104101L)) {
            initImageGrid(true);
        } else {
            final boolean isEditable = UserPermissionManage.getInstance().getStoreTabPermission().hasStoreDetailPermission();
            if (!isEditable) {
                initImageGrid(false);  //false 不可编辑
                storeNameInput.setEnabled(false);
                phoneInput.setEnabled(false);
                serviceTimeView.setEnabled(false);
                descriptionInput.setEnabled(false);
                phoneZoneInput.setEnabled(false);
                selfPickTypeView.setEnabled(false);
                offlineTypeView.setEnabled(false);
                saveButton.setVisibility(View.GONE);
                addressLayout.setEnabled(false);
                deliverLayout.setEnabled(false);
                tagButton.setEnabled(false);
                DialogUtils.showResMessageNoListener(activity, R.string.account_customer_service_no_permission_modify, R.string.know, false);
            } else {
                initImageGrid(true);  //true 可以编辑
            }
        }

        // Applied after the grid exists, because setImages fills imageGridFragment; both calls
        // leave things unchanged when their value is null.
        setAddressJson(addressJson);
        setImages(selectedPicUris);

        // An edit hides the keyboard and fetches the store; a new store starts open with the hours
        // switch on.
        if (storeId != 0) {
            hideKeyboard();
            loadStoreDetail();
        } else {
            applyNewStoreDefaults();
        }
        return root;
    }

    /**
     * Fetches the store by id and fills every widget from it. Stored delivery values are divided
     * back, so a scope of "1500" shows "1.5" and a start amount of "1000" shows "10.0". Open state
     * "2" hides the hours widgets. Otherwise, isOnline other than "1" hides the open-state button,
     * the hours switch and its divider, while the service-time row stays visible.
     */
    private void loadStoreDetail() {
        Map<String, String> headers = new HashMap<>();
        headers.put("id", storeId + "");
        new DefaultTask.Builder(getContext())
                .setPath("kdt.offline/1.0.0/get")
                .setParamNames(new String[]{"response"})
                .setHeaders(headers)
                .setCallback(new BaseTaskCallback<MultiStoreEntity>() {
                    @Override
                    public void onSuccess(MultiStoreEntity result, int statusCode) {
                        storeEntity = result;
                        timeSetting = storeEntity.timeSetting;
                        storeNameInput.setText(storeEntity.storeName);
                        phoneZoneInput.setText(storeEntity.areaNum);
                        phoneInput.setText(storeEntity.phoneNum);
                        addressView.setText(storeEntity.address);
                        descriptionInput.setText(storeEntity.description);
                        storeImages = storeEntity.images;
                        // A separate list kept for the kept-or-new comparison in buildUploadList.
                        originalImages = new ArrayList<>();
                        for (int i = 0; i < storeImages.size(); i++) {
                            originalImages.add(storeImages.get(i));
                        }
                        setImages(storeImages);
                        // The cast requires the entity's list to be an ArrayList or null.
                        serviceTimes = (ArrayList<StoreServiceTime>) storeEntity.businessHoursAdvanced;
                        updateServiceTimeText();
                        if (StoreInfo.getInstance().getInWhiteList()) {
                            updateOpeningHoursText();
                        }

                        // set editView states as isState
                        setSelfFetchChecked(!TextUtils.isEmpty(storeEntity.isSelfFetch)
                                && Integer.parseInt(storeEntity.isSelfFetch) == 1);
                        // This shows the delivery section only if loadStoreState has already set
                        // supportsLocalDelivery; loadStoreState applies the same rule when it
                        // finishes later.
                        setOfflineChecked(!TextUtils.isEmpty(storeEntity.isStore)
                                && Integer.parseInt(storeEntity.isStore) == 1);
                        deliverInCitySwitch.setSwitchChecked(!TextUtils.isEmpty(storeEntity.supportLocalDelivery)
                                && Integer.parseInt(storeEntity.supportLocalDelivery) == 1);

                        // set local deliver data
                        if (!TextUtils.isEmpty(storeEntity.supportLocalDelivery)
                                && Integer.parseInt(storeEntity.supportLocalDelivery) == 1) {
                            // The values are parsed as doubles, so a non-numeric stored value
                            // throws here; a null one leaves the field empty.
                            deliveryDistanceView.setText(storeEntity.localDeliveryScope != null ?
                                    "" + (Double.parseDouble(storeEntity.localDeliveryScope) / 1000) : "");
                            deliveryMoneyView.setText(storeEntity.localDeliveryStartAmount != null ?
                                    "" + (Double.parseDouble(storeEntity.localDeliveryStartAmount) / 100) : "");
                            deliveryFeeView.setText(storeEntity.localDeliveryFee != null ?
                                    "" + (Double.parseDouble(storeEntity.localDeliveryFee) / 100) : "");
                        } else {
                            deliveryDistanceView.setText("");
                            deliveryMoneyView.setText("");
                            deliveryFeeView.setText("");
                        }

                        setSelectedTags(storeEntity.tagIds);
                        // hoursType and hoursOpen must be non-null; "1" means open and switch on
                        // respectively.
                        openStateButton.setText(storeEntity.hoursType.equals("1") ? R.string.store_open : R.string.store_close);
                        businessHoursType = storeEntity.hoursType;
                        hoursOpenSwitch.setSwitchChecked(storeEntity.hoursOpen.equals("1"));
                        // 状态为 2 时隐藏营业中和营业时间
                        if (businessHoursType.equals("2")) {
                            hoursOpenSwitch.setVisibility(View.GONE);
                            serviceTimeView.setVisibility(View.GONE);
                            serviceTimeDivider.setVisibility(View.GONE);
                            hoursDescDivider.setVisibility(View.GONE);
                        } else {
                            if (!"1".equals(storeEntity.isOnline)) { // isOnline 不为 1 时隐藏营业中和描述
                                openStateButton.setVisibility(View.GONE);
                                hoursOpenSwitch.setVisibility(View.GONE);
                                hoursDescDivider.setVisibility(View.GONE);
                            } else {
                                hoursOpenSwitch.setVisibility(View.VISIBLE);
                                hoursDescDivider.setVisibility(View.VISIBLE);
                            }
                            serviceTimeView.setVisibility(View.VISIBLE);
                            serviceTimeDivider.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onStart(RequestApi request) {
                        super.onStart(request);
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                }).executePost();
    }

    /**
     * Called only in create mode; other fields stay empty until the user fills them.
     */
    private void applyNewStoreDefaults() {
        businessHoursType = "1";
        openStateButton.setText(R.string.store_open);
        hoursOpenSwitch.setSwitchChecked(true);
    }

    /**
     * Clears the tap counters read by validateAndSave.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        offlineClicks = 0;
        selfPickClicks = 0;
    }

    /**
     * Saves the picture URIs (cast to ArrayList) and the store id so onCreate can restore them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_SELECTED_PICURIS, (ArrayList<String>) selectedPicUris);
        outState.putLong(STATE_STOREID, storeId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadStoreState();
    }

    /**
     * Asks for the shop's multi-store state and sets supportsLocalDelivery to whether its status
     * is 1, which also shows or hides the tag row. The delivery section is shown here only if the
     * detail has already arrived and marks the store as offline (isStore "1"). If the detail
     * arrives later, setOfflineChecked in loadStoreDetail applies the same rule.
     */
    private void loadStoreState() {
        new StoreTask()
                .getStoreState(activity, new BaseTaskCallback<MultiStoreStateEntity>() {
                    @Override
                    public void onSuccess(MultiStoreStateEntity result, int statusCode) {
                        // A null result or any status other than 1 turns local delivery off for
                        // this screen.
                        supportsLocalDelivery = null != result && 1 == result
                                .status;
                        tagContainer.setVisibility(supportsLocalDelivery ? View.VISIBLE : View.GONE);
                        setDeliverVisible(supportsLocalDelivery && null != storeEntity
                                && !TextUtils.isEmpty(storeEntity.isStore)
                                && Integer.parseInt(storeEntity.isStore) == 1);
                    }
                });
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(
                storeNameInput.getWindowToken(), 0);
    }

    public boolean isNewStore() {
        return storeId == 0;
    }

    /**
     * Reports edits to an existing store. It is false while storeEntity is null (a new store, or
     * one not yet loaded). Otherwise it is true if any text field differs from the loaded value,
     * dataChanged was set, or the picture count changed.
     */
    public boolean hasUnsavedChanges() {
        if (null == storeEntity) {
            return false;
        }
        return !storeNameInput.getText().toString().equals(storeEntity.storeName)
                || !phoneInput.getText().toString().equals(storeEntity.phoneNum)
                || !phoneZoneInput.getText().toString().equals(storeEntity.areaNum)
                || !addressView.getText().toString().equals(storeEntity.address)
                || isDataChanged()
                || !descriptionInput.getText().toString().equals(storeEntity.description)
                || hasImageCountChanged();
    }

    /**
     * Checks the required fields in order and stops at the first failure with a toast: address,
     * name, phone, at least one picture, a store type for new stores, and the three delivery
     * values when delivery is on. Then, unless a save is running, it sets submitting and builds
     * the upload list on a new thread, which posts message 11 to continue on the handler's thread.
     */
    public void validateAndSave() {
        Context context = getContext();
        if (StringUtils.isEmpty(addressView.getText().toString())) {
            ToastUtils.showResToast(context, R.string.empty_address_tips);
            return;
        }

        if (StringUtils.isEmpty(storeNameInput.getText().toString())) {
            ToastUtils.showResToast(context, R.string.empty_name_tips);
            return;
        }

        if (StringUtils.isEmpty(phoneInput.getText().toString())) {
            ToastUtils.showResToast(context, R.string.empty_phone_number_tips);
            return;
        }

        if (imageGridFragment.getDataItems().size() == 0) {
            ToastUtils.showResToast(context, R.string.empty_image_tips);
            return;
        }

        // Both toggles start off for a new store, so even tap counts on both mean neither type is
        // selected. For example one tap on offline makes its count odd and passes, while two taps
        // on each fail. Edited stores skip this check.
        if (selfPickClicks % 2 == 0 && offlineClicks % 2 == 0 && storeEntity == null) {
            ToastUtils.showResToast(context, R.string.empty_store_type);
            return;
        }

        if (isLocalDeliveryEnabled() && StringUtils.isEmpty(deliveryDistanceView.getText())) {
            ToastUtils.showResToast(context, R.string.multi_store_deliver_distance_empty);
            return;
        }

        if (isLocalDeliveryEnabled() && TextUtils.isEmpty(deliveryMoneyView.getText())) {
            ToastUtils.showResToast(context, R.string.multi_store_deliver_money_empty);
            return;
        }

        if (isLocalDeliveryEnabled() && TextUtils.isEmpty(deliveryFeeView.getText())) {
            ToastUtils.showResToast(context, R.string.multi_store_deliver_fee_empty);
            return;
        }
        handler.sendEmptyMessage(12);
        // A further tap while the list is built or a request runs does nothing.
        if (!submitting) {
            submitting = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    buildUploadList();
                    handler.sendEmptyMessage(11);
                }
            }).start();
        }
    }

    /**
     * Replaces the grid content and remembers the list for saved state. Each item uses the URI for
     * both fields plus an id hashed from the URI and its count of earlier duplicates. For example
     * ["a", "a"] gets ids from "a0" and "a1", so repeated pictures stay distinct. A null list
     * leaves the grid untouched.
     */
    public void setImages(List<String> uris) {
        if (uris == null) {
            return;
        }
        selectedPicUris = uris;

        List<String> tmp = new ArrayList<>();
        List<DraggableData> entity = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            String selectedImage = uris.get(i);
            int picCount = 0;
            for (String eachImage : tmp) {
                if (eachImage.equals(selectedImage)) {
                    picCount++;
                }
            }
            tmp.add(selectedImage);
            entity.add(new ItemImgEntity(selectedImage, selectedImage,
                    (selectedImage + picCount).hashCode()));
        }
        imageGridFragment.setData(entity);
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /**
     * Stores the chosen tags, shows their names as the button hint and rebuilds tagIds. For tags
     * (3, A) and (7, B) the hint is "A,B" and tagIds is "3,7". Null or empty tags clear tagIds and
     * show the empty-category hint.
     */
    public void setSelectedTags(List<SelectedTagEntity> tags) {
        selectedTags = tags;
        String resultName = "";
        tagIds = "";
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                if (i != (tags.size() - 1)) {
                    resultName += tags.get(i).name + ",";
                    tagIds += tags.get(i).id + ",";
                } else {
                    resultName += tags.get(i).name;
                    tagIds += tags.get(i).id;
                }
            }
            tagButton.setHint(resultName);
        } else {
            tagButton.setHint(activity.getString(R.string.multi_store_tag_category_empty));
        }
    }

    /**
     * Parses the address JSON into storeAddress and shows its address text. The text must be a
     * JSON object, or getAsJsonObject throws; null leaves everything unchanged. When Gson yields
     * null, the previous addressText is shown again.
     */
    public void setAddressJson(String addressJson) {
        if (addressJson != null) {
            JsonObject jsonObject = new JsonParser().parse(addressJson).getAsJsonObject();
            storeAddress = new Gson().fromJson(jsonObject, StoreAddress.class);
            if (storeAddress != null) {
                addressText = storeAddress.getAddress();
            }
            addressView.setText(addressText);
        }
    }

    /**
     * Replaces the legacy service-time list and refreshes its summary; the list is sent on the
     * next save.
     */
    public void setServiceTimes(ArrayList<StoreServiceTime> serviceTimes) {
        this.serviceTimes = serviceTimes;
        updateServiceTimeText();
    }

    /**
     * Factory from a string id: empty text means create mode (0), and any other text must parse as
     * a long. The multi-store flag is always true here.
     */
    public static StoreDetailFragment newInstance(String storeId) {
        Bundle bundle = new Bundle();
        bundle.putLong(STATE_STOREID, StringUtils.isEmpty(storeId) ? 0L : Long.parseLong(storeId));
        bundle.putBoolean(STATE_IS_MULTI_STORE, true);
        StoreDetailFragment fragment = new StoreDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory that also carries picked pictures and an address JSON. Pictures and id go into both
     * fields and arguments, while the address is kept only in the field, so it is not restored
     * when the system recreates the fragment. photoPaths is cast to ArrayList for the bundle.
     */
    public static StoreDetailFragment newInstanceWithImages(String storeId, List<String> photoPaths,
                                                            String addressJson, boolean isMultiStore) {
        StoreDetailFragment fragment = new StoreDetailFragment();
        fragment.selectedPicUris = photoPaths;
        fragment.addressJson = addressJson;
        if (!StringUtils.isEmpty(storeId)) {
            fragment.storeId = Long.parseLong(storeId);
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList(STATE_SELECTED_PICURIS, (ArrayList<String>) photoPaths);
        bundle.putLong(STATE_STOREID, fragment.storeId);
        bundle.putBoolean(STATE_IS_MULTI_STORE, isMultiStore);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Resumes the save on the thread whose looper it was created on, after buildUploadList
     * finishes on the worker thread. The weak reference means a queued message does not keep the
     * fragment alive; messages arriving after it is gone are dropped.
     */
    static class MyHandler extends Handler {

        private final WeakReference<StoreDetailFragment> wrFragment;

        MyHandler(StoreDetailFragment fragment) {
            wrFragment = new WeakReference<StoreDetailFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StoreDetailFragment fragment = wrFragment.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // Message 11 starts the upload-and-create path for a new store and saveStore for
                // an edit.
                case 11:
                    fragment.imageUrls = "";
                    if (0 == fragment.storeId) {
                        fragment.uploadImagesThenCreate();
                    } else {
                        fragment.saveStore();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates the draggable picture grid, editable or read-only, and adds it to its container with
     * commitAllowingStateLoss, so the transaction goes through even after the activity has saved
     * its state. Tapping a picture opens the picker at that position, with the camera off, when
     * PosUtils.mode matches the checked string, and a preview-only pager (request 3) otherwise.
     * The add cell opens addPic.
     */
    private void initImageGrid(boolean isEdit) {
        imageGridFragment = DraggableGridFragment.newInstance(4, 4,
                isEdit, false);
        imageGridFragment.setClickCallback(new ItemClickCallback() {
            @Override
            public void onItemClick(int position, DraggableData draggableData) {
                // Taps are ignored while a save is running, so the grid cannot change during an
                // upload.
                if (submitting) {
                    return;
                }
                ArrayList<String> current = new ArrayList<>();
                List<DraggableData> draggableDatas = imageGridFragment.getDataItems();
                for (DraggableData data : draggableDatas) {
                    current.add(data.getUri());
                }

                if (PosUtils.mode.equals("weipos")) {
                    ImagePickerActivity.select(getHostActivity2(), new ImagePickerActivity
                            .PickParamsHolder()
                            .setMaxCount(4)
                            .setSelectedItems(current)
                            .setXRatio(1)
                            .setShowCamera(false)
                            .setYRatio(1)
                            .setPosition(position), 1);
                } else {
                    PreviewMultiPicsPagerActivity.startForOuterPreviewOnly(getActivity(), current, position, 3);
                }

            }
        });
        imageGridFragment.setAddCallback(new ItemAddCallback() {
            @Override
            public void onItemAdd() {
                // Same guard as the item click: no picker opens while a save is running.
                if (submitting) {
                    return;
                }
                addPic();
            }
        });
        ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(R.id.add_pic_dynamic_grid_container, imageGridFragment, "TAG_DRAGGABLE_GRID_VIEW")
                .commitAllowingStateLoss();
    }

}
