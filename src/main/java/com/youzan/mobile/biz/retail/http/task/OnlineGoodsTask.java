/*
 * Wraps the goods service in RxJava observables for listing, creating, updating, shelving and
 * deleting goods, groups, SKU names and values, and delivery templates. One service instance,
 * built in the constructor, is shared by all the methods. Several methods branch on
 * MobileItemModule.INSTANCE.isModeOneOrTwo(). When it is true they call one set of endpoints and
 * unwrap the responses with NetCarmenObjectTransformer. Otherwise they call another set through
 * RemoteTransformer, using the caller's Context. Each branch then maps the response into view
 * objects, plain DTO lists or a Boolean success flag, and several of them turn null payloads into
 * empty lists or false.
 */
package com.youzan.mobile.biz.retail.http.task;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.common.bo.GoodsGroupListConverter;
import com.youzan.mobile.biz.common.bo.GoodsListConverter;
import com.youzan.mobile.biz.retail.bo.OnlineGoodsDetailConverter;
import com.youzan.mobile.biz.retail.bo.OnlineGoodsFilterRequest;
import com.youzan.mobile.biz.retail.bo.OnlineGoodsGroupDTVConverter;
import com.youzan.mobile.biz.retail.bo.OnlineGoodsListItemDTVConverter;
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton;
import com.youzan.mobile.biz.retail.common.http.NetCarmenItemsResponse;
import com.youzan.mobile.biz.retail.common.http.NetCarmenPaginatorDataResponse;
import com.youzan.mobile.biz.retail.common.http.NetFactory;
import com.youzan.mobile.biz.retail.common.http.transformer.NetCarmenItemsTransformer;
import com.youzan.mobile.biz.retail.common.http.transformer.NetCarmenObjectTransformer;
import com.youzan.mobile.biz.retail.http.dto.DeliveryTemplateItemDTO;
import com.youzan.mobile.biz.retail.http.dto.OnlineAccountLevelDTO;
import com.youzan.mobile.biz.retail.http.dto.OnlineAccountTagDTO;
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsDetailDTO;
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsGroupDTO;
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsListDTO;
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsListItemDTO;
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUNameDTO;
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUValueDTO;
import com.youzan.mobile.biz.retail.http.response.OnlineCreateGoodsResponse;
import com.youzan.mobile.biz.retail.http.response.OnlineCreateGroupResponse;
import com.youzan.mobile.biz.retail.http.retrofit.OnlineGoodsService;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.retail.vo.GoodsListItemVO;
import com.youzan.mobile.biz.retail.vo.GoodsShopConfigResponse;
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO;
import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO;
import com.youzan.mobile.biz.retail.vo.TransportModeDTO;
import com.youzan.mobile.biz.wsc.api.entity.GoodsGroupEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.response.GetGoodsDeliveryTemplateResponse;
import com.youzan.mobile.biz.wsc.api.response.GetGoodsGroupResponse;
import com.youzan.mobile.biz.wsc.api.response.GetGoodsListResponse;
import com.youzan.mobile.biz.wsc.api.response.GoodsGroupListResponse;
import com.youzan.mobile.biz.wsc.api.response.SuccessResponse;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Func1;

public class OnlineGoodsTask {

    /**
     * This is set once, in the constructor. The methods check the mode again at call time, but
     * both of their branches go through this same instance.
     */
    private OnlineGoodsService onlineGoodsService;

    public OnlineGoodsTask() {
        // Picks the factory by the mode at construction: NetFactory when isModeOneOrTwo() is true,
        // otherwise CarmenServiceFactory.
        onlineGoodsService = MobileItemModule.INSTANCE.isModeOneOrTwo() ? NetFactory.createService(OnlineGoodsService.class) :
                CarmenServiceFactory.createService(OnlineGoodsService.class);
    }


    /**
     * Turns a list-style string into a bare comma list for endpoints that take plain ids. For
     * example, "[5, 7]" becomes "5,7". Null is returned as null, and a string with no brackets or
     * spaces comes back unchanged.
     */
    private String filterStr(String str) {
        if (str == null) {
            return str;
        }
        //去掉列表字符串中的方括号和空格
        return str.replace("[", "").replace("]", "").replace(" ", "");
    }

