/*
 * Empty interface that declares no constants or methods.
 */
package com.youzan.weex;

public interface ZWeexConstants {

}
