package com.youzan.app.core.modular;

/**
 * Thrown when a requesting service cannot be found.
 */
@SuppressWarnings("unused")
public class ServiceNotFoundException extends Exception {

}
