/*
 * Declares an empty public class with no fields or methods.
 */
package com.youzan.hotpatch.http;

public class ApiStone {

}
