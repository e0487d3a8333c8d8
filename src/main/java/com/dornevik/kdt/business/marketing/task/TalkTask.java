/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.dornevik.kdt.business.marketing.task;

public class TalkTask {
}
