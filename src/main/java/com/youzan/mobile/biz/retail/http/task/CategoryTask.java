/*
 * Fetches goods categories from CategoryService: either a parent's children converted to view
 * objects, or a single category as its DTO.
 */
package com.youzan.mobile.biz.retail.http.task;

import com.youzan.mobile.biz.retail.common.http.NetFactory;
import com.youzan.mobile.biz.retail.common.http.transformer.NetCarmenObjectTransformer;
import com.youzan.mobile.biz.retail.http.dto.category.GoodsCategoryDTO;
import com.youzan.mobile.biz.retail.http.retrofit.CategoryService;
import com.youzan.mobile.biz.retail.vo.category.GoodsCategoryVO;
import com.youzan.mobile.biz.retail.vo.category.GoodsCategoryVOKt;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class CategoryTask {
    /**
     * Creates a new service on each call and maps the unwrapped DTO list one item at a time,
     * keeping the server's order.
     */
    public Observable<List<GoodsCategoryVO>> getCategories(long parentCategoryId) {
        // The leading 6 and null are passed as fixed arguments to queryChildCategories; only the
        // parent id varies.
        return NetFactory.createService(CategoryService.class).queryChildCategories(6, null, parentCategoryId)
                .compose(new NetCarmenObjectTransformer<List<GoodsCategoryDTO>>())
                .map(new Func1<List<GoodsCategoryDTO>, List<GoodsCategoryVO>>() {
                    @Override
                    public List<GoodsCategoryVO> call(List<GoodsCategoryDTO> goodsCategoryDTOS) {
                        List<GoodsCategoryVO> goodsCategoryVOS = new ArrayList<GoodsCategoryVO>();
                        // A null or empty list yields an empty list instead of an error, so this
                        // map never emits null.
                        if(goodsCategoryDTOS != null && !goodsCategoryDTOS.isEmpty()) {
                            for(GoodsCategoryDTO goodsCategoryDTO : goodsCategoryDTOS) {
                                goodsCategoryVOS.add(GoodsCategoryVOKt.toGoodsCategoryVO(goodsCategoryDTO));
                            }
                        }
                        return goodsCategoryVOS;
                    }
                });
    }

    /**
     * Unlike getCategories, this emits the single category as the unwrapped DTO, with no
     * conversion.
     */
    public Observable<GoodsCategoryDTO> getCategory(long  categoryId) {
        return NetFactory.createService(CategoryService.class).queryCategoryById(categoryId)
                .compose(new NetCarmenObjectTransformer<GoodsCategoryDTO>());
    }
}
