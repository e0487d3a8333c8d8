/*
 * Hosts OnlineGoodsRichEditorFragment in the content view and adds a done action to the bar.
 * Tapping it finds that fragment and calls its submit.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import com.youzan.mobile.biz.R

/**
 * Hosts the goods description editor with the intent's extras as its arguments. "完成" submits
 * it: once the picked images are uploaded it answers RESULT_OK with the html under getExtraKey().
 */
class OnlineGoodsRichEditorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.item_sdk_goods_rich_editor_title)
        // On recreation the fragment manager restores the editor, so a fresh one is added only on
        // first creation.
        if (savedInstanceState == null) {
            val fragment = OnlineGoodsRichEditorFragment()
            // The intent's extras go through as they are and may be null.
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_DONE, Menu.NONE, R.string.action_done)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_DONE) {
            (supportFragmentManager.findFragmentById(android.R.id.content) as? OnlineGoodsRichEditorFragment)?.submit()
            // The tap counts as handled even when no editor fragment is found.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val MENU_DONE = 1

        @JvmStatic
        fun getExtraKey(): String = "RESULT_RICH_EDITOR"
    }
}