    /**
     * 获取线上商品地列表
     */
    public Observable<List<GoodsListItemVO>> getGoodsList(final int pageSize, final int pageNumber, @NotNull OnlineGoodsFilterRequest request, Context context) {
        // When isModeOneOrTwo() is true, this searches online goods through the unwrapping
        // transformer. Otherwise it lists goods through RemoteTransformer and stamps each item
        // with the store it was requested for.
        if (MobileItemModule.INSTANCE.isModeOneOrTwo()) {
            // These filter values are passed to searchOnlineGoods by position, so their order here
            // must match the parameter order of the service method.
            String shelf = request.getStatusFilter();
            String categoryId = request.getSellerIdFilter();
            String pageSizes = request.getStatusValue();
            String keyWord = request.getKeyword();
            String groupIds = null;
            // In this mode pageNo carries the store (sub kdt) id, sent as a one-element JSON array
            // in sub_kdt_ids_branch, e.g. 12 becomes "[12]"; zero or less sends no filter.
            if (request.pageNo > 0) {
                groupIds = GsonSingleton.getInstance().toJson(Collections.singletonList(request.pageNo));
            }
            return onlineGoodsService.searchOnlineGoods(pageSize, pageNumber, shelf, categoryId, pageSizes, keyWord, groupIds)
                    .compose(new NetCarmenObjectTransformer<OnlineGoodsListDTO>())
                    .map(new Func1<OnlineGoodsListDTO, List<GoodsListItemVO>>() {
                        @Override
                        public List<GoodsListItemVO> call(OnlineGoodsListDTO onlineGoodsListDTO) {
                            // A null payload or a null item list yields an empty list rather than
                            // an error, so this map never emits null.
                            if (null == onlineGoodsListDTO) {
                                return new ArrayList<GoodsListItemVO>();
                            }
                            List<OnlineGoodsListItemDTO> dtoList = onlineGoodsListDTO.items;
                            if (null == dtoList) {
                                return new ArrayList<GoodsListItemVO>();
                            }
                            // One converter serves the whole page, and the items keep the server's
                            // order.
                            OnlineGoodsListItemDTVConverter converter = new OnlineGoodsListItemDTVConverter();
                            List<GoodsListItemVO> goodsListItemVOS = new ArrayList<>();
                            for (int i = 0; i < dtoList.size(); i++) {
                                GoodsListItemVO itemVO = converter.dtoToVo(dtoList.get(i));
                                goodsListItemVOS.add(itemVO);
                            }
                            return goodsListItemVOS;
                        }
                    });
        } else {
            String goodsStatus = request.getShelfFilter();
            String goodsName = request.getKeyword();
            // A null or -1 sellerId sends no goods filter. For example, 42 is sent as "42" and -1
            // as null.
            String goodsId = request.sellerId == null || request.sellerId == -1L ? null : request.sellerId.toString();
            // Likewise, a pageNo of -1 sends no store filter, and any other value is sent as the
            // kdt id string.
            String kdtId = request.pageNo == -1L ? null : request.pageNo.toString();
            // When there is no keyword and the user is a manager, the kdt id is replaced by the
            // one from the wsc interface, whatever pageNo held. A keyword search keeps the value
            // from pageNo.
            if (TextUtils.isEmpty(goodsName) && StoreUtil.INSTANCE.isManagerRole()) {
                //店长角色
                kdtId = String.valueOf(MobileItemModule.INSTANCE.getWscInterface().getKdtId());
            }
            // kdtId is copied into a final local because it is reassigned above, and the anonymous
            // Func1 can only capture final or effectively final variables.
            final String finalKdtId = kdtId;
            // Filters are sent as strings, and null means the filter is left out.
            return onlineGoodsService.listGoods(pageSize, pageNumber, goodsStatus, goodsName, goodsId, kdtId)
                    .compose(new RemoteTransformer<GetGoodsListResponse>(context))
                    .map(new Func1<GetGoodsListResponse, List<GoodsListItemVO>>() {
                        @Override
                        public List<GoodsListItemVO> call(GetGoodsListResponse getOnlineGoodsListResponse) {
                            List<GoodsListEntity> goodsEntities = getOnlineGoodsListResponse.response.items;
                            if (null == goodsEntities) {
                                return new ArrayList<>();
                            }
                            GoodsListConverter goodsListConverter = new GoodsListConverter();
                            List<GoodsListItemVO> goodsListItemVOS = new ArrayList<>();
                            for (int i = 0; i < goodsEntities.size(); i++) {
                                GoodsListItemVO goodsListItemVO = goodsListConverter.convert(goodsEntities.get(i));
                                // Items fetched with no store id are flagged isFavorite. Items
                                // fetched for a store get that store's id, parsed back from the
                                // string; for example, "12" sets kdtId to 12.
                                goodsListItemVO.isFavorite = TextUtils.isEmpty(finalKdtId);
                                if (!TextUtils.isEmpty(finalKdtId)) {
                                    goodsListItemVO.kdtId = Long.valueOf(finalKdtId);
                                }
                                goodsListItemVOS.add(goodsListItemVO);
                            }
                            return goodsListItemVOS;
                        }
                    });
        }
    }

