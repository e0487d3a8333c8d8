package com.landicorp.pinpad;

/**
 * The configuration of a KAP key (the key that computes check vectors), held by KapInfo.config.
 * Nothing in the app reads or sets its fields yet, so it holds none.
 */
public class KapCfg {
}
