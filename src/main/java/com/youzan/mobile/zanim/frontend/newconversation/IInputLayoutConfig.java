/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.youzan.mobile.zanim.frontend.newconversation;

public interface IInputLayoutConfig {
}