    /**
     * Puts goods on shelf by passing action type 1 to applyGoodsStatusChange. chainShopId takes
     * the kdtIdList role there, and goodsId is handled as that method describes.
     */
    public Observable<Boolean> enableGoods(@NonNull List<Long> idList, String chainShopId, String goodsId, Context context) {
        return applyGoodsStatusChange(idList, 1, chainShopId, goodsId, context);
    }

    public Observable<List<OnlineSKUNameDTO>> getSkuNames() {
        // Emits the list of SKU names unwrapped from the response envelope.
        return onlineGoodsService.listSkuNames().compose(new NetCarmenObjectTransformer<List<OnlineSKUNameDTO>>());
    }

    public Observable<Boolean> updateItemField(long groupId, String params) {
        // Sends params for the group with groupId through updateGroup. Success means the server
        // returned a count above zero; null or 0 gives false.
        return onlineGoodsService.updateGroup(groupId, params)
                .compose(new NetCarmenObjectTransformer<Integer>())
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        return integer != null && integer > 0;
                    }
                });
    }

    public Observable<List<OnlineSKUValueDTO>> getSkuValues(long nameId) {
        // Lists the SKU values under the SKU name whose id is nameId.
        return onlineGoodsService.listSkuValues(nameId).compose(new NetCarmenObjectTransformer<List<OnlineSKUValueDTO>>());
    }

    public Observable<OnlineGoodsDetailVO> getGoodsDetail(long goodsId) {
        // Fetches one goods detail and converts it to a view object, using a fresh
        // OnlineGoodsDetailConverter for each emission.
        return onlineGoodsService.getOnlineGoodsDetail(goodsId)
                .compose(new NetCarmenObjectTransformer<OnlineGoodsDetailDTO>())
                .map(new Func1<OnlineGoodsDetailDTO, OnlineGoodsDetailVO>() {
                    @Override
                    public OnlineGoodsDetailVO call(OnlineGoodsDetailDTO dto) {
                        OnlineGoodsDetailConverter converter = new OnlineGoodsDetailConverter();
                        return converter.convert(dto);
                    }
                });
    }

    /**
     * 根据key获取重量体积配置
     */
    public Observable<Boolean> getLocalFeeWeightConfig() {
        // Reads the shop-center config stored under the fixed key local_fee_weight and emits its
        // Boolean value as unwrapped.
        return onlineGoodsService.getShopCenterConfigByKey("local_fee_weight")
                .compose(new NetCarmenObjectTransformer<Boolean>());
    }

    /**
     * 获取标签列表
     */
    public Observable<List<OnlineAccountTagDTO>> getAccountTags() {
        // NetCarmenItemsTransformer takes the items-style envelope and emits the tag list inside
        // it.
        return onlineGoodsService.getAccountTags()
                .compose(new NetCarmenItemsTransformer<NetCarmenItemsResponse<List<OnlineAccountTagDTO>>, List<OnlineAccountTagDTO>>());
    }

    public Observable<GoodsShopConfigResponse> getShopConfig(String configName) {
        // Emits the shop config for configName as the server returns it.
        return onlineGoodsService.getShopConfigs(configName)
                .compose(new NetCarmenObjectTransformer<GoodsShopConfigResponse>());
    }

    /**
     * 修改商品参数
     */
    public Observable<Boolean> updateGoodsByParams(HashMap<String, Object> map) {
        // The map is passed to updateOnlineGoods as it is. The emitted Boolean is the server's
        // unwrapped result.
        return onlineGoodsService.updateOnlineGoods(map).compose(new NetCarmenObjectTransformer<Boolean>());
    }

    public Observable<DeliveryTemplateItemDTO> getDeliveryTemplate(long templateId) {
        // Fetches a single delivery template by its id.
        return onlineGoodsService.getDeliveryTemplate(templateId)
                .compose(new NetCarmenObjectTransformer<DeliveryTemplateItemDTO>());
    }

    public Observable<TransportModeDTO> getTransportMode(Long buildInfo) {
        // Queries the transport mode for the given buildInfo value and emits the unwrapped DTO.
        return onlineGoodsService.queryTransportMode(buildInfo)
                .compose(new NetCarmenObjectTransformer<TransportModeDTO>());
    }

    public Observable<Boolean> deleteGoodsByKey(String key) {
        // Queries the shop-center config for key through getShopCenterConfig and emits the Boolean
        // it holds.
        return onlineGoodsService.getShopCenterConfig(key).compose(new NetCarmenObjectTransformer<Boolean>());
    }

    /**
     * 修改商品顺序
     */
    public Observable<Boolean> updateGoodsOrder(@NonNull Map<Long, List<Long>> groups) {
        // Serializes the map of group ids to goods ids with the shared Gson instance, producing
        // the JSON string that updateItemGroups takes.
        String groupParams = GsonSingleton.getInstance().toJson(groups);
        // Falls back to an empty JSON object, so the request never carries a null or empty string.
        if (TextUtils.isEmpty(groupParams)) {
            groupParams = "{}";
        }
        return onlineGoodsService.updateItemGroups(groupParams)
                .compose(new NetCarmenObjectTransformer<Boolean>())
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean success) {
                        // A null result counts as failure.
                        return success == null ? false : success;
                    }
                });
    }

    /**
     * 修改商品分组
     */
    public Observable<Boolean> updateGroupInfo(String goodsId, String groups, Context context) {
        // Sends the goods id and the group string through updateGroupGoods. The result is the
        // response's isSuccess flag, or false when the whole response is null.
        return onlineGoodsService.updateGroupGoods(goodsId, groups)
                .compose(new RemoteTransformer<SuccessResponse>(context))
                .map(new Func1<SuccessResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessResponse successResponse) {
                        if (successResponse == null) {
                            return false;
                        }
                        return successResponse.response.isSuccess;
                    }
                });
    }

    /**
     * 删除商品
     */
    public Observable<Boolean> deleteGoodsList(@NonNull List<Long> idList, Context context) {
        // When isModeOneOrTwo() is true, the ids are sent as a bracketed list; for example, 5 and
        // 7 go as "[5,7]". Otherwise filterStr strips that string to "5,7" for deleteItems.
        if (MobileItemModule.INSTANCE.isModeOneOrTwo()) {
            return onlineGoodsService.batchDeleteOnlineGoods(joinIdList(idList))
                    .compose(new NetCarmenObjectTransformer<Boolean>())
                    .map(new Func1<Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean success) {
                            // A null result from the server counts as failure.
                            return success == null ? false : success;
                        }
                    });
        } else {
            return onlineGoodsService.deleteItems(filterStr(joinIdList(idList)))
                    .compose(new RemoteTransformer<SuccessResponse>(context))
                    .map(new Func1<SuccessResponse, Boolean>() {
                        @Override
                        public Boolean call(SuccessResponse successResponse) {
                            return successResponse.response.isSuccess;
                        }
                    });
        }
    }

    /**
     * 下架某些商品
     */
    public Observable<Boolean> changeGoodsState(@NonNull List<Long> idList, String kdtIdList, String goodsId, Context context) {
        // Takes goods off shelf by passing action type 0. For an admin, a non-empty kdtIdList
        // routes the call to the chain-item endpoints.
        return applyGoodsStatusChange(idList, 0, kdtIdList, goodsId, context);
    }

    /**
     * Shared by enableGoods (actionType 1) and changeGoodsState (actionType 0). When
     * isModeOneOrTwo() is true, the action type goes straight to batchUpdateOnlineGoods. Otherwise
     * this picks an endpoint: the chain endpoints for an admin with a non-empty kdtIdList, and the
     * single-store endpoints for everyone else.
     */
    private Observable<Boolean> applyGoodsStatusChange(@NonNull List<Long> idList, int actionType, String kdtIdList, String goodsId, Context context) {
        if (MobileItemModule.INSTANCE.isModeOneOrTwo()) {
            return onlineGoodsService.batchUpdateOnlineGoods(joinIdList(idList), actionType, kdtIdList, goodsId)
                    .compose(new NetCarmenObjectTransformer<Integer>())
                    .map(new Func1<Integer, Boolean>() {
                        @Override
                        public Boolean call(Integer integer) {
                            // Success only when the server returns exactly 1. Null, 0 or any other
                            // count gives false.
                            return integer == null ? false : integer == 1;
                        }
                    });
        } else {
            // Ids are written with List.toString and then stripped; for example, [5, 7] becomes
            // "5,7". kdtIdList is stripped the same way, so it can be given with or without
            // brackets and spaces.
            if (StoreUtil.INSTANCE.isAdminRole() && !TextUtils.isEmpty(kdtIdList)) {
                if (actionType == 0) {
                    return onlineGoodsService.takeDownChainItems(filterStr(idList.toString()), filterStr(kdtIdList))
                            .compose(new RemoteTransformer<SuccessResponse>(context))
                            .map(new Func1<SuccessResponse, Boolean>() {
                                @Override
                                public Boolean call(SuccessResponse successResponse) {
                                    return successResponse.response.isSuccess;
                                }
                            });
                }
                // Reached for any actionType other than 0, such as 1 from enableGoods.
                return onlineGoodsService.putChainItemsOnShelf(filterStr(idList.toString()), filterStr(kdtIdList))
                        .compose(new RemoteTransformer<SuccessResponse>(context))
                        .map(new Func1<SuccessResponse, Boolean>() {
                            @Override
                            public Boolean call(SuccessResponse successResponse) {
                                return successResponse.response.isSuccess;
                            }
                        });
            } else {
                if (actionType == 0) {
                    // goodsId must be empty or numeric. An empty value sends null, while a
                    // non-numeric one makes Long.valueOf throw while the call is being built,
                    // before any Observable is returned.
                    return onlineGoodsService.takeDownItems(filterStr(idList.toString()), TextUtils.isEmpty(goodsId) ? null : Long.valueOf(goodsId))
                            .compose(new RemoteTransformer<SuccessResponse>(context))
                            .map(new Func1<SuccessResponse, Boolean>() {
                                @Override
                                public Boolean call(SuccessResponse successResponse) {
                                    return successResponse.response.isSuccess;
                                }
                            });
                }
                // As with the chain branch, every actionType other than 0 ends here and puts the
                // goods on shelf.
                return onlineGoodsService.putItemsOnShelf(filterStr(idList.toString()), TextUtils.isEmpty(goodsId) ? null : Long.valueOf(goodsId))
                        .compose(new RemoteTransformer<SuccessResponse>(context))
                        .map(new Func1<SuccessResponse, Boolean>() {
                            @Override
                            public Boolean call(SuccessResponse successResponse) {
                                return successResponse.response.isSuccess;
                            }
                        });
            }
        }
    }

    /**
     * 获取店铺商品分组
     */
    public Observable<List<OnlineGoodsGroupVO>> getGoodsGroups(@Nullable Long kdtId, final int pageNumber, final int pageSize,
                                                               String title, Context context, Integer type, Long parentId) {
        // When isModeOneOrTwo() is true, groups come from listOnlineGoodsGroups with a fixed first
        // argument of 1 and the store id. pageNumber, pageSize, title, type and parentId are not
        // sent in this branch.
        if (MobileItemModule.INSTANCE.isModeOneOrTwo()) {
            // Only a positive kdtId filters by store; null, 0 or a negative value sends null.
            String nodeId = kdtId != null && kdtId > 0 ? kdtId.toString() : null;
            return onlineGoodsService.listOnlineGoodsGroups(1, nodeId)
                    .compose(new NetCarmenObjectTransformer<List<OnlineGoodsGroupDTO>>())
                    .map(new Func1<List<OnlineGoodsGroupDTO>, List<OnlineGoodsGroupVO>>() {
                        @Override
                        public List<OnlineGoodsGroupVO> call(List<OnlineGoodsGroupDTO> groupDTOList) {
                            // A null group list becomes an empty list, and the groups keep the
                            // server's order.
                            if (null == groupDTOList) {
                                return new ArrayList<OnlineGoodsGroupVO>();
                            }
                            OnlineGoodsGroupDTVConverter converter = new OnlineGoodsGroupDTVConverter();
                            List<OnlineGoodsGroupVO> goodsGroupVOList = new ArrayList<>();
                            for (int i = 0; i < groupDTOList.size(); i++) {
                                goodsGroupVOList.add(converter.convert(groupDTOList.get(i)));
                            }
                            return goodsGroupVOList;
                        }
                    });
        } else {
            // Same rule as the other branch: only a positive kdtId is sent as the store id.
            String nodeId = kdtId != null && kdtId > 0L ? kdtId.toString() : null;
            // This branch passes paging, title, type and parentId through to listGoodsGroups and
            // reads the groups from the response's tags list.
            return onlineGoodsService.listGoodsGroups(pageSize, pageNumber, title, nodeId, type, parentId)
                    .compose(new RemoteTransformer<GoodsGroupListResponse>(context))
                    .map(new Func1<GoodsGroupListResponse, List<OnlineGoodsGroupVO>>() {
                        @Override
                        public List<OnlineGoodsGroupVO> call(GoodsGroupListResponse goodsGroupListResponse) {
                            List<GoodsGroupEntity> goodsGroupEntityList = goodsGroupListResponse.response.tags;
                            // A null tags list yields an empty list instead of an error.
                            if (null == goodsGroupEntityList) {
                                return new ArrayList<OnlineGoodsGroupVO>();
                            }
                            GoodsGroupListConverter converter = new GoodsGroupListConverter();
                            List<OnlineGoodsGroupVO> goodsGroupVOList = new ArrayList<>();
                            for (int i = 0; i < goodsGroupEntityList.size(); i++) {
                                GoodsGroupEntity groupEntity = goodsGroupEntityList.get(i);
                                OnlineGoodsGroupVO goodsGroupVO = converter.convert(groupEntity);
                                goodsGroupVOList.add(goodsGroupVO);
                            }
                            return goodsGroupVOList;
                        }
                    });
        }
    }

    /**
     * Builds a bracketed, comma-separated id list with no spaces; for example, [5, 7] becomes
     * "[5,7]". Each id is followed by a comma, and the last comma is removed at the end.
     */
    private String joinIdList(List<Long> idList) {
        // The empty case must return early. Otherwise deleteCharAt would remove the opening
        // bracket and the result would be "]".
        if (idList.size() == 0) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (Long id : idList) {
            builder.append(id);
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append("]");
        return builder.toString();
    }

    /**
     * 创建商品分组
     */
    public Observable<Boolean> createGoodsGroup(String groupName, Context context) {
        // When isModeOneOrTwo() is true, the group is created from a form where only the title
        // varies and every other field is the string "0". Success means a non-null result whose id
        // is above zero.
        if (MobileItemModule.INSTANCE.isModeOneOrTwo()) {
            HashMap<String, String> postMap = new HashMap<>();
            postMap.put("title", groupName);
            postMap.put("size", "0");
            postMap.put("price", "0");
            postMap.put("show_title", "0");
            postMap.put("cart", "0");
            postMap.put("is_default", "0");
            postMap.put("type", "0");
            return onlineGoodsService.createGroup(postMap)
                    .compose(new NetCarmenObjectTransformer<OnlineCreateGroupResponse>())
                    .map(new Func1<OnlineCreateGroupResponse, Boolean>() {
                        @Override
                        public Boolean call(OnlineCreateGroupResponse onlineCreateGroupResponse) {
                            if (onlineCreateGroupResponse != null && onlineCreateGroupResponse.id > 0) {
                                return true;
                            }
                            return false;
                        }
                    });
        } else {
            // This branch sends only the name and counts the group as created when the response
            // carries a tag.
            return onlineGoodsService.createGoodsGroup(groupName)
                    .compose(new RemoteTransformer<GetGoodsGroupResponse>(context))
                    .map(new Func1<GetGoodsGroupResponse, Boolean>() {
                        @Override
                        public Boolean call(GetGoodsGroupResponse response) {
                            if (response.response.tag != null) {
                                return true;
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * 删除分组
     */
    public Observable<Boolean> hasGoodsInGroup(long groupId) {
        // Issues deleteGroup for groupId and emits true when the returned count is above zero.
        // Null or 0 gives false.
        return onlineGoodsService.deleteGroup(groupId)
                .compose(new NetCarmenObjectTransformer<Integer>())
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        return integer != null && integer > 0;
                    }
                });
    }

    /**
     * 获取配送模板列表
     */
    public Observable<List<DeliveryTemplateItemDTO>> getDeliveryTemplates(final int pageNumber, final int pageSize, boolean isInvalid, Context context) {
        // When isModeOneOrTwo() is true, this requests a page of templates with isInvalid sent to
        // the server. It returns the page's items, or an empty list when the page or its items are
        // null.
        if (MobileItemModule.INSTANCE.isModeOneOrTwo()) {
            return onlineGoodsService.pageDeliveryTemplates(pageSize, pageNumber, isInvalid)
                    .compose(new NetCarmenObjectTransformer<NetCarmenPaginatorDataResponse<DeliveryTemplateItemDTO>>())
                    .map(new Func1<NetCarmenPaginatorDataResponse<DeliveryTemplateItemDTO>, List<DeliveryTemplateItemDTO>>() {
                        @Override
                        public List<DeliveryTemplateItemDTO> call(NetCarmenPaginatorDataResponse<DeliveryTemplateItemDTO> deliveryTemplateItemDTONetCarmenPaginatorDataResponse) {
                            if (deliveryTemplateItemDTONetCarmenPaginatorDataResponse != null && deliveryTemplateItemDTONetCarmenPaginatorDataResponse.items != null) {
                                return deliveryTemplateItemDTONetCarmenPaginatorDataResponse.items;
                            }
                            return new ArrayList<DeliveryTemplateItemDTO>();
                        }
                    });
        } else {
            // This branch does not send isInvalid. Instead, isInvalid picks the shop to list for:
            // the parent kdt id when true, otherwise the shop's own kdt id.
            Long kdtId = MobileItemModule.wscInterface.getKdtId();
            if (isInvalid) {
                kdtId = MobileItemModule.wscInterface.getParentKdtId();
            }
            return onlineGoodsService.listDeliveryTemplates(pageSize, pageNumber, kdtId)
                    .compose(new RemoteTransformer<GetGoodsDeliveryTemplateResponse>(context))
                    .map(new Func1<GetGoodsDeliveryTemplateResponse, List<DeliveryTemplateItemDTO>>() {
                        @Override
                        public List<DeliveryTemplateItemDTO> call(GetGoodsDeliveryTemplateResponse response) {
                            // A missing response body or a missing templates list yields an empty
                            // list.
                            if (response.response != null && response.response.templates != null) {
                                return response.response.templates;
                            }
                            return new ArrayList<>();
                        }
                    });
        }
    }

    public Observable<Long> getGoodsIdByKey(String title) {
        // Adds a SKU name with this title through addSkuName and emits the Long the server
        // returns.
        return onlineGoodsService.addSkuName(title).compose(new NetCarmenObjectTransformer<Long>());
    }

    public Observable<Long> getGoodsIdByAlias(long skuType, String title) {
        // Adds a value with this title under the SKU name given by skuType, through addSkuValue,
        // and emits the returned Long.
        return onlineGoodsService.addSkuValue(skuType, title).compose(new NetCarmenObjectTransformer<Long>());
    }

    public Observable<List<OnlineAccountLevelDTO>> getAccountLevels() {
        // Emits the account level list taken from the items-style envelope.
        return onlineGoodsService.getAccountLevels().compose(new NetCarmenItemsTransformer<NetCarmenItemsResponse<List<OnlineAccountLevelDTO>>, List<OnlineAccountLevelDTO>>());
    }

    public Observable<OnlineCreateGoodsResponse> createGoods(HashMap<String, Object> map) {
        // The map passes the unwrapped response through unchanged, so subscribers get the created
        // goods' item id, SKU ids and alias.
        return onlineGoodsService.createOnlineGoods(map)
                .compose(new NetCarmenObjectTransformer<OnlineCreateGoodsResponse>())
                .map(new Func1<OnlineCreateGoodsResponse, OnlineCreateGoodsResponse>() {
                    @Override
                    public OnlineCreateGoodsResponse call(OnlineCreateGoodsResponse onlineCreateGoodsResponse) {
                        return onlineCreateGoodsResponse;
                    }
                });
    }

    public Observable<Integer> countGoodsByIds(Long goodsIds) {
        // Sends the id to checkDeliveryWeight and emits how many ids come back; for example, three
        // ids gives 3. A null or empty list gives 0.
        return onlineGoodsService.checkDeliveryWeight(goodsIds)
                .compose(new NetCarmenObjectTransformer<List<Long>>())
                .map(new Func1<List<Long>, Integer>() {
                    @Override
                    public Integer call(List<Long> itemList) {
                        if (itemList != null && itemList.size() > 0) {
                            return itemList.size();
                        }
                        return 0;
                    }
                });
    }

}
