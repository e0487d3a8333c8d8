package com.youzan.mobile.studycentersdk.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.FrameLayout
import com.dornevik.kdt.business.study.ui.StudyMusicFragment

/**
 * The study audio screen: it holds StudyMusicFragment, which binds the audio service, plays the
 * audio on its play button and shows the floating player over this screen and StudyMainActivity.
 */
class StudyMusicActivity : AppCompatActivity() {

    private var containerId = View.NO_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        containerId = savedInstanceState?.getInt(STATE_CONTAINER_ID, View.NO_ID) ?: View.NO_ID
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId()
        }
        container.id = containerId
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(container.id, StudyMusicFragment.newInstance())
                    .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_CONTAINER_ID, containerId)
    }

    private companion object {
        private const val STATE_CONTAINER_ID = "study_music_container_id"
    }
}
