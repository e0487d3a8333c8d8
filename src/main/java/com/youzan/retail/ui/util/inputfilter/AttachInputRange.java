package com.youzan.retail.ui.util.inputfilter;

/**
 * Declares no methods, so implementing it adds no obligations to a class.
 */
public interface AttachInputRange {
}
