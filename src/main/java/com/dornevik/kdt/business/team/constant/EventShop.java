/*
 * Declares an empty interface with no constants or methods.
 */
package com.dornevik.kdt.business.team.constant;

public interface EventShop {

}
