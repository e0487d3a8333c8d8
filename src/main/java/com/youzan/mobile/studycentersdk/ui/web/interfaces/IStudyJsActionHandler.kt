package com.youzan.mobile.studycentersdk.ui.web.interfaces

/**
 * What a study web page's screen does for the page's JS-bridge calls; the calls find it as the
 * web view's context.
 */
interface IStudyJsActionHandler {

    /** The page's audio: its name, duration (as the page gives it) and url, for the player. */
    fun handleAudioAssetsSync(name: String, duration: String, url: String)

    /** The page asks for its service-account article to be shared. */
    fun handleServiceAccShare()

    /** The page asks for the comment box. */
    fun cmsNewComment()

    /** Moves the audio player to the given position, in milliseconds. */
    fun seekTo(positionMs: Int)
}
