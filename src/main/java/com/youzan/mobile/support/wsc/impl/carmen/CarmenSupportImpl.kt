/*
 * Implements ICarmenSupport and adds no members of its own.
 */
package com.youzan.mobile.support.wsc.impl.carmen

import com.youzan.mobile.support.wsc.carmen.ICarmenSupport

class CarmenSupportImpl : ICarmenSupport
