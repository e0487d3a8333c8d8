/*
 * Declares WalletApi, a public class with no fields or methods.
 */
package com.dornevik.kdt.business.wallet.task;

public class WalletApi {
}
