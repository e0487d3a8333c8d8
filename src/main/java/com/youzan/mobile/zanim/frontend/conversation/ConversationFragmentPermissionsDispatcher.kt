/*
 * Guards the fragment's recording, photo and picture actions behind runtime permissions. Each
 * WithPermissionCheck extension runs the action at once when the permissions are held. Otherwise
 * it builds a request object and either hands it to the fragment's rationale method or asks the
 * system directly under a fixed request code. onRequestPermissionsResult matches that code and, if
 * every result is granted, runs the stored request's grant. Pending requests live in file-level
 * variables, so all fragment instances share them, and each action has one slot that a newer call
 * overwrites.
 */
@file:JvmName("ConversationFragmentPermissionsDispatcher")

package com.youzan.mobile.zanim.frontend.conversation

import android.content.Context
import android.os.Build
import android.view.MotionEvent
import android.view.View
import java.io.File
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private val RECORDAUDIO_AUDIO = arrayOf("android.permission.RECORD_AUDIO")

/**
 * Request codes 5 to 9 are distinct so that onRequestPermissionsResult can tell the answers apart;
 * a new action needs a fresh code.
 */
private val RECORDAUDIO_REQUESTCODE = 8

internal fun ConversationFragment.recordAudioWithPermissionCheck(v: View, e: MotionEvent) {
    // hasSelfPermissions checks against the fragment's host activity and is true only when every
    // listed permission is already granted.
    if (PermissionUtils.hasSelfPermissions(activity, *RECORDAUDIO_AUDIO)) {
        onHoldToTalkTouch(v, e)
    } else {
        // Created before the rationale check and held only locally, so it is not kept after this
        // call.
        val request: GrantableRequest? = ConversationFragmentRecordAudioPermissionRequest(this, v, e)
        // Android asks for a rationale after an earlier refusal; the fragment's rationale method
        // gets the request, so its UI can proceed or cancel.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *RECORDAUDIO_AUDIO)) {
            request?.let { this.showRecordAudioRationale(it) }
        } else {
            requestPermissions(RECORDAUDIO_AUDIO, RECORDAUDIO_REQUESTCODE)
        }
    }
}

/**
 * Set when a permission is asked for and cleared only by onRequestPermissionsResult; a second call
 * before the answer arrives replaces the first request.
 */
private var pendingCreateTemporaryFileRequest: GrantableRequest? = null

private val CREATETEMPORARYFILE_STORAGE = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

private val CREATETEMPORARYFILE_REQUESTCODE = 7

internal fun ConversationFragment.createTemporaryFileForTakePhotoWithPermissionCheck(view: View) {
    // Above API 18 the storage permission is not checked
    if (Build.VERSION.SDK_INT > 18) {
        createTemporaryFileForTakePhoto(view)
        return
    }
    if (PermissionUtils.hasSelfPermissions(activity, *CREATETEMPORARYFILE_STORAGE)) {
        createTemporaryFileForTakePhoto(view)
    } else {
        // The request must be stored before requestPermissions runs, so that the result handler
        // can find it and grant it.
        pendingCreateTemporaryFileRequest = ConversationFragmentCreateTemporaryFileForTakePhotoPermissionRequest(this, view)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *CREATETEMPORARYFILE_STORAGE)) {
            pendingCreateTemporaryFileRequest?.let { this.showCreateTemporaryFileRationale(it) }
        } else {
            requestPermissions(CREATETEMPORARYFILE_STORAGE, CREATETEMPORARYFILE_REQUESTCODE)
        }
    }
}

private var pendingTakePhotoRequest: GrantableRequest? = null

private val TAKEPHOTO_CAMERA = arrayOf("android.permission.CAMERA")

private val TAKEPHOTO_REQUESTCODE = 9

