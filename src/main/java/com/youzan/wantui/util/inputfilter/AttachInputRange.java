/*
 * An empty interface with no methods, so implementing it adds no behaviour.
 */
package com.youzan.wantui.util.inputfilter;

public interface AttachInputRange {

}
