/*
 * An empty singleton object with no members or behavior.
 */
package com.youzan.zanbizmenu

object BizPerm
