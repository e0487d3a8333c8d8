/*
 * Subclasses AnalyticsAPI with an empty body, adding and overriding nothing.
 */
package com.youzan.mobile.growinganalytics

class AnalyticsAPIEmptyImplementation : AnalyticsAPI() {}
