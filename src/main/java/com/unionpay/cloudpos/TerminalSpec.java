package com.unionpay.cloudpos;

/**
 * Describes the terminal as a whole.
 */
public interface TerminalSpec {
}
