/*
 * Provides the edit, put-on-shelf, pull-off, delete and share actions that subclasses of the goods
 * list call for a chosen GoodsListEntity. Each action first logs an analytics event. Supplier
 * goods are routed to a tip dialog, except in sharing. For the other goods, a confirm dialog's
 * click starts a private remote call through the GoodsApi created in onCreate. Those calls wrap
 * the request in a progress transformer and map the response to the item or a success flag. They
 * then run the caller's optional complete Action once the stream completes, and show a toast.
 * onCreate must run before any action reaches the network.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.entity.Card;
import com.dornevik.kdt.business.goods.entity.GoodsListEntity;
import com.dornevik.kdt.business.goods.entity.SkuEntity;
import com.dornevik.kdt.business.goods.remote.GoodsApi;
import com.dornevik.kdt.business.goods.remote.response.DeleteGoodsResponse;
import com.dornevik.kdt.business.goods.remote.response.PullOffGoodsResponse;
import com.dornevik.kdt.business.goods.remote.response.PutOnGoodsResponse;
import com.dornevik.kdt.business.goods.remote.response.ShopGuaranteeResponse;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.core.utils.MoneyUtils;
import com.dornevik.kdt.core.utils.ToastUtil2;
import com.dornevik.kdt.medium.role.RoleManager;
import com.dornevik.kdt.medium.utils.AppPreferences;
import com.dornevik.kdt.medium.utils.IntentUtils;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.dornevik.kdt.medium.http.HttpRequest;
import com.dornevik.kdt.medium.module.qrcode.ShareQrcodeActivity;
import com.dornevik.kdt.medium.remote.ActivitySubscriber;
import com.dornevik.kdt.medium.remote.config.RemoteUrls;
import com.dornevik.kdt.medium.shop.ShopInfo;
import com.youzan.metroplex.MetroplexError;
import com.youzan.mobile.analytics.AnalyticsAPI;
import com.youzan.mobile.remote.RemoteServiceFactory;
import com.youzan.mobile.remote.rx.transformer.ProgressTransformer;
import com.youzan.mobile.share.model.ShareCommonModel;
import com.youzan.mobile.share.model.ShareFansModel;
import com.youzan.mobile.share.model.ShareGoodsModel;
import com.youzan.mobile.share.model.ShareMiniProgramModel;
import com.youzan.mobile.share.ui.ShareDialog;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.o;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表的通用操作：编辑、上下架、删除和分享
 */
