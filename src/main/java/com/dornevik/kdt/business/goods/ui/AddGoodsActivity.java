/*
 * Hosts AddGoodsFragment for adding or editing one goods item; an id of 0 from the intent means
 * adding. Results from the screens it launches are routed by request and result code into the
 * matching fragment setter, and every result is then also passed to the fragment. Back press asks
 * for confirmation unless the fragment is saving.
 */
package com.dornevik.kdt.business.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.entity.ItemImgEntity;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc 商品添加页面
 */
public class AddGoodsActivity extends BackableActivity {

    /**
     * Key of the sell-time string returned with RESULT_OK for REQUEST_CODE_CHOOSE_GOODS_TYPE.
     */
    public static final String SELL_TIME = "sell_time";

    /**
     * Request code for the image picker, whose results arrive as RESULT_OK or 1012.
     */
    public static final int REQUEST_CODE = 17;
    /**
     * Intent extra holding the id of the goods to edit; if it is absent the id stays 0 and the
     * screen adds new goods.
     */
    public static final String UPDATE_GOODS_NUMIID = "update_goods_numiid";
    public static final int MAX_SELECTED_PIC_NUM = 15;
    public static final int REQUEST_CODE_CREATE_GOODS = 20;
    public static final int RESULT_CODE_CREATE_GOODS = 21;
    public static final int REQUEST_CODE_GOODS_TAGS = 22;
    public static final int RESULT_CODE_GOODS_TAGS = 23;

    public static final int REQUEST_CODE_EDIT_SKU = 24;
    public static final int RESULT_CODE_EDIT_SKU = 25;

    public static final int REQUEST_CODE_CHOOSE_GOODS_TYPE = 32;
    public static final int RESULT_CODE_CHOOSE_GOODS_TYPE = 33;
    public static final int REQUEST_CODE_GOODS_MEMO = 34;
    public static final int RESULT_CODE_GOODS_MEMO = 35;
    public static final int REQUEST_CODE_GOODS_EXPIRY_DATE = 36;
    public static final int REQUEST_CODE_INVOICE_EXPIRY_DATE = 37;
    public static final int REQUEST_CODE_GOODS_USE_INSTRUCTION = 38;
    public static final int RESULT_CODE_GOODS_USE_INSTRUCTION = 39;
    public static final String GOODS_TYPE = "goods_type";
    public static final int REQUEST_CODE_GOODS_WECHATCARD = 40;
    public static final int RESULT_CODE_GOODS_WECHATCARD = 41;

    /**
     * 0 means adding; it picks both the title and the text of the quit dialog.
     */
    private long goodsId;
    private AddGoodsFragment goodsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        Intent intent = getIntent();
        if (intent != null) {
            goodsId = intent.getLongExtra(UPDATE_GOODS_NUMIID, 0);
        }

        setTitle(0L == goodsId ? R.string.goods_list_add_goods : R.string.goods_list_update_goods);

        // Reuses the fragment the FragmentManager kept under this tag after recreation, so its
        // state is not lost.
        goodsFragment = (AddGoodsFragment) getSupportFragmentManager().findFragmentByTag("addGoodsFragment");

