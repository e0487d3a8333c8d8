/*
 * Empty interface with no members, so implementing it requires no methods.
 */
package com.youzan.mobile.zanim.frontend.conversation;

public interface IToolBox {
}
