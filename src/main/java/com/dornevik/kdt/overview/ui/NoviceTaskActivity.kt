/*
 * Uses the shared one-container layout and adds the fragment only when that container is empty.
 */
package com.dornevik.kdt.overview.ui

import android.os.Bundle
import com.dornevik.kdt.medium.base.activity.BackableActivity
import com.dornevik.kdt.overview.R

/**
 * The growth plan's novice-task entry (wsc://novicetask/list, from the workbench's shop
 * development card): hosts [NoviceTaskFragment].
 */
class NoviceTaskActivity : BackableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity)
        setTitle(R.string.novice_task_title)
        // After a recreation, the fragment manager restores the fragment already in the container,
        // so adding it again here would stack a second copy.
        if (supportFragmentManager.findFragmentById(R.id.common_fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.common_fragment_container, NoviceTaskFragment.newInstance())
                    .commit()
        }
    }
}