public abstract class OperateGoodsListFragment extends AbsGoodsListFragment {
    /**
     * Remote service for the shelf and delete calls; it stays null until onCreate runs.
     */
    private GoodsApi goodsRemote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsRemote = RemoteServiceFactory.create(GoodsApi.class);
    }

    /**
     * 商品菜单，编辑商品操作
     * 会员卡不能编辑
     */
    protected void editGoods(GoodsListEntity goods) {
        AnalyticsAPI.getInstance().track(getContext(), "goods.menu.edit");
        // Reads supplierItem directly rather than through isSupplierGoods, so goods must not be
        // null here. Supplier goods only get the tip dialog, and member cards get a message
        // dialog.
        if (goods.supplierItem) {
            requestGoodsPage();
        } else if (goods.isMemberCard()) {
            DialogUtil.showMessageDialog(getContext(), R.string.goods_member_card_edit_disabled, R.string.know,
                    (DialogUtil.DialogListener) null, true);
        } else {
            // When the shop's goods config allows only SKU editing, the item is fetched and the
            // SKU editor opens instead of the full goods editor.
            if (RoleManager.getInstance().getShop().getGoodsConfig().isSkuEditOnly()) {
                openSkuEditor(goods);
            } else {
                Intent intent = new Intent(getContext(), AddGoodsActivity.class);
                // REORDER_TO_FRONT brings an existing AddGoodsActivity to the front instead of
                // stacking a new one. The numIid extra identifies the goods to load.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("update_goods_numiid", goods.numIid);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the SKU editor with the SKUs as a JSON array. multiProperty tells it whether the SKUs
     * combine more than one property.
     */
    private void startMultiSkuActivity(String skuJson, boolean multiProperty) {
        Intent intent = new Intent(getContext(), GoodsMultipleSkuActivity.class);
        intent.putExtra("SKU_JSON", skuJson);
        intent.putExtra("MULTI_SKU", multiProperty);
        startActivity(intent);
    }

    /**
     * Fetches the full item by num_iid and hands its SKU data to startMultiSkuActivity. The
     * response is unwrapped along the keys response, then item, before it is parsed into a
     * GoodsListEntity. A progress bar covers the request from onStart to onFinish.
     */
    private void openSkuEditor(final GoodsListEntity goods) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("num_iid", goods.numIid + "");
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder(attachActivity);
        builder.api("wsc.item/1.0.0/get").responseKeys(new String[]{"response", "item"})
                .params(data).callback(new HttpCallback<GoodsListEntity>() {
            @Override
            public void onResponse(GoodsListEntity gooditem, int statuCode) {
                // Expects skus to be non-null. Only the first SKU's propertiesName is checked: a
                // name containing ';', such as "a:1;b:2", marks the goods as multi-property, while
                // "a:1" does not.
                if (!gooditem.skus.isEmpty()) {
                    SkuEntity sku = gooditem.skus.get(0);
                    Gson gson = new Gson();
                    String skuJson = gson.toJson(gooditem.skus);
                    startMultiSkuActivity(skuJson, sku.propertiesName.contains(";"));

                } else {
                    // Goods without SKUs are sent as a one-element list built by toSkuInfo, so the
                    // editor still receives a JSON array, with multiProperty false.
                    List<Object> skuInfos = new ArrayList<Object>();
                    skuInfos.add(gooditem.toSkuInfo());
                    Gson gson = new Gson();
                    String json = gson.toJson(skuInfos);
                    startMultiSkuActivity(json, false);
                }
            }

            @Override
            public void onStart(MetroplexError error) {
                super.onStart(error);
                showProgressBar();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
            }
        }).send();


    }

    /**
     * 商品上架操作
     */
    protected void enableGoods(final GoodsListEntity goods, Action complete) {
        AnalyticsAPI.getInstance().track(attachActivity, "goods.menu.enable");
        if (isSupplierGoods(goods)) {
            requestGoodsPage();
        } else {
            // Distribution goods that are not yet listed need the shop's guarantee service. The
            // guarantee flag is fetched first and decides between the usual confirm dialog and a
            // notice. All other goods go straight to the confirm dialog.
            if (goods.isFenxiao() && !goods.isListing) {
                goodsRemote.getShopGuarantee()
                        .compose(new ProgressTransformer<ShopGuaranteeResponse>(
                                getActivity()))
                        .map(new Function<ShopGuaranteeResponse,
                                Boolean>() {
                            @Override
                            public Boolean apply(
                                    @io.reactivex.annotations.NonNull ShopGuaranteeResponse response
                            ) throws Exception {
                                // Reduces the response to the isOpened flag nested under
                                // response.data.guarantee.
                                return response.response.data.guarantee.isOpened;
                            }
                        })
                        .subscribe(new ActivitySubscriber<Boolean>(
                                getActivity()) {
                            @Override
                            public void onNext(Boolean value) {
                                onListingChecked(value);
                            }

                            // With the service open, the same listing confirmation as the plain
                            // path is shown. Otherwise a choice dialog says listing is blocked:
                            // its first button only closes the dialog, and its second opens the
                            // guarantee-trade page from RemoteUrls.
                            public void onListingChecked(
                                    Boolean isOpenSupplementService
                            ) {
                                if (isOpenSupplementService) {
                                    DialogUtil.showConfirmDialog(attachActivity, R.string
                                            .goods_list_item_confirm_listing, R
                                            .string
                                            .up_shelf, new DialogUtil
                                            .DialogListener() {
                                        @Override
                                        public void onClick() {
                                            // complete is captured here and handed on to the
                                            // put-on call, which decides when it runs.
                                            listGoodsRemote(goods.numIid + "",
                                                    complete);

                                        }
                                    }, false);
                                } else {
                                    DialogUtil.showChoiceDialog(getActivity(), "您的店铺未开通担保交易，暂无法上架销售分销商品", "我知道了",
                                            "开通担保交易", new DialogUtil
                                                    .DialogListener() {
                                                @Override
                                                public void onClick() {

                                                }
                                            }, new DialogUtil.DialogListener() {
                                                @Override
                                                public void onClick() {
                                                    IntentUtils.openUrl(getActivityContext(), RemoteUrls.getGuaranteeTradeUrl());
                                                }
                                            }, true);
                                }
                            }
                        });
            } else {
                DialogUtil.showConfirmDialog(attachActivity, R.string
                        .goods_list_item_confirm_listing, R
                        .string
                        .up_shelf, new DialogUtil
                        .DialogListener() {
                    @Override
                    public void onClick() {
                        listGoodsRemote(goods.numIid + "", complete);
                    }
                }, false);
            }
        }
    }

    /**
     * Puts the goods on sale by id and reduces the response to the returned item. The optional
     * complete Action is attached with doOnComplete, so it runs only when the stream completes
     * normally, never on error. It runs after onNext has shown the success toast.
     */
    private void listGoodsRemote(String goodsId, Action complete) {
        o<GoodsListEntity> uo = goodsRemote.putOn(goodsId).compose(
                new ProgressTransformer<PutOnGoodsResponse>(getActivity()))
                .map(new Function<PutOnGoodsResponse, GoodsListEntity>() {
                    @Override
                    public GoodsListEntity apply(
                            @io.reactivex.annotations.NonNull PutOnGoodsResponse putOnGoodsResponse)
                            throws Exception {
                        return putOnGoodsResponse.response.item;
                    }
                });
        // A null complete is skipped because RxJava's doOnComplete rejects a null action.
        if (complete != null) {
            uo = uo.doOnComplete(complete);
        }
        uo.subscribe(new ActivitySubscriber<GoodsListEntity>(getActivity()) {

            @Override
            public void onNext(GoodsListEntity value) {
                onListed(value);
            }

            // The returned item is not used; only the success toast is shown.
            public void onListed(GoodsListEntity value) {
                ToastUtil2.show(attachActivity, R.string.goods_listing_success);
            }
        });
    }

    /**
     * 商品下架操作
     */
    protected void disableGoods(final GoodsListEntity goods, Action complete) {
        AnalyticsAPI.getInstance().track(getContext(), "goods.menu.disable");
        if (isSupplierGoods(goods)) {
            requestGoodsPage();
        } else {
            // Non-supplier goods must be confirmed before the pull-off call runs.
            DialogUtil.showConfirmDialog(attachActivity, R.string
                    .goods_list_item_confirm_delisting, R.string.down_shelf, new DialogUtil
                    .DialogListener() {
                @Override
                public void onClick() {
                    delistGoodsRemote(goods.numIid + "", complete);
                }
            }, false);
        }
    }

    /**
     * Follows the same pipeline as listGoodsRemote, with the pull-off endpoint and the delisting
     * toast. complete again runs only on normal completion.
     */
    private void delistGoodsRemote(String goodsId, Action complete) {
        o<GoodsListEntity> uo = goodsRemote.pullOff(goodsId).compose(
                new ProgressTransformer<PullOffGoodsResponse>(getActivity()))
                .map(new Function<PullOffGoodsResponse, GoodsListEntity>() {
                    @Override
                    public GoodsListEntity apply(
                            @io.reactivex.annotations.NonNull PullOffGoodsResponse pullOffGoodsResponse)
                            throws Exception {
                        return pullOffGoodsResponse.response.item;
                    }
                });
        if (complete != null) {
            uo = uo.doOnComplete(complete);
        }
        uo.subscribe(new ActivitySubscriber<GoodsListEntity>(getActivity()) {

            @Override
            public void onNext(GoodsListEntity value) {
                onDelisted(value);
            }

            public void onDelisted(GoodsListEntity value) {
                ToastUtil2.show(attachActivity, R.string.goods_delisting_success);
            }
        });
    }

    /**
     * 商品删除操作
     * 会员卡不可删除
     */
    protected void deleteGoods(final GoodsListEntity goods, Action complete) {
        AnalyticsAPI.getInstance().track(getContext(), "goods.menu.delete");
        // The supplier check comes before the member-card check, so a supplier member card gets
        // the supplier tip instead of the member-card message.
        if (isSupplierGoods(goods)) {
            requestGoodsPage();
        } else {
            if (goods.isMemberCard()) {
                DialogUtil.showMessageDialog(getContext(), R.string.goods_member_card_delete_disabled, R
                        .string.know, (DialogUtil.DialogListener) null, true);
            } else {
                DialogUtil.showConfirmDialog(getContext(), R.string.goods_list_item_confirm_delete, R
                        .string.delete, new DialogUtil.DialogListener() {
                    @Override
                    public void onClick() {
                        deleteGoodsRemote(goods.numIid + "", complete);
                    }
                }, false);
            }
        }
    }

    private void deleteGoodsRemote(String goodsId, Action complete) {
        // Maps the delete response to its isSuccess flag instead of an item.
        o<Boolean> uo = goodsRemote.delete(goodsId).compose(
                new ProgressTransformer<DeleteGoodsResponse>(getActivity()))
                .map(new Function<DeleteGoodsResponse, Boolean>() {
                    @Override
                    public Boolean apply(
                            @io.reactivex.annotations.NonNull DeleteGoodsResponse deleteGoodsResponse)
                            throws Exception {
                        return deleteGoodsResponse.response.isSuccess;
                    }
                });
        if (complete != null) {
            uo = uo.doOnComplete(complete);
        }
        uo.subscribe(new ActivitySubscriber<Boolean>(getActivity()) {
            @Override
            public void onNext(Boolean value) {
                onDeleted(value);
            }

            public void onDeleted(Boolean deleted) {
                // The toast appears only when isSuccess is true. A false result still completes
                // the stream, so complete runs either way.
                if (deleted) {
                    ToastUtil2.show(getActivity(), R.string.goods_delete_success);
                }
            }
        });
    }

    /**
     * 商品分享操作
     */
    protected void shareGoods(GoodsListEntity goods) {
        AnalyticsAPI.getInstance().track(getActivity(), "goods.menu.share");
        showShareDialog(goods);
    }

    /**
     * Builds every share model from the same entity. The title serves as dialog title, description
     * and fans title, and a copy wrapped in 【】 goes into the fans model. The price is formatted
     * for the card JSON but passed raw as a string in the goods model, and the alias feeds the
     * mini-program model.
     */
    private void showShareDialog(final GoodsListEntity goodsListEntity) {
        ShareCommonModel commonModel = new ShareCommonModel(goodsListEntity.getTitle(), ShopInfo
                .getShopName(), goodsListEntity.shareUrl, goodsListEntity.picUrl);
        String cardJson = Card.parseToJson(goodsListEntity.getTitle(), goodsListEntity.shareUrl, MoneyUtils.formatPrice
                (goodsListEntity.price), goodsListEntity.picThumbUrl);
        ShareFansModel shareFansModel = new ShareFansModel("" + goodsListEntity.getTitle(), "card"
                , "【" + goodsListEntity.getTitle() + "】", goodsListEntity.shareUrl, cardJson,
                goodsListEntity.picUrl);
        ShareGoodsModel goodsModel = new ShareGoodsModel(goodsListEntity.numIid + "",
                goodsListEntity.price + "");
        // The default channels and the listed platforms are added on the builder. applyWeappOption
        // then adds the weapp channel to the built dialog when enabled, and QQ is added last, just
        // before showing.
        ShareDialog fragment = applyWeappOption(new ShareDialog.Builder().setCommonModel(commonModel)
                .setGoodsModel(goodsModel)
                .setTitle(goodsListEntity.getTitle())
                .setDescription(goodsListEntity.getTitle())
                .setQrcodeTitle(getString(R.string.goods_qrcode_title))
                .setQrcodeType(ShareQrcodeActivity.TYPE_GOODS)
                .setFansModel(shareFansModel)
                .setShowQrcode(true)
                .setMiniProgramModel(new ShareMiniProgramModel(goodsListEntity.alias, 1))
                .setContext(getContext())
                .addDefaultChannels()
                .withShareSdk()
                .withSms()
                .withTwitter()
                .withFacebook()
                .withWechatFriends()
                .withWeibo()
                .build());
        fragment.withQQ()
                .show();
    }

    /**
     * 该商品是否是供应商商品
     */
    private boolean isSupplierGoods(GoodsListEntity goods) {
        // A null goods counts as non-supplier.
        return goods != null && goods.supplierItem;
    }

    /**
     * 供应商商品时弹出提示
     */
    private void requestGoodsPage() {
        // Only shows the supplier-goods tip dialog; no request is made.
        DialogUtil.showTipDialog(getContext(), R.string.msg_supplier_goods_tip, R.string.know, false);
    }

    /**
     * Adds the weapp channel only when the stored weappAvailable preference is true, which is
     * false when unset. A null dialog is returned unchanged.
     */
    public static ShareDialog applyWeappOption(ShareDialog shareBuilder) {
        return shareBuilder != null && AppPreferences.getInstance().getBoolean("weappAvailable", false) ?
                shareBuilder.withWeapp() : shareBuilder;
    }
}
