/*
 * Empty interface shared by message entity types; it declares no methods.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.entity;

public interface IMessageEntity {
}
