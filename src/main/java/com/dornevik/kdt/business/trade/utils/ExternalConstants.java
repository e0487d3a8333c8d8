/*
 * Declares an empty class with no constants or other members.
 */
package com.dornevik.kdt.business.trade.utils;

public class ExternalConstants {}
