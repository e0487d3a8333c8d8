package com.landicorp.pinpad;

/**
 * The MAC chain of a KAP key (KapInfo.MacChain.chain).
 * Nothing in the app reads or sets its fields yet, so it holds none.
 */
public class MacChainInfo {
}
