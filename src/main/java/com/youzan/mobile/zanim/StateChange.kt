/*
 * Names the transitions between the connecting, connected and disconnected states.
 */
package com.youzan.mobile.zanim

enum class StateChange {
  CONNECTING_TO_CONNECTED,
  CONNECTED_TO_DISCONNECTED,
  DISCONNECTED_TO_CONNECTING,
  CONNECTING_TO_DISCONNECTED
}
