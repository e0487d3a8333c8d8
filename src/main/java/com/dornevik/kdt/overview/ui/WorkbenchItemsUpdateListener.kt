/*
 * Declares a listener type implementing OnDataUpdateListener, adding no members of its own.
 */
package com.dornevik.kdt.overview.ui

import com.dornevik.kdt.overview.apprevision.appmodule.OnDataUpdateListener

class WorkbenchItemsUpdateListener : OnDataUpdateListener
