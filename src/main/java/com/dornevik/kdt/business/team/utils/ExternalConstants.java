/*
 * Declares an empty class; it has no fields or methods.
 */
package com.dornevik.kdt.business.team.utils;

public class ExternalConstants {
}
