package com.landicorp.pinpad;

/**
 * The derived-key chain of a KAP key (KapInfo.KeyChain.chain).
 * Nothing in the app reads or sets its fields yet, so it holds none.
 */
public class KeyChainInfo {
}
