/*
 * Provides a package-private TerminalSpec implementation with no members of its own.
 */
package com.unionpay.cloudpos.impl;

import com.unionpay.cloudpos.TerminalSpec;

class TerminalSpecImpl implements TerminalSpec {

}
