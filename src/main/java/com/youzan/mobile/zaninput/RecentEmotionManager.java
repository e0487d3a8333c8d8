/*
 * Empty class with no members or behavior.
 */
package com.youzan.mobile.zaninput;

class RecentEmotionManager {
}
