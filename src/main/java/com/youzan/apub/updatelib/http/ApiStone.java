/*
 * Declares an empty public class with no fields or methods.
 */
package com.youzan.apub.updatelib.http;

public class ApiStone {
}
