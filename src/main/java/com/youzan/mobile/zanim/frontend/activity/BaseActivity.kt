/*
 * Open base activity that, after the parent onCreate, turns on AppCompat's process-wide switch for
 * inflating vector drawables from resources, so subclasses get it too.
 */
package com.youzan.mobile.zanim.frontend.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate

/**
 * VectorDrawable 支持
 */
open class BaseActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
}
