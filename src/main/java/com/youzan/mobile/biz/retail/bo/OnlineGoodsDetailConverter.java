/*
 * Converts an online goods detail DTO from the HTTP layer into its view object. convert copies
 * plain fields, hands groups, stocks and video to sibling or nested converters, and parses JSON
 * strings for pictures, messages and SKU descriptions with one shared Gson. It also derives
 * values: SKU dimensions from the first stock entry, per-stock weights matched by spec-value keys,
 * guide price ranges matched by stock id, and the SKU centre id for single-stock or multi-unit
 * goods. Order matters, because the guide-price and multi-unit steps read the stocks already
 * built. parseSkuList is shared by convert and OnlineStockConverter.
 */
package com.youzan.mobile.biz.retail.bo;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.youzan.mobile.biz.common.module.property.PropertyUtils;
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton;
import com.youzan.mobile.biz.retail.common.bo.IConverter;
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsDetailDTO;
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsGroupDTO;
import com.youzan.mobile.biz.retail.http.dto.PictureDTO;
import com.youzan.mobile.biz.retail.vo.LeaveWordsVo;
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO;
import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OnlineGoodsDetailConverter implements IConverter<OnlineGoodsDetailDTO, OnlineGoodsDetailVO> {

    /**
     * This shared Gson is used by convert for pictures and messages and, through parseSkuList, by
     * the inner stock converter.
     */
    private Gson gson = GsonSingleton.getInstance();

    @Override
    public OnlineGoodsDetailVO convert(OnlineGoodsDetailDTO value) {
        OnlineGoodsDetailVO vo = new OnlineGoodsDetailVO();
        vo.id = value.id;
        vo.isVirtual = value.isVirtual;
        if (value.selectedGroups != null) {
            // Each selected group goes through OnlineGoodsGroupDTVConverter; with no groups,
            // selectGroups keeps its default.
            vo.selectGroups = new ArrayList<>();
            IConverter<OnlineGoodsGroupDTO, OnlineGoodsGroupVO> groupVOConverter =
                    new OnlineGoodsGroupDTVConverter();
            for (OnlineGoodsGroupDTO dto : value.selectedGroups) {
                vo.selectGroups.add(groupVOConverter.convert(dto));
            }
        }
        vo.price = value.price;
        vo.title = value.title;
        vo.goodsNo = value.goodsNo;
        vo.spuId = value.spuId;
        vo.skuCenterId = value.skuCenterId;
        vo.totalStock = value.totalStock;
        vo.managedStockNum = value.managedStockNum;
        vo.origin = value.origin;
        vo.postage = value.postage;
        vo.deliveryTemplateId = value.deliveryTemplateId;
        vo.soldTime = value.soldTime;
        vo.startSoldTime = value.startSoldTime;
        vo.joinLevelDiscount = value.joinLevelDiscount;
        vo.purchaseRight = value.purchaseRight;
        vo.quota = value.quota;
        vo.isDisplay = value.isDisplay;
        vo.buyUrl = value.buyUrl;
        vo.alias = value.alias;
        vo.sellType = value.sellType;
        // Both lists start empty rather than null, so the guide-price loop below can walk
        // vo.stocks even when no stocks arrive.
        vo.stocks = new ArrayList<OnlineGoodsDetailVO.StockVO>();
        vo.skus = new ArrayList<OnlineGoodsDetailVO.OnlineGoodsSkuVO>();
        vo.bizMark = value.bizMark;
        vo.itemMarkAggregateModel = value.itemMarkAggregateModel;
        vo.itemSkuMarkAggregateModelList = value.itemSkuMarkAggregateModelList;
        vo.hideStock = value.hideStock;
        vo.content = value.content;
        vo.differencePriceSwitch = value.differencePriceSwitch;
        vo.differenceExt = value.differenceExt;
        vo.leafCategoryId = value.leafCategoryId;
        vo.leafCategoryPath = value.leafCategoryPath;
        vo.itemPropertiesModel = value.itemPropertiesModel;
        // Goods-level guide prices are copied only when each one is present; otherwise the VO
        // keeps its own defaults.
        if (value.itemMarkAggregateModel != null && value.itemMarkAggregateModel.retailGuidePrice != null) {
            if (value.itemMarkAggregateModel.retailGuidePrice.maxGuidePrice != null) {
                vo.maxGuidePrice = value.itemMarkAggregateModel.retailGuidePrice.maxGuidePrice;
            }
            if (value.itemMarkAggregateModel.retailGuidePrice.minGuidePrice != null) {
                vo.minGuidePrice = value.itemMarkAggregateModel.retailGuidePrice.minGuidePrice;
            }
        }
        vo.goodsPropertyVOList =
                PropertyUtils.INSTANCE.toGoodsPropertyVos(value.goodsPropertyDTOList);
        if (value.stocks != null) {
            IConverter<OnlineGoodsDetailDTO.StockDTO, OnlineGoodsDetailVO.StockVO> stockVOConverter
                    = new OnlineStockConverter();
            // A single stock entry means no variants: no StockVO is added, and the entry's
            // non-empty skuNo and positive skuCenterId replace the goods-level values copied
            // above.
            if (value.stocks.size() == 1) {
                OnlineGoodsDetailDTO.StockDTO stockDTO = value.stocks.get(0);
                if (!TextUtils.isEmpty(stockDTO.skuNo)) {
                    vo.goodsNo = stockDTO.skuNo;
                }
                if (stockDTO.skuCenterId > 0) {
                    vo.skuCenterId = stockDTO.skuCenterId;
                }
            } else if (value.stocks.size() > 1) {
                // With several entries, the first is used only for its skuDescription, which
                // becomes vo.skus; entries from index 1 on become stocks, so 4 entries yield 3
                // StockVOs.
                List<OnlineGoodsDetailVO.OnlineGoodsSkuVO> skus = parseSkuList(value.stocks.get(0).skuDescription);
                vo.skus.addAll(skus);

                // Maps the joined spec key of each measurement item to its weight; a later item
                // with the same key overwrites an earlier one.
                Map<String, Long> weightMap = new HashMap<>();
                if (value.itemMeasModel != null && value.itemMeasModel.itemMeasList != null) {
                    for (OnlineGoodsDetailDTO.ItemMeasListItem item : value.itemMeasModel.itemMeasList) {
                        // Key is the five spec value ids (s1 to s5) joined by "_", e.g.
                        // "12_34_0_0_0"; it must match the key built from the stock below.
                        String key = item.s1 + "_" + item.s2 + "_" + item.s3 + "_" + item.s4 + "_" + item.s5;
                        weightMap.put(key, item.weight);
                    }
                }

                for (int i = 1; i < value.stocks.size(); i++) {

                    OnlineGoodsDetailVO.StockVO targetStock = stockVOConverter.convert(value.stocks.get(i));
                    vo.stocks.add(targetStock);

                    // The key is built from reserved1 to reserved5, which OnlineStockConverter
                    // fills from specValue1 to specValue5 in the same order as s1 to s5 above;
                    // when no key matches, reservedAmount keeps its default.
                    String key = targetStock.reserved1 + "_" + targetStock.reserved2 + "_" + targetStock.reserved3 + "_" + targetStock.reserved4 + "_" + targetStock.reserved5;
                    if (weightMap.containsKey(key)) {
                        targetStock.reservedAmount = weightMap.get(key);
                    }

                }
            }
        }
        // Runs after vo.stocks is filled. Each SKU mark model with a guide price sets the min and
        // max range on the first stock whose stockId equals its skuId, and models with no matching
        // stock are ignored.
        if (value.itemSkuMarkAggregateModelList != null) {
            List<OnlineGoodsDetailDTO.ItemSkuMarkAggregateModel> modelList = value.itemSkuMarkAggregateModelList;
            for (int i = 0; i < modelList.size(); i++) {
                if (modelList.get(i).retailGuidePrice != null) {
                    for (int j = 0; j < vo.stocks.size(); j++) {
                        OnlineGoodsDetailVO.StockVO stockVO = vo.stocks.get(j);
                        // The break stops at the first matching stock, so when stock ids repeat
                        // only the first of them receives the range.
                        if (stockVO.stockId == modelList.get(i).skuId) {
                            stockVO.minRangePrice = modelList.get(i).retailGuidePrice.minGuidePrice;
                            stockVO.maxRangePrice = modelList.get(i).retailGuidePrice.maxGuidePrice;
                            break;
                        }
                    }
                }
            }
        }

        // For multi-unit goods with several entries, the SKU centre id comes from index 1, the
        // first real stock row, and overrides the goods-level value.
        if (1 == value.isMultiUnit && value.stocks != null && value.stocks.size() > 1) {
            vo.skuCenterId = value.stocks.get(1).skuCenterId;
        }

        if (value.umpLevelInfos != null) {
            // Ids and texts are parallel lists: the level at index i has its id and its name at
            // index i in both.
            vo.umpLevelIds = new ArrayList<>();
            vo.umpLevelTexts = new ArrayList<>();
            for (OnlineGoodsDetailDTO.UmpLevelInfo umpLevelInfo : value.umpLevelInfos) {
                vo.umpLevelIds.add(umpLevelInfo.levelId);
                vo.umpLevelTexts.add(umpLevelInfo.levelName);
            }
        }

        if (value.umpTagInfos != null) {
            // Uses the same parallel-list layout as the level ids and texts.
            vo.umpTagIds = new ArrayList<>();
            vo.umpTagTexts = new ArrayList<>();
            for (OnlineGoodsDetailDTO.UmpTagInfo umpTagInfo : value.umpTagInfos) {
                vo.umpTagIds.add(umpTagInfo.tagId);
                vo.umpTagTexts.add(umpTagInfo.tagName);
            }
        }

        if (value.virtualExtral != null) {
            // Copies the virtual-goods validity settings into a new VO model; with no DTO model,
            // vo.virtualExtral keeps its default.
            vo.virtualExtral = new OnlineGoodsDetailVO.VirtualExtralModel();
            vo.virtualExtral.itemValidityStart = value.virtualExtral.itemValidityStart;
            vo.virtualExtral.itemValidityEnd = value.virtualExtral.itemValidityEnd;
            vo.virtualExtral.holidaysAvailable = value.virtualExtral.holidaysAvailable;
            vo.virtualExtral.effectiveType = value.virtualExtral.effectiveType;
            vo.virtualExtral.effectiveDelayHours = value.virtualExtral.effectiveDelayHours;
            vo.virtualExtral.itemId = value.virtualExtral.itemId;
            vo.virtualExtral.validityType = value.virtualExtral.validityType;
            vo.virtualExtral.itemValidityDay = value.virtualExtral.itemValidityDay;
            vo.virtualExtral.instructions = value.virtualExtral.instructions;
        }

        if (value.deliveryTemplateInfo != null) {
            vo.deliveryTemplateInfo = value.deliveryTemplateInfo;
        }

        // The picture field is a JSON array string; when it is null or empty, pictures keeps its
        // default.
        if (!TextUtils.isEmpty(value.picture)) {
            vo.pictures =
                    gson.fromJson(value.picture, new TypeToken<List<PictureDTO>>() {
                    }.getType());
        }

        if (value.itemMeasModel != null) {
            // Goods weight comes from the same measurement model that supplies the per-stock
            // weights above.
            vo.itemWeight = value.itemMeasModel.itemWeight;
        }

        // messages is never left null: an empty or null string gives an empty list.
        if (!TextUtils.isEmpty(value.messages)) {
            vo.messages =
                    gson.fromJson(value.messages, new TypeToken<List<LeaveWordsVo>>() {
                    }.getType());
        } else {
            vo.messages = new ArrayList<>();
        }

        vo.components = value.components;
        vo.componentsExtraId = value.componentsExtraId;
        vo.isHqShop = value.isHqShop;
        vo.onSaleKdtIds = value.onSaleKdtIds;

        vo.preSale = value.preSale;
        vo.copiedProduct = value.copiedProduct;
        vo.isMultiUnit = value.isMultiUnit;
        vo.unitSettings = value.unitSettings;

        vo.videoId = value.videoId;
        if (value.videoModel != null) {
            // OnlineGoodsVideoConverter is an inner class, so it is created on this converter
            // instance.
            vo.videoModel = new OnlineGoodsVideoConverter().convert(value.videoModel);
        }

        return vo;
    }

    /**
     * Parses a JSON array string into SKU VOs in array order and skips elements that are not
     * objects. Each of k_id, v_id, k, v, values and valuesSorted is read only when present, so a
     * missing key leaves the VO default.
     */
    @NonNull
    public List<OnlineGoodsDetailVO.OnlineGoodsSkuVO>
    parseSkuList(String skuDescription) {
        List<OnlineGoodsDetailVO.OnlineGoodsSkuVO> skuList = new ArrayList<>();
        JsonArray skuDescriptionArray = gson.fromJson(skuDescription, JsonArray.class);
        // An empty array gives an empty list rather than null, as @NonNull states.
        for (int i = 0; i < skuDescriptionArray.size(); i++) {
            JsonElement skuElement = skuDescriptionArray.get(i);
            if (skuElement.isJsonObject()) {
                JsonObject skuJson = skuElement.getAsJsonObject();
                OnlineGoodsDetailVO.OnlineGoodsSkuVO skuVO =
                        new OnlineGoodsDetailVO.OnlineGoodsSkuVO();
                // getAsLong and getAsString throw when a present value cannot be read as that
                // type.
                JsonElement kId = skuJson.get("k_id");
                if (kId != null) {
                    skuVO.kId = kId.getAsLong();
                }
                JsonElement vId = skuJson.get("v_id");
                if (vId != null) {
                    skuVO.vId = vId.getAsLong();
                }

                JsonElement k = skuJson.get("k");
                if (k != null) {
                    skuVO.key = k.getAsString();
                }

                JsonElement v = skuJson.get("v");
                if (v != null) {
                    skuVO.value = v.getAsString();
                }

                JsonElement skuValues = skuJson.get("values");
                if (skuValues != null && skuValues.isJsonObject()) {
                    // Flattens the values object into a map from each key to its value read as a
                    // string.
                    skuVO.values = new HashMap<>();

                    JsonObject jsonObject = skuValues.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                        skuVO.values.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }

                JsonElement skuSortedValues = skuJson.get("valuesSorted");
                if (skuSortedValues != null && skuSortedValues.isJsonArray()) {
                    // Each array element becomes one key/value pair, kept in array order; for
                    // example, [{"1":"Red"},{"2":"Blue"}] gives (1, Red) and then (2, Blue).
                    skuVO.valuesSorted = new ArrayList<>();

                    JsonArray jsonArray = skuSortedValues.getAsJsonArray();
                    for (JsonElement element : jsonArray) {
                        Set<Map.Entry<String, JsonElement>> set = element.getAsJsonObject().entrySet();
                        // only the first entry of each object is used
                        for (Map.Entry<String, JsonElement> entry : set) {
                            skuVO.valuesSorted.add(new AbstractMap.SimpleEntry<String, String>(entry.getKey(), entry.getValue().getAsString()));
                            break;
                        }
                    }
                }
                skuList.add(skuVO);
            }
        }
        return skuList;
    }

    /**
     * Copies the video model field by field; the DTO's status becomes videoStatus.
     */
    public class OnlineGoodsVideoConverter implements IConverter<OnlineGoodsDetailDTO.VideoModel, OnlineGoodsDetailVO.VideoModel> {
        @Override
        public OnlineGoodsDetailVO.VideoModel convert(OnlineGoodsDetailDTO.VideoModel value) {
            OnlineGoodsDetailVO.VideoModel model = new OnlineGoodsDetailVO.VideoModel();
            model.bucketId = value.bucketId;
            model.categoryId = value.categoryId;
            model.countPlayedUrl = value.countPlayedUrl;
            model.coverHeight = value.coverHeight;
            model.coverWidth = value.coverWidth;
            model.coverUrl = value.coverUrl;
            model.createTime = value.createTime;
            model.isPublished = value.isPublished;
            model.videoDuration = value.videoDuration;
            model.videoName = value.videoName;
            model.videoSize = value.videoSize;
            model.videoPath = value.videoPath;
            model.videoUrl = value.videoUrl;
            model.videoStatus = value.status;
            model.videoId = value.videoId;
            return model;
        }
    }

    /**
     * An inner, non-static class, so it can call parseSkuList on the outer converter; convert
     * creates one per call that has stocks.
     */
    public class OnlineStockConverter implements IConverter<OnlineGoodsDetailDTO.StockDTO,
            OnlineGoodsDetailVO.StockVO> {

        @Override
        public OnlineGoodsDetailVO.StockVO convert(OnlineGoodsDetailDTO.StockDTO value) {
            OnlineGoodsDetailVO.StockVO stockVO = new OnlineGoodsDetailVO.StockVO();
            stockVO.relatedItemId = value.relatedItemId;
            stockVO.skuCenterId = value.skuCenterId;
            stockVO.skuNo = value.skuNo;
            stockVO.price = value.price;
            stockVO.stockNum = value.stockNum;
            stockVO.managedStockNum = value.managedStockNum;
            stockVO.name = value.stockName;
            stockVO.stockId = value.stockId;
            stockVO.itemId = value.itemId;
            /* skuDescription is a JSON array of objects with "k", "k_id", "v" and "v_id" */
            stockVO.skuList = parseSkuList(value.skuDescription);

            // Spec values go into reserved1 to reserved5, which convert joins with underscores to
            // look up each stock's weight.
            stockVO.reserved1 = value.specValue1;
            stockVO.reserved2 = value.specValue2;
            stockVO.reserved3 = value.specValue3;
            stockVO.reserved4 = value.specValue4;
            stockVO.reserved5 = value.specValue5;
            stockVO.leafCategoryId = value.leafCategoryId;
            stockVO.leafCategoryPath = value.leafCategoryPath;
            return stockVO;
        }

    }
}
