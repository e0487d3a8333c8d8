/*
 * Declares a BaseTask subclass that adds no members of its own.
 */
package com.dornevik.kdt.overview;

import com.dornevik.kdt.medium.http.BaseTask;

public class OverviewTask extends BaseTask {
}
