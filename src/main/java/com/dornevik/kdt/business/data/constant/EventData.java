/*
 * Marker for event-related constants; the interface declares no members.
 */
package com.dornevik.kdt.business.data.constant;

public interface EventData {
}
