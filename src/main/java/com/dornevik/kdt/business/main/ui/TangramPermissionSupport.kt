/*
 * Implements the permission-support interface with an empty body.
 */
package com.dornevik.kdt.business.main.ui

import com.dornevik.kdt.overview.tangram.support.CDeliveryPermissionSupport

class TangramPermissionSupport: CDeliveryPermissionSupport.IPermissionSupport
