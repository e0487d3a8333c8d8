package com.youzan.mobile.biz.wsc.api.entity;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The "response" node of trade.delivery.templates: the shop's delivery templates.
 */
@Keep
public class DeliveryTemplateEntity {

    public List<DeliveryTemplateItemEntity> list;
}
