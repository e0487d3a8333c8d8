package com.landicorp.pinpad;

/**
 * The configuration of a PIN pad, held by PinpadInfo.config.
 * Nothing in the app reads or sets its fields yet, so it holds none.
 */
public class PinpadCfg {
}
