/*
 * Declares an empty class with no members.
 */
package com.dornevik.kdt.scrm.tag.util;

public class ExternalContants {
}
