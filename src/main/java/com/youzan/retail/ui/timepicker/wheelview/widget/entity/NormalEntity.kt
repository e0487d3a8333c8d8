/*
 * Serializable value pairing a position with an optional text string.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.entity

import java.io.Serializable

data class NormalEntity(val position: Int, private val data: String?) : Serializable
