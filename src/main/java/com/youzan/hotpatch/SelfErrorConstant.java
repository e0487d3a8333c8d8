/*
 * An empty class with no fields or methods.
 */
package com.youzan.hotpatch;

public class SelfErrorConstant {
}
