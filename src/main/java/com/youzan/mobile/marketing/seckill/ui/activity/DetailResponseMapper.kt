/*
 * Stateless RxJava mapper that unwraps a GetActivityResponse and passes on only its inner detail
 * DTO.
 */
package com.youzan.mobile.marketing.seckill.ui.activity

import com.youzan.mobile.marketing.seckill.entity.GetActivityResponse
import com.youzan.mobile.marketing.seckill.entity.SecKillDetailDTO
import io.reactivex.functions.Function

internal object DetailResponseMapper : Function<GetActivityResponse,SecKillDetailDTO> {
    override fun apply(it: GetActivityResponse): SecKillDetailDTO {
        return it.response
    }

}
