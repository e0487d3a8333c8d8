/*
 * An empty marker interface that declares no methods.
 */
package com.youzan.apub.updatelib;

public interface UiListener {}
