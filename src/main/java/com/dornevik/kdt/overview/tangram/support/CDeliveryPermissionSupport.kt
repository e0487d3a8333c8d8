package com.dornevik.kdt.overview.tangram.support

/**
 * Lets the host app tell the workbench's Tangram cells about the user's permissions.
 */
object CDeliveryPermissionSupport {

    /** The host's permission check; the cells require no member of it yet. */
    interface IPermissionSupport
}