internal fun ConversationFragment.takePhotoWithPermissionCheck(photoFile: File) {
    if (PermissionUtils.hasSelfPermissions(activity, *TAKEPHOTO_CAMERA)) {
        takePhotoWithPermission(photoFile)
    } else {
        pendingTakePhotoRequest = ConversationFragmentTakePhotoPermissionRequest(this, photoFile)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *TAKEPHOTO_CAMERA)) {
            pendingTakePhotoRequest?.let { this.showTakePhotoRationale(it) }
        } else {
            requestPermissions(TAKEPHOTO_CAMERA, TAKEPHOTO_REQUESTCODE)
        }
    }
}

private var pendingChoosePictureRequest: GrantableRequest? = null

private val CHOOSEPICTURE_STORAGE = arrayOf("android.permission.READ_EXTERNAL_STORAGE")

private val CHOOSEPICTURE_REQUESTCODE = 5

internal fun ConversationFragment.choosePictureWithPermissionCheck(view: View) {
    if (PermissionUtils.hasSelfPermissions(activity, *CHOOSEPICTURE_STORAGE)) {
        choosePicture(view)
    } else {
        pendingChoosePictureRequest = ConversationFragmentChoosePicturePermissionRequest(this, view)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *CHOOSEPICTURE_STORAGE)) {
            pendingChoosePictureRequest?.let { this.showChoosePictureRationale(it) }
        } else {
            requestPermissions(CHOOSEPICTURE_STORAGE, CHOOSEPICTURE_REQUESTCODE)
        }
    }
}

/**
 * Both permissions must be held: with RECORD_AUDIO granted but CAMERA not, hasSelfPermissions is
 * false and the whole pair is requested.
 */
private val CHOOSERECORD_STORAGE = arrayOf("android.permission.RECORD_AUDIO", "android.permission.CAMERA")

private val CHOOSERECORD_REQUESTCODE = 6

internal fun ConversationFragment.chooseRecordWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *CHOOSERECORD_STORAGE)) {
        chooseRecord()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *CHOOSERECORD_STORAGE)) {
            // This request is not stored; a grant from the system dialog is handled by calling
            // chooseRecord directly in the result handler.
            showChooseRecordRationale(ConversationFragmentChooseRecordPermissionRequest(this))
        } else {
            requestPermissions(CHOOSERECORD_STORAGE, CHOOSERECORD_REQUESTCODE)
        }
    }
}

/**
 * Runs the action of a request that the user granted in the system dialog; the pending request is
 * dropped either way.
 */
internal fun ConversationFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        CREATETEMPORARYFILE_REQUESTCODE -> {
            // verifyPermissions is true only if every entry in grantResults is granted.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingCreateTemporaryFileRequest?.grant()
            }
            // The slot is cleared after a denial too, so a later grant cannot run a stale action.
            pendingCreateTemporaryFileRequest = null
        }
        TAKEPHOTO_REQUESTCODE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingTakePhotoRequest?.grant()
            }
            pendingTakePhotoRequest = null
        }
        CHOOSEPICTURE_REQUESTCODE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingChoosePictureRequest?.grant()
            }
            pendingChoosePictureRequest = null
        }
        CHOOSERECORD_REQUESTCODE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                chooseRecord()
            }
        }
    }
}

/**
 * These getters expose the private arrays and codes to the request classes, whose proceed must ask
 * with exactly the same code for the answer to be routed here.
 */
internal fun getChoosePicturePermissions() = CHOOSEPICTURE_STORAGE

internal fun getChooseRecordPermissions() = CHOOSERECORD_STORAGE

internal fun getCreateTemporaryFilePermissions() = CREATETEMPORARYFILE_STORAGE

internal fun getRecordAudioPermissions() = RECORDAUDIO_AUDIO

internal fun getTakePhotoPermissions() = TAKEPHOTO_CAMERA

internal fun getChoosePictureRequestCode() = CHOOSEPICTURE_REQUESTCODE

internal fun getChooseRecordRequestCode() = CHOOSERECORD_REQUESTCODE

internal fun getCreateTemporaryFileRequestCode() = CREATETEMPORARYFILE_REQUESTCODE

internal fun getRecordAudioRequestCode() = RECORDAUDIO_REQUESTCODE

internal fun getTakePhotoRequestCode() = TAKEPHOTO_REQUESTCODE
