package com.landicorp.pinpad;

/**
 * The data-encryption chain of a KAP key (KapInfo.DataChain.chain).
 * Nothing in the app reads or sets its fields yet, so it holds none.
 */
public class DataChainInfo {
}