        if (null == goodsFragment) {
            goodsFragment = AddGoodsFragment.newInstance(goodsId);
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, goodsFragment, "addGoodsFragment").commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While saving, back does nothing. Otherwise the activity finishes only after the user
        // confirms.
        if (!goodsFragment.isSaving()) {
            DialogUtil.showConfirmDialog(this,
                    0L == goodsId ? R.string.confirm_quit_add_goods : R.string.confirm_quit_update_goods,
                    R.string.confirm,
                    new DialogUtil.DialogListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    },
                    false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both image branches build the same entities and differ only in the extra key they read.
        if (REQUEST_CODE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                List<String> selectedList = data.getStringArrayListExtra("selected_urls");
                List<String> selectedStringList = new ArrayList<>();
                List<ItemImgEntity> entityList = new ArrayList<>();

                // Repeated URLs get distinct ids from the count of earlier matches: [a, b, a]
                // gives hashes of "a0", "b0" and "a1".
                for (int i = 0; i < selectedList.size(); i++ ) {
                    String url = selectedList.get(i);
                    int existCount = 0;
                    for (String s : selectedStringList) {
                        if (s.equals(url)) {
                            existCount++;
                        }
                    }
                    selectedStringList.add(url);
                    entityList.add(new ItemImgEntity(url, url, (url+existCount).hashCode()));
                }
                goodsFragment.setImages(entityList);

            } else if (1012 == resultCode) {
                List<String> selectedList = data.getStringArrayListExtra("selected_pic_uris");
                List<String> selectedStringList = new ArrayList<>();
                List<ItemImgEntity> entityList = new ArrayList<>();

                for (int i = 0; i < selectedList.size(); i++ ) {
                    String url = selectedList.get(i);
                    int existCount = 0;
                    for (String s : selectedStringList) {
                        if (s.equals(url)) {
                            existCount++;
                        }
                    }
                    selectedStringList.add(url);
                    entityList.add(new ItemImgEntity(url, url, (url+existCount).hashCode()));
                }
                goodsFragment.setImages(entityList);
            }

        } else if (REQUEST_CODE_GOODS_TAGS == requestCode) {
            if (RESULT_CODE_GOODS_TAGS == resultCode) {
                String tagsJson = data.getStringExtra("goods_tags_result");
                goodsFragment.setTagsFromJson(tagsJson);
            }

        } else if (REQUEST_CODE_EDIT_SKU == requestCode) {
            if (RESULT_CODE_EDIT_SKU == resultCode) {
                String skuJson = data.getStringExtra("SKU_EDIT_RESULT");
                goodsFragment.setSkuJson(skuJson);
                // setSkuJson must run before buildSkusJson.
                goodsFragment.buildSkusJson();
            }

        } else if (161 == requestCode) {
            if (177 == resultCode) {

                String html = data.getStringExtra("RESULT_HTML");
                goodsFragment.setDescription(html);
            }

        } else if (requestCode == 16 &&
                resultCode == Activity.RESULT_OK) {
            int type = data.getIntExtra("type", 0);
            goodsFragment.setTemplate(type);

        } else if (requestCode == REQUEST_CODE_CHOOSE_GOODS_TYPE &&
                resultCode == Activity.RESULT_OK) {
            // The same request code carries a sell time with RESULT_OK, or a goods type with
            // RESULT_CODE_CHOOSE_GOODS_TYPE.
            String autoListingTimeString = data.getStringExtra(SELL_TIME);
            goodsFragment.setAutoListingTime(autoListingTimeString);

        } else if (requestCode == REQUEST_CODE_CHOOSE_GOODS_TYPE &&
                resultCode == RESULT_CODE_CHOOSE_GOODS_TYPE) {
            int type = data.getIntExtra("extra_goods_type", 0);
            goodsFragment.setGoodsType(type);
        } else if (requestCode == REQUEST_CODE_GOODS_MEMO && resultCode == RESULT_CODE_GOODS_MEMO) {
            // Parcelable list of selected memos, passed on as a raw ArrayList.
            ArrayList selectedMemoList = data.getParcelableArrayListExtra("extra_memo_list");
            goodsFragment.setMemos(selectedMemoList);
        }else if (requestCode == REQUEST_CODE_GOODS_USE_INSTRUCTION && resultCode == RESULT_CODE_GOODS_USE_INSTRUCTION) {
            String useInstruction = data.getStringExtra("use_instruction");
            goodsFragment.setUseInstruction(useInstruction);
        } else if (requestCode == REQUEST_CODE_GOODS_WECHATCARD && resultCode == RESULT_CODE_GOODS_WECHATCARD) {
            HashMap<String, String> data1 = (HashMap<String, String>) data.getSerializableExtra("data");
            goodsFragment.setECardData(data1);
        }

        // Every result, whether matched above or not, is also passed to the fragment.
        goodsFragment.onActivityResult(requestCode, resultCode, data);
    }
}
