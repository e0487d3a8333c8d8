/*
 * Hosts goods creation and editing, and decides at startup whether the compact
 * ItemMiniEditItemFragment or the full AddGoodsFragment is shown. onCreate resolves the goods id,
 * then initEditMode either opens the full editor at once or asks a JS function whether quick
 * publish applies, first loading the item detail when an id is present. The answer reaches
 * switchMiniEdit or switchFullEdit on the UI thread. Both fragments share one container: the
 * switch methods hide one, show the other and set a flag in GoodsWeexUtils that onActivityResult
 * reads to choose which fragment gets returned results.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.alibaba.fastjson.JSON;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.api.task.ItemDetailTask;
import com.youzan.mobile.biz.common.ui.mini.ItemMiniEditItemFragment;
import com.youzan.mobile.biz.common.weex.GoodsWeexUtils;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryResult;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;
import com.youzan.mobile.biz.wsc.utils.CommonUtils;
import com.youzan.mobile.biz.wsc.utils.DialogUtils;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;
import com.youzan.mobile.biz.wsc.utils.WscStoreUtil;
import com.youzan.mobile.picker.PictureMedia;
import com.youzan.mobile.picker.core.MediaEntity;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.zan_js_lib.ZanJSManager;
import com.youzan.mobile.zan_js_lib.callback.ExecutorCallback;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 发布商品入口
 */
public class AddGoodsActivity extends BackableActivity {

    /**
     * Intent long extra with the id of the goods to edit; a missing extra reads as 0, which the
     * activity treats as creating new goods.
     */
    public static final String UPDATE_GOODS_NUMIID = "update_goods_numiid";
    /**
     * Intent boolean extra, default false, handed to the full editor through setFeatureEnabled
     * each time addFullEdit runs.
     */
    public static final String ONLINE_PUBLISH_ABILITY = "online_publish_ability";

    // 销售时间
    public static final String SELL_TIME = "sell_time";
    /**
     * Key name kept here for callers that pass or read the goods type; this class itself reads the
     * type from the extra_goods_type extra instead.
     */
    public static final String GOODS_TYPE = "goods_type";

    public static final int MAX_SELECTED_PIC_NUM = 15;

    /**
     * Request codes below are matched in onActivityResult only for the full editor, together with
     * their paired RESULT_CODE_* values where the branch requires them.
     */
    public static final int REQUEST_CODE = 17;
    public static final int REQUEST_CODE_VIDEO = 18;
    public static final int REQUEST_CODE_CCC_IMAGE_PICK = 19;
    public static final int REQUEST_CODE_CREATE_GOODS = 20;
    public static final int RESULT_CODE_CREATE_GOODS = 21;
    public static final int REQUEST_CODE_GOODS_TAGS = 22;
    public static final int RESULT_CODE_GOODS_TAGS = 23;
    public static final int REQUEST_CODE_EDIT_SKU = 24;
    public static final int RESULT_CODE_EDIT_SKU = 25;
    public static final int REQUEST_CODE_GOODS_EXPIRY_DATE = 36;
    public static final int REQUEST_CODE_INVOICE_EXPIRY_DATE = 37;
    public static final int REQUEST_CODE_GOODS_USE_INSTRUCTION = 38;
    public static final int RESULT_CODE_GOODS_USE_INSTRUCTION = 39;
    public static final int REQUEST_CODE_GOODS_WECHATCARD = 40;
    public static final int RESULT_CODE_GOODS_WECHATCARD = 41;
    public static final int REQUEST_CODE_CHOOSE_GOODS_TYPE = 32;
    public static final int RESULT_CODE_CHOOSE_GOODS_TYPE = 33;
    public static final int REQUEST_CODE_GOODS_FOOD_DELIVERY_TYPE = 48;
    public static final int RESULT_CODE_GOODS_FOOD_DELIVERY_TYPE = 49;
    public static final int REQUEST_CODE_GOODS_FOOD_SALE_TIME_TYPE = 50;
    public static final int RESULT_CODE_GOODS_FOOD_SALE_TIME_TYPE = 51;
    public static final int REQUEST_CODE_GOODS_FOOD_ATTRIBUTE = 52;
    public static final int RESULT_CODE_GOODS_FOOD_ATTRIBUTE = 53;
    public static final int REQUEST_CODE_GOODS_REFUND = 54;
    public static final int RESULT_CODE_GOODS_REFUND = 55;
    public static final int REQUEST_CODE_GOODS_SALE_KDTS = 56;
    public final static int REQUEST_CODE_SELECT_DELIVERY_TEMPLATE = 57;
    public static final int REQUEST_CODE_SELCET_CATEGORY = 64;

