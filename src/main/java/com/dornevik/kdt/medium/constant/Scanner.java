/*
 * Declares a class with no fields, constants or methods.
 */
package com.dornevik.kdt.medium.constant;

public class Scanner {
}
