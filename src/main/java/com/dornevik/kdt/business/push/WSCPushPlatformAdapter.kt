/*
 * Supplies a push platform adapter that adds nothing to DefaultPlatformAdapter.
 */
package com.dornevik.kdt.business.push

import com.youzan.mobile.push.DefaultPlatformAdapter

class WSCPushPlatformAdapter : DefaultPlatformAdapter()
