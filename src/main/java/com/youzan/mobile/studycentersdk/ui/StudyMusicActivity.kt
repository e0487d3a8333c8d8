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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = View.generateViewId()
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(container.id, StudyMusicFragment.newInstance())
                    .commit()
        }
    }
}
