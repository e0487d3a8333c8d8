/*
 * Adapts a titled score to the Radar interface, exposing the title as label and the score as
 * value.
 */
package com.dornevik.kdt.business.user.remote.response

import com.dornevik.kdt.business.user.widget.Radar

class FansBehavior(
        private val title: String,
        private val score: Float
) : Radar {
    
    override val label: String
        get() = title

    override val value: Float
        get() = score

}