    public final static int REQUEST_CODE_GOODS_MEMO = 34;
    public final static int RESULT_CODE_GOODS_MEMO = 35;

    /**
     * 0 means new goods; set from the intent in onCreate and passed to whichever editor fragment
     * is created.
     */
    private long goodsId;
    private Boolean onlinePublishAbility = false;
    /**
     * Becomes true only when a quick-publish JS check answers true, and is passed to
     * AddGoodsFragment.newInstance, so it must be set before addFullEdit creates that fragment.
     */
    private Boolean quickPublishEnabled = false;
    /**
     * Non-null after the first detail request, which makes loadGoodsDetail a one-shot call.
     */
    private ItemDetailTask itemDetailTask;

    /**
     * Either fragment may be null until its switch method first runs; after a switch both can be
     * non-null, with only one visible.
     */
    private ItemMiniEditItemFragment miniEditFragment;
    private AddGoodsFragment fullEditFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_common_activity);

        Intent intent = getIntent();
        if (intent != null) {
            // Default 0 keeps the activity in create mode when the extra is absent.
            goodsId = intent.getLongExtra(UPDATE_GOODS_NUMIID, 0);
            onlinePublishAbility = intent.getBooleanExtra(ONLINE_PUBLISH_ABILITY, false);
        }
        // A JSON "params" extra can carry an "id" that overrides the id read above; for example
        // params {"id":"123"} gives goodsId 123 through Long.valueOf on its string form.
        if (intent.getStringExtra("params") != null) {
            HashMap<?, ?> hashMap = (HashMap) JsonUtils.parseMapCopy(intent.getStringExtra("params"));
            if (hashMap.containsKey("id")) {
                goodsId = Long.valueOf(hashMap.get("id").toString());
            }
        }
        // The title is fixed here from goodsId and is not updated by the later editor choice.
        setTitle(0 == goodsId ? R.string.item_sdk_goods_list_add_goods
                : R.string.item_sdk_goods_list_update_goods);

        initEditMode();
    }

    /**
     * New-goods path: calls the JS function enableQuickPublish with no argument and shows the mini
     * editor only when it returns true; a false answer or an error falls back to the full editor.
     */
    private void checkQuickPublish() {
        ZanJSManager.Companion.getInstance("com.youzan.goods.js")
                .execute(Boolean.class,
                        "com.youzan.goods.js",
                        "https://weex.shop.example/mobile/js-goods/goods.html",
                        "enableQuickPublish",
                        new ExecutorCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (aBoolean) {
                                    // Set before the switch is posted, so a later switch to the
                                    // full editor creates AddGoodsFragment with quick publish
                                    // enabled.
                                    quickPublishEnabled = true;
                                    // Fragment transactions in the switch methods are posted
                                    // through runOnUiThread, so they run on the UI thread
                                    // whichever thread delivers the callback.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            switchMiniEdit();
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            switchFullEdit();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(@NotNull Throwable throwable) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switchFullEdit();
                                    }
                                });
                            }
                        });
    }

    /**
     * Existing-goods path: fetches the item, then checkShowQuickPublish decides the editor from
     * that item; a failed fetch goes straight to the full editor, so the decision step is skipped.
     */
    private void loadGoodsDetail() {
        if (itemDetailTask == null) {
            itemDetailTask = new ItemDetailTask();
            itemDetailTask.getItem(this, goodsId)
                    .subscribe(new Consumer<GoodsListEntity>() {
                        @Override
                        public void accept(GoodsListEntity entity) throws Exception {
                            checkShowQuickPublish(entity);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            switchFullEdit();
                        }
                    });
        }
    }

    private void initEditMode() {
        // Without the management permission no quick-publish check is made and the full editor is
        // always used.
        if (WscStoreUtil.INSTANCE.canManageWithPermissions()) {

            // Id 0 means new goods, which needs no detail fetch before the JS check.
            if (0L == goodsId) {
                checkQuickPublish();
            } else {
                loadGoodsDetail();
            }
        } else {
            switchFullEdit();
        }
    }

    /**
     * Reuses a fragment already registered under the tag "addGoodsFragment", such as one restored
     * by the FragmentManager, and only creates a new one when none exists; it does not attach it,
     * which switchFullEdit does.
     */
    public void addFullEdit() {
        fullEditFragment = (AddGoodsFragment) getSupportFragmentManager().findFragmentByTag("addGoodsFragment");
        if (null == fullEditFragment) {
            fullEditFragment = AddGoodsFragment.newInstance(goodsId, quickPublishEnabled);
        }
        // Applied on every call, so a reused fragment also gets this activity's current flag.
        fullEditFragment.setFeatureEnabled(onlinePublishAbility);
    }

    public void addMiniEdit() {
        // Same lookup-or-create pattern as addFullEdit, using the tag "itemMiniEditItemFragment".
        miniEditFragment = (ItemMiniEditItemFragment) getSupportFragmentManager().findFragmentByTag("itemMiniEditItemFragment");
        if (null == miniEditFragment) {
            miniEditFragment = new ItemMiniEditItemFragment();
        }
        // Fresh arguments carrying goodsId under "itemId" are set on each call, including on a
        // reused fragment.
        Bundle bundle = new Bundle();
        bundle.putLong("itemId", goodsId);
        miniEditFragment.setArguments(bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The shared analytics flag is false after switchFullEdit and true after switchMiniEdit,
        // so it selects the visible editor; this block runs only when the full editor exists and
        // is the active one.
        if (null != fullEditFragment && !GoodsWeexUtils.INSTANCE.getAnalyticsEnabled()) {
            if (REQUEST_CODE == requestCode) {
                if (Activity.RESULT_OK == resultCode) {
                    // Picker results come back under "selected_urls" for RESULT_OK and under
                    // "selected_pic_uris" for result code 1012; both replace the full editor's
                    // image list.
                    ArrayList<String> localPaths = data.getStringArrayListExtra("selected_urls");
                    fullEditFragment.setImageList(toItemImgEntities(localPaths));

                } else if (1012 == resultCode) {
                    ArrayList<String> urls = data.getStringArrayListExtra("selected_pic_uris");
                    fullEditFragment.setImageList(toItemImgEntities(urls));
                }
            } else if (REQUEST_CODE_CCC_IMAGE_PICK == requestCode && resultCode == Activity.RESULT_OK) {
                ArrayList<String> urls = data.getStringArrayListExtra("selected_urls");
                fullEditFragment.setPictures(toItemImgEntities(urls));
            } else if (REQUEST_CODE_VIDEO == requestCode && resultCode == Activity.RESULT_OK) {
                // Only the first selected media item is used; its path is both the source and the
                // hash used as the item id, and it is flagged as video before insertion.
                List<MediaEntity> selected = PictureMedia.obtainResult(data);
                if (selected != null && !selected.isEmpty()) {
                    MediaEntity mediaEntity = selected.get(0);
                    ItemImgEntity imgEntity = new ItemImgEntity(mediaEntity.getPath(), mediaEntity.getCoverPath(), mediaEntity.getPath().hashCode());
                    imgEntity.setData(CommonUtils.convertMediaData(mediaEntity.getMediaData()));
                    imgEntity.setVideo(true);
                    fullEditFragment.insertMediaItem(imgEntity, true);
                }
            } else if (REQUEST_CODE_GOODS_TAGS == requestCode && RESULT_CODE_GOODS_TAGS == resultCode) {
                fullEditFragment.setTagsFromJson(data.getStringExtra("goods_tags_result"));
            } else if (161 == requestCode && 177 == resultCode) {
                String html = data.getStringExtra("RESULT_HTML");
                fullEditFragment.setDescription(html);
            } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
                int type = data.getIntExtra("type", 0);
                fullEditFragment.setTemplateType(type);
            } else if (requestCode == REQUEST_CODE_CHOOSE_GOODS_TYPE && resultCode == Activity.RESULT_OK) {
                String sellTime = data.getStringExtra(SELL_TIME);
                fullEditFragment.setSellTime(sellTime);
            } else if (requestCode == REQUEST_CODE_CHOOSE_GOODS_TYPE && resultCode == RESULT_CODE_CHOOSE_GOODS_TYPE) {
                int goodsType = data.getIntExtra("extra_goods_type", 0);
                String validTime = data.getStringExtra("extra_goods_mark_code");
                fullEditFragment.changeGoodsType(goodsType, validTime);
            } else if (requestCode == REQUEST_CODE_GOODS_MEMO && resultCode == RESULT_CODE_GOODS_MEMO) {
                ArrayList goodMemoBeans = data.getParcelableArrayListExtra("extra_memo_list");
                fullEditFragment.updateMemoList(goodMemoBeans);
            } else if (requestCode == REQUEST_CODE_GOODS_USE_INSTRUCTION && resultCode == RESULT_CODE_GOODS_USE_INSTRUCTION) {
                fullEditFragment.setUseInstruction(data.getStringExtra("use_instruction"));
            } else if (requestCode == REQUEST_CODE_GOODS_WECHATCARD && resultCode == RESULT_CODE_GOODS_WECHATCARD) {
                HashMap<String, Object> cardMap = (HashMap<String, Object>) data.getSerializableExtra("data");
                fullEditFragment.applyWeChatCardData(cardMap);
            } else if (requestCode == REQUEST_CODE_GOODS_FOOD_DELIVERY_TYPE && resultCode == RESULT_CODE_GOODS_FOOD_DELIVERY_TYPE) {
                Boolean isDeliveryExpress = data.getBooleanExtra("extra_goods_delivery_express",
                        false);
                Boolean isDeliveryItraCity = data.getBooleanExtra("extra_goods_delivery_intra_city",
                        false);
                Boolean isGoToStore = data.getBooleanExtra("extra_goods_delivery_go_store",
                        false);
                fullEditFragment.updateDeliveryWays(isDeliveryExpress, isDeliveryItraCity, isGoToStore);
            } else if (requestCode == REQUEST_CODE_GOODS_FOOD_ATTRIBUTE && resultCode == RESULT_CODE_GOODS_FOOD_ATTRIBUTE) {
                ArrayList itemDetailFoodSelectTags =
                        data.getParcelableArrayListExtra("food_goods_attribute");
                fullEditFragment.setIngredientCategories(itemDetailFoodSelectTags);
            } else if (requestCode == REQUEST_CODE_GOODS_FOOD_SALE_TIME_TYPE &&
                    resultCode == RESULT_CODE_GOODS_FOOD_SALE_TIME_TYPE) {
                // A missing sale-time type extra defaults to 1.
                int times = data.getIntExtra("GoodSaleTimeType", 1);
                ArrayList timeEntities =
                        data.getParcelableArrayListExtra("GoodSaleTime");
                fullEditFragment.onSoldTimeApply(times, timeEntities);
            } else if (requestCode == REQUEST_CODE_GOODS_REFUND && resultCode == RESULT_CODE_GOODS_REFUND) {
                HashMap<String, Object> refundInfo =
                        (HashMap<String, Object>) data.getSerializableExtra("data");
                fullEditFragment.applyECardRefund(refundInfo);
            }

            // Every result, matched above or not, is also forwarded to the full editor's own
            // onActivityResult.
            fullEditFragment.onActivityResult(requestCode, resultCode, data);
        }

        // The mini block below runs only when the mini editor exists and the flag says it is
        // active, so a result reaches at most one of the two editors' handlers here.
        if (null == miniEditFragment || !GoodsWeexUtils.INSTANCE.getAnalyticsEnabled()) return;

        // All data-reading branches need a non-null intent; a cancelled result with no data skips
        // them.
        if (null != data) {
            if (10504 == requestCode) {
                CategoryResult result = data.getParcelableExtra("data");
                if (result != null) {
                    miniEditFragment.setCategoryData(result.getId(), result.getPath(), result);
                }
            } else if (10500 == requestCode) {
                String html = data.getStringExtra("RESULT_HTML");
                miniEditFragment.setHtmlDesc(html);
            } else if (10503 == requestCode) {
                if (Activity.RESULT_OK == resultCode) {
                    ArrayList<String> localPaths = data.getStringArrayListExtra("selected_urls");
                    miniEditFragment.setPhotoList(toItemImgEntities(localPaths));

                } else if (1012 == resultCode) {
                    ArrayList<String> urls = data.getStringArrayListExtra("selected_pic_uris");
                    miniEditFragment.setPhotoList(toItemImgEntities(urls));
                }
            } else if (10505 == requestCode && resultCode == Activity.RESULT_OK) {
                ArrayList<String> urls = data.getStringArrayListExtra("selected_urls");
                miniEditFragment.setSelectedPics(toItemImgEntities(urls));
            } else if (10506 == requestCode && resultCode == Activity.RESULT_OK) {
                List<MediaEntity> selected = PictureMedia.obtainResult(data);
                if (selected != null && !selected.isEmpty()) {
                    MediaEntity mediaEntity = selected.get(0);
                    ItemImgEntity imgEntity = new ItemImgEntity(mediaEntity.getPath(), mediaEntity.getCoverPath(), mediaEntity.getPath().hashCode());
                    imgEntity.setData(CommonUtils.convertMediaData(mediaEntity.getMediaData()));
                    miniEditFragment.setVideoData(imgEntity, true);
                }
            } else if (10502 == requestCode) {
                Long templateId = data.getLongExtra("request_data_post_id_key", 0L);
                String templateName = data.getStringExtra("request_data_post_name_key");
                // Missing extras default to 0 for the template id and 1 for the valuation.
                Integer valuation = data.getIntExtra("request_data_post_valuatioin_key", 1);
                String cost = data.getStringExtra("request_data_post_fee_key");
                miniEditFragment.setPostFeeTemplate(templateId, templateName, valuation, cost);
            }
        }
        // Request 10507 is checked outside the data check and regardless of result code, so the
        // mini editor reloads its item detail even when the sub-page returns without data.
        if (10507 == requestCode) {
            miniEditFragment.loadItemDetailTask();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored only when both conditions hold: the full editor is absent or saving, and
        // the mini editor is absent or editing. For example, with only the mini editor shown and
        // not editing, the quit dialog appears; with it editing, nothing happens.
        if (fullEditFragment == null ||
                fullEditFragment.isSaving()) {
            if (miniEditFragment == null
                    || miniEditFragment.isEditing()) {
                return;
            }
        }
        // The dialog text depends on create versus update mode, and the activity finishes only
        // when its confirm button is pressed.
        DialogUtils.showCancelDialogRes(this,
                0 == goodsId ? R.string.item_sdk_confirm_quit_add_goods
                        : R.string.item_sdk_confirm_quit_update_goods,
                R.string.item_sdk_confirm,
                new DialogUtils.OnClickListener() {
                    @Override
                    public void onClick2() {
                        finish();
                    }
                }, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        miniEditFragment = null;
        fullEditFragment = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through the same back handling and quit confirmation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void switchFullEdit() {
        addFullEdit();
        // Hides the mini editor if it was ever created, adds the full editor once under its tag,
        // then shows it; separate commits are used, all allowing state loss so a switch from an
        // asynchronous callback still commits after state has been saved.
        if (null != miniEditFragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(miniEditFragment).commitAllowingStateLoss();
        }
        if (!fullEditFragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.common_fragment_container, fullEditFragment, "addGoodsFragment")
                    .commitAllowingStateLoss();
        }

        getSupportFragmentManager()
                .beginTransaction()
                .show(fullEditFragment)
                .commitAllowingStateLoss();

        // Marks the full editor as the one that receives results in onActivityResult.
        GoodsWeexUtils.INSTANCE.setAnalyticsEnabled(false);
    }

    public void switchMiniEdit() {
        addMiniEdit();
        // Mirror of switchFullEdit: hides the full editor if present, adds the mini editor once
        // under its tag and shows it.
        if (null != fullEditFragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(fullEditFragment).commitAllowingStateLoss();
        }
        if (!miniEditFragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.common_fragment_container, miniEditFragment, "itemMiniEditItemFragment")
                    .commitAllowingStateLoss();
        }

        getSupportFragmentManager()
                .beginTransaction()
                .show(miniEditFragment)
                .commitAllowingStateLoss();

        // Marks the mini editor as the one that receives results in onActivityResult.
        GoodsWeexUtils.INSTANCE.setAnalyticsEnabled(true);
    }

    /**
     * Existing-goods counterpart of checkQuickPublish: calls the JS function isShowQuickPublish
     * with the loaded item as a JSON string and routes true to the mini editor and false or an
     * error to the full editor.
     */
    private void checkShowQuickPublish(final GoodsListEntity entity) {
        ZanJSManager.Companion.getInstance("com.youzan.goods.js")
                .execute(Boolean.class,
                        "com.youzan.goods.js",
                        "https://weex.shop.example/mobile/js-goods/goods.html",
                        "isShowQuickPublish",
                        new ExecutorCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (aBoolean) {
                                    quickPublishEnabled = true;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            switchMiniEdit();
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            switchFullEdit();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(@NotNull Throwable throwable) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switchFullEdit();
                                    }
                                });
                            }
                        },
                        JSON.parseObject(JsonUtils.toJson(entity)).toString());
    }

    // Repeated URLs get distinct ids by appending how often they occurred before.
    @NotNull
    private List<DraggableData> toItemImgEntities(List<String> list) {
        // Counts earlier copies of each URL by scanning the URLs already seen; for ["a", "b", "a"]
        // the ids are the hash codes of "a0", "b0" and "a1". Each entity uses the URL for both of
        // its first two arguments.
        List<String> repeated = new ArrayList<>();
        List entities = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i);
            int count = 0;
            for (String s : repeated) {
                if (s.equals(url)) {
                    count++;
                }
            }
            repeated.add(url);
            entities.add(new ItemImgEntity(url, url, (url + count).hashCode()));
        }
        return entities;
    }
}
