/*
 * Declares a class with no members, so it carries no data.
 */
package com.dornevik.kdt.overview.model

class DashBoardGroupEntity {

}
