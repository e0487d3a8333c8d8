/*
 * Empty interface; ZWeexManager implements it, but it adds no methods.
 */
package com.youzan.weex;

public interface IZWeexManager {

}
