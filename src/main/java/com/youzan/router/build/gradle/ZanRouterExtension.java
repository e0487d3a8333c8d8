package com.youzan.router.build.gradle;

/**
 * Extension mapping for ZanRouterPlugin configuration.
 */
public class ZanRouterExtension {
}
